/*
 * Fills process-wide static state once at startup; other screens read these fields and the
 * YYGYContants fields, so they are valid only after onCreate has run. The instance is also kept so
 * code without a Context can create storage folders.
 */
package cn.cyrenia.ckj10532029;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.graphics.Typeface;
import android.provider.Settings;

import java.io.File;

public class HQCHApplication extends Application {
    public static final String PERSIONCENTER_TOP_COLOR = "#e4393c";
    public static final String CLIENT_FLAG = "10532029";
    public static final String IMAGE_CACHE_UPLOAD = "imgcache/upload";
    public static Typeface ICON_FONT;
    public static boolean DEBUG;
    // The server address, from the ip_cms setting in res/values
    public static String IP_CMS;
    // Makes folders under the app's external storage
    public static HQCHApplication mDirGenerator;

    @Override
    public void onCreate() {
        super.onCreate();
        DEBUG = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        IP_CMS = getString(R.string.ip_cms);
        // Must come after the IP_CMS assignment, because the endpoint is built from it.
        YYGYContants.ENTER_APPLY_WS = IP_CMS + "/services/enterApply";
        // The ANDROID_ID setting is what gets stored in the IMEI field.
        YYGYContants.IMEI = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        ICON_FONT = Typeface.createFromAsset(getAssets(), "iconfont.ttf");
        mDirGenerator = this;
    }

    /**
     * Returns the path of folder under the app's external files directory, creating missing
     * parents first. The path is returned whether or not mkdirs created anything, as when the
     * folder already exists.
     */
    public String getSDcardFolderPath(String folder) {
        File dir = new File(getExternalFilesDir(null), folder);
        dir.mkdirs();
        return dir.getPath();
    }
}
