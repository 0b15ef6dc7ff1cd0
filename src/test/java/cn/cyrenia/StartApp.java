/*
 * Finds the launcher activity of package cn.cyrenia.ckj10532029, runs it through its full start-up
 * under Robolectric, and prints the text of every visible TextView in its window, depth first. An
 * empty TextView prints its hint in brackets instead.
 */
package cn.cyrenia;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// Starts the app as the launcher would, with Robolectric as its host, and prints what the screen shows
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        // getLaunchIntentForPackage returns null when the package declares no launcher activity,
        // and the next line would then throw a NullPointerException.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("cn.cyrenia.ckj10532029");
        // setup() drives the activity through create, start, post-create, resume and visible, so
        // the decor view holds the laid-out first screen.
        print(Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get().getWindow().getDecorView());
    }

    static void print(View view) {
        if (view.getVisibility() == View.VISIBLE && view instanceof TextView) {
            TextView text = (TextView) view;
            System.out.println(text.getText().length() > 0 ? text.getText() : "[" + text.getHint() + "]");
        }
        // Visibility is tested in the loop condition as well, so an INVISIBLE or GONE view hides
        // its whole subtree, not only itself.
        for (int i = 0; view.getVisibility() == View.VISIBLE && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i));
        }
    }
}
