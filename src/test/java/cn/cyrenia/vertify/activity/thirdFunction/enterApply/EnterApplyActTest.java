/*
 * Exercises EnterApplyAct end to end under Robolectric against a local HTTP server at
 * HQCHApplication.IP_CMS. Before each test, that server is started from
 * stubs/EnterApplyServer.java if nothing answers there yet. Tests act on the screen the way a user
 * would and pump the main looper while polling for results. The SMS codes, picture codes, member
 * ids, tokens and submitted file names that a real user would receive are read back from the lines
 * the server prints to LOG. The server process outlives each test and keeps its data in memory, so
 * tests use distinct phone numbers and user ids. The static address fields IP_CMS and
 * ENTER_APPLY_WS are shared state: tests point them at DEAD to force failures and set them back
 * afterwards.
 */
package cn.cyrenia.vertify.activity.thirdFunction.enterApply;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

import android.app.Activity;
import android.content.Intent;
import android.graphics.*;
import android.graphics.drawable.Drawable;
import android.view.*;
import android.webkit.WebView;
import android.widget.*;

import java.io.*;
import java.net.*;
import java.nio.file.Files;
import java.time.Duration;
import java.util.*;
import java.util.function.BooleanSupplier;
import java.util.stream.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;

import cn.cyrenia.ckj10532029.*;
import cn.cyrenia.mcd.widget.imgpicker.MultiImageSelectorActivity;
import cn.cyrenia.vertify.activity.buy.*;
import cn.cyrenia.vertify.activity.person.SmsLogin;
import cn.cyrenia.vertify.base.ClientPersionInfo;
import cn.cyrenia.vertify.network.request.WebServiceRequest;

@RunWith(RobolectricTestRunner.class)
public class EnterApplyActTest {
    /**
     * Receives the server's merged stdout and stderr, which the helpers below read back. The path
     * is relative, so the tests and the server must run from the project root.
     */
    static final File LOG = new File("target/stub-server.log");
    /**
     * Assigned to the server address fields to make the screen's requests fail, so the tests below
     * can reach its error paths.
     */
    static final String DEAD = "http://127.0.0.1:1";

    @Before
    public void startServer() throws Exception {
        // Makes up to 300 tries, 100 ms apart (about 30 s), to open a TCP connection to IP_CMS's
        // host and port, and returns on the first success. The sleep sits in the update clause, so
        // it runs only after a failed try.
        for (int i = 0; i < 300; i++, Thread.sleep(100)) {
            try (Socket up = new Socket(new URL(HQCHApplication.IP_CMS).getHost(), new URL(HQCHApplication.IP_CMS).getPort())) {
                return;
            } catch (IOException down) {
                // Only the first failed try launches the server, through the java source launcher.
                // Later failures just keep waiting for it to start listening. When an earlier test
                // already started it, the first try connects and nothing is launched.
                if (i == 0) {
                    Process server = new ProcessBuilder("java", "stubs/EnterApplyServer.java").redirectErrorStream(true).redirectOutput(LOG).start();
                    // The child process is killed only when the test JVM exits. One server
                    // therefore serves every test in the run and keeps their logins and
                    // submissions.
                    Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
                }
            }
        }
        // Reached only when nothing accepted a connection in about 30 s.
        fail();
    }

    /**
     * Returns, in file order, whatever follows "<prefix> <phone> " on each log line; the +2 skips
     * the two spaces. For example, "sms 13900000011 123456" with prefix sms gives "123456". The
     * trailing space in the match keeps a phone from matching a longer one that starts with it.
     * The whole file is re-read on each call.
     */
    static List<String> logged(String prefix, String phone) {
        try (Stream<String> lines = Files.lines(LOG.toPath())) {
            return lines.filter(line -> line.startsWith(prefix + " " + phone + " "))
                .map(line -> line.substring(prefix.length() + phone.length() + 2)).collect(Collectors.toList());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Returns the newest value logged for that prefix and key. It throws IndexOutOfBoundsException
     * when nothing was logged yet.
     */
    static String last(String prefix, String phone) {
        List<String> values = logged(prefix, phone);
        return values.get(values.size() - 1);
    }

    /**
     * Requests a code with getSmsCode directly, bypassing the screen, and returns the newest code
     * logged for the phone. Each call adds to the server's per-phone SMS count, which decides when
     * a picture code is demanded.
     */
    static String sendSmsCode(String phone) {
        WebServiceRequest.call("", YYGYContants.ENTER_APPLY_WS, "getSmsCode", "json", "{\"phone\":\"" + phone + "\"}");
        return last("sms", phone);
    }

    /**
     * Logs the phone in with a fresh code. The server logs "login <phone> <memberId> <token>", and
     * those two values open the screen. Returns only once the initial load overlay is gone.
     */
    static EnterApplyAct openLoggedIn(String phone) throws Exception {
        WebServiceRequest.call("", YYGYContants.ENTER_APPLY_WS, "smsLogin", "json", "{\"phone\":\"" + phone + "\",\"smsCode\":\"" + sendSmsCode(phone) + "\"}");
        String[] member = last("login", phone).split(" ");
        EnterApplyAct act = open(member[0], member[1]);
        waitFor(() -> act.load.getVisibility() == View.GONE);
        return act;
    }

    /**
     * Makes up to 500 rounds of a 20 ms real sleep, each followed by running every task already
     * due on the main looper, so work finished on other threads can post back; that is about 10 s
     * of wall time. idle() does not move the looper clock, so delayed tasks stay queued. The final
     * assertTrue fails the test on timeout.
     */
    static void waitFor(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    // Picasso hands images over in batches, 200 ms apart on the looper clock
    static void waitForImage(ImageView view) throws Exception {
        waitFor(() -> {
            // Moving the clock inside the condition makes each round of waitFor also advance 200
            // ms of looper time, so the delayed deliveries become due.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
            return view.getDrawable() != null;
        });
    }

    static BooleanSupplier toast(String text) {
        // Checks only the latest toast, so a match that another toast has since replaced is
        // missed.
        return () -> text.equals(getTextOfLatestToast());
    }

    static EnterApplyAct open(String userId, String token) {
        // Granting first keeps the screen from asking for storage access. The test of the
        // permission request uses build() without this grant.
        shadowOf(getApplication()).grantPermissions(READ_EXTERNAL_STORAGE);
        return build(userId, token).setup().get();
    }

    static ActivityController<EnterApplyAct> build(String userId, String token) {
        // The screen reads these two extras; passing null stores a null extra, which the
        // missing-login test relies on.
        return Robolectric.buildActivity(EnterApplyAct.class, new Intent().putExtra("userId", userId).putExtra("token", token));
    }

    static View content(Activity screen) {
        // Returns the root view the activity placed under android.R.id.content.
        return ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
    }

    static void chooseAddress(EnterApplyAct act) {
        // The address field starts BuySelProvience for a result. The test runs that activity
        // itself and hands its result back, since Robolectric does not start activities on its
        // own.
        act.tv_shopAddress.performClick();
        Intent intent = shadowOf(act).getNextStartedActivityForResult().intent;
        BuySelProvience regions = Robolectric.buildActivity(BuySelProvience.class, intent).setup().get();
        ((ListView) content(regions)).performItemClick(null, 10, 10);
        assertEquals("330000", shadowOf(regions).getResultIntent().getStringExtra("id"));
        shadowOf(act).receiveResult(intent, shadowOf(regions).getResultCode(), shadowOf(regions).getResultIntent());
    }

    static void pickPhoto(EnterApplyAct act, ImageView view) throws IOException {
        File picture = File.createTempFile("picked", ".jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A 1280-pixel-wide source lets pickedPhotoIsScaledSavedAndShown check that the saved
            // copy comes out 640 wide.
            Bitmap.createBitmap(1280, 960, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        view.performClick();
        Intent intent = shadowOf(act).getNextStartedActivityForResult().intent;
        assertEquals(MultiImageSelectorActivity.class, shadowOf(intent).getIntentClass());
        // -1 is Activity.RESULT_OK. The single path under select_result imitates the picker
        // returning one chosen image.
        shadowOf(act).receiveResult(intent, -1, new Intent().putStringArrayListExtra("select_result", new ArrayList<>(List.of(picture.getPath()))));
    }

    /**
     * Fills the required fields in the order the screen checks them. The single click on tv_check
     * turns the agreement on, since the box starts unchecked.
     */
    static void fill(EnterApplyAct act, String phone, String smsCode) {
        act.et_phone.setText(phone);
        act.et_smscode.setText(smsCode);
        act.et_name.setText("Zhang San");
        act.et_shopName.setText("Shop");
        chooseAddress(act);
        act.et_shopAddressDetail.setText("1 Road");
        act.tv_check.performClick();
    }

    @Test
    public void withoutUserIdOrTokenFinishesAndSendsNothing() throws Exception {
        // With either extra missing, the screen finishes during setup.
        assertTrue(open("missing-token", null).isFinishing());
        assertTrue(open(null, "t").isFinishing());
        Thread.sleep(500);
        // "missing" is the only userId in this test. Its absence from the log half a second later
        // shows that no request reached the server with it.
        assertFalse(Files.readString(LOG.toPath()).contains("missing"));
    }

    @Test
    public void agreementBoxAndLabelToggleGlyphAndColour() {
        EnterApplyAct act = open("u2", "t2");
        act.tv_check.performClick();
        // Text and colour are joined into one string so a single assertion covers both. The colour
        // ints print as negative decimals, the same as getCurrentTextColor's.
        assertEquals(act.getString(R.string.font_check) + 0xffe4393c, act.tv_check.getText() + "" + act.tv_check.getCurrentTextColor());
        // Clicking the label toggles the same box, so this second click turns it back off.
        act.tv_checkTxt.performClick();
        assertEquals(act.getString(R.string.font_uncheck) + 0xffc9c9c9, act.tv_check.getText() + "" + act.tv_check.getCurrentTextColor());
    }

    @Test
    public void submitWithFieldsMissingShowsMessagesInOrder() {
        EnterApplyAct act = open("u3", "t3");
        TextView[] fields = {act.et_phone, act.et_smscode, act.et_name, act.et_shopName, act.tv_shopAddress, act.et_shopAddressDetail, act.tv_check};
        String[] messages = {"请输入手机号码", "请输入手机验证码", "请输入联系人", "请输入门店名称", "请选择门店地址", "请输入街道门牌号", "请阅读并确认相关协议"};
        // Each submit reports the first empty field. Filling that field with "1" then moves the
        // message on to the next one, which pins down the order in which the fields are checked.
        for (int i = 0; i < fields.length; i++) {
            act.tv_submit.performClick();
            assertEquals(messages[i], getTextOfLatestToast());
            fields[i].setText("1");
        }
    }

    @Test
    public void topBarBackClosesBackKeyDoesNotAndDestroyLogsOut() {
        // A login is recorded before setup, so the final check on persion_info runs after there
        // was something to clear.
        new ClientPersionInfo(getApplication()).LoginOn("u4", "t4");
        ActivityController<EnterApplyAct> screen = build("u4", "t4").setup();
        // Only an ACTION_UP event is sent. A true result means the screen consumed the key, and
        // the next line shows it did so without finishing.
        assertTrue(screen.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        assertFalse(screen.get().isFinishing());
        screen.get().btnBack.performClick();
        assertTrue(screen.get().isFinishing());
        screen.destroy();
        assertTrue(getApplication().getSharedPreferences("persion_info", 0).getAll().isEmpty());
    }

    @Test
    public void withoutStoragePermissionAsksAndDenialShowsMessage() {
        EnterApplyAct act = build("u6", "t6").setup().get();
        assertEquals(READ_EXTERNAL_STORAGE, shadowOf(act).getLastRequestedPermission().requestedPermissions[0]);
        // The grant result -1 is PackageManager.PERMISSION_DENIED, answered for request code 1.
        act.onRequestPermissionsResult(1, new String[]{READ_EXTERNAL_STORAGE}, new int[]{-1});
        assertEquals("该功能需要存储权限,请授权", getTextOfLatestToast());
    }

    @Test
    public void submitSendsFormAndNewPhotosWhichLoadPrefillsAfterRetry() throws Exception {
        // No other test in this file uses this phone, so its member id starts with no earlier
        // submission.
        EnterApplyAct act = openLoggedIn("13900000008");
        fill(act, "13900000008", "wrong");
        pickPhoto(act, act.img_idcardFace);
        // The code "wrong" makes the server refuse this first submit.
        act.tv_submit.performClick();
        waitFor(toast("验证码错误"));
        // With IP_CMS at DEAD the upload cannot connect. It is set back from the ip_cms string
        // resource right after the failure toast appears.
        HQCHApplication.IP_CMS = DEAD;
        act.tv_submit.performClick();
        waitFor(toast("提交失败"));
        HQCHApplication.IP_CMS = getApplication().getString(R.string.ip_cms);
        // This is the phone's second SMS code, so the server does not yet demand a picture code.
        act.et_smscode.setText(sendSmsCode("13900000008"));
        act.tv_submit.performClick();
        waitFor(toast("信息提交成功, 请等待审核"));
        // The server logs "submit <memberId> [file part names]". Only the id-card face was picked,
        // so it is the only file part sent.
        assertEquals("[idCardFacePic]", last("submit", act.getIntent().getStringExtra("userId")));
        assertFalse(act.tv_submit.hasOnClickListeners());
        assertEquals(R.drawable.gray11, shadowOf(act.tv_submit.getBackground()).getCreatedFromResId());
        // One second of looper time runs the delayed hand-off: the screen starts SmsLogin with
        // loginRequestFrom 1 and finishes.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next = shadowOf(act).getNextStartedActivity();
        assertEquals(SmsLogin.class, shadowOf(next).getIntentClass());
        assertEquals(1, next.getIntExtra("loginRequestFrom", 0));
        assertTrue(act.isFinishing());

        // Loading: with the server down the retry state, then the submitted form and photo
        String server = YYGYContants.ENTER_APPLY_WS;
        // A dead ENTER_APPLY_WS makes the screen's first load fail. The overlay then shows
        // R.string.loadfail in its second child, and clicking the overlay retries once the address
        // is restored.
        YYGYContants.ENTER_APPLY_WS = DEAD;
        EnterApplyAct again = open(act.getIntent().getStringExtra("userId"), "t");
        waitFor(() -> again.getString(R.string.loadfail).equals(((TextView) again.load.getChildAt(1)).getText().toString()));
        YYGYContants.ENTER_APPLY_WS = server;
        again.load.performClick();
        waitFor(() -> again.load.getVisibility() == View.GONE);
        // The reloaded form shows what fill() typed, with the region chosen in chooseAddress shown
        // by its name.
        assertEquals("13900000008 Zhang San Shop 浙江省 1 Road", again.et_phone.getText() + " " + again.et_name.getText() + " "
                + again.et_shopName.getText() + " " + again.tv_shopAddress.getText() + " " + again.et_shopAddressDetail.getText());
        // Only the uploaded id-card photo has an address to load, so img_shopFace stays empty.
        waitForImage(again.img_idcardFace);
        assertNull(again.img_shopFace.getDrawable());
    }

    @Test
    public void launcherLogsInAndOpensEntryScreen() throws Exception {
        Intent launch = getApplication().getPackageManager().getLaunchIntentForPackage("cn.cyrenia.ckj10532029");
        // The launcher entry is SmsLogin, not EnterApplyAct.
        assertEquals(SmsLogin.class.getName(), launch.getComponent().getClassName());
        SmsLogin login = Robolectric.buildActivity(SmsLogin.class, launch).setup().get();
        ((EditText) login.findViewById(R.id.sms_login_et_phone)).setText("13900000010");
        login.findViewById(R.id.sms_login_tv_getsmscode).performClick();
        waitFor(toast("验证码已发送"));
        ((EditText) login.findViewById(R.id.sms_login_et_smscode)).setText(last("sms", "13900000010"));
        login.findViewById(R.id.sms_login_btn_login).performClick();
        waitFor(login::isFinishing);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(EnterApplyAct.class, shadowOf(next).getIntentClass());
        // A successful login finishes SmsLogin and passes the member id and token that the server
        // logged for this phone to EnterApplyAct.
        assertEquals(last("login", "13900000010"), next.getStringExtra("userId") + " " + next.getStringExtra("token"));
    }

    @Test
    public void getCodeCountsDownThenAsksForPictureCode() throws Exception {
        String phone = "13900000011";
        EnterApplyAct act = open("u11", "t11");
        View panel = act.findViewById(R.id.ll_code);
        ImageView image = act.findViewById(R.id.code_img);
        View sure = act.findViewById(R.id.piccode_btn_sure);
        act.tv_smscode.performClick();
        // With the phone field empty, no request is made.
        assertEquals("请输入手机号码", getTextOfLatestToast());
        // One code is sent outside the screen, so the screen's first request is this phone's
        // second. After two codes the server demands a picture code for every further one.
        sendSmsCode(phone);
        act.et_phone.setText(phone);
        act.tv_smscode.performClick();
        waitFor(toast("验证码已发送"));
        // The countdown runs on looper time. One second after sending, the button shows 59 seconds
        // left and cannot be clicked; 59 more seconds restore the prompt and clickability.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("(59秒)false", act.tv_smscode.getText() + "" + act.tv_smscode.isClickable());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertEquals("获取验证码true", act.tv_smscode.getText() + "" + act.tv_smscode.isClickable());

        // This third request needs a picture code, so the screen shows the panel with an image
        // from getPicCode instead of sending.
        act.tv_smscode.performClick();
        waitFor(() -> image.getDrawable() != null && panel.getVisibility() == View.VISIBLE);
        act.findViewById(R.id.code_btn_close).performClick();
        assertEquals(View.GONE, panel.getVisibility());
        act.tv_smscode.performClick();
        // Reopening the panel fetches a new picture code, which makes two piccode lines for this
        // phone.
        waitFor(() -> panel.getVisibility() == View.VISIBLE && logged("piccode", phone).size() == 2);
        Drawable shown = image.getDrawable();
        image.performClick();
        // A new Drawable instance shows that clicking the image fetched a third code.
        waitFor(() -> image.getDrawable() != shown);
        sure.performClick();
        assertEquals("请输入图形验证码", getTextOfLatestToast());
        ((EditText) act.findViewById(R.id.et_piccode)).setText(last("piccode", phone));
        sure.performClick();
        waitFor(toast("验证码已发送"));
        assertEquals(View.GONE, panel.getVisibility());
        // Three codes went out: the direct one, the screen's first, and this one after the picture
        // code.
        assertEquals(3, logged("sms", phone).size());
    }

    @Test
    public void pickedPhotoIsScaledSavedAndShown() throws Exception {
        EnterApplyAct act = open("u13", "t13");
        act.img_shopFace.performClick();
        // Result code 0 is RESULT_CANCELED, with no data, so nothing is shown.
        shadowOf(act).receiveResult(shadowOf(act).getNextStartedActivityForResult().intent, 0, null);
        assertNull(act.img_shopFace.getDrawable());
        waitFor(() -> act.load.getVisibility() == View.GONE);
        for (ImageView view : new ImageView[]{act.img_shopFace, act.img_shopEnter, act.img_shopLiscence, act.img_idcardFace, act.img_idcardNational}) {
            pickPhoto(act, view);
            waitForImage(view);
        }
        // Every picked photo is saved as a file in the IMAGE_CACHE_UPLOAD folder. Five picks must
        // leave exactly five JPEGs there, each scaled from 1280 down to 640 pixels wide.
        File[] saved = new File(HQCHApplication.mDirGenerator.getSDcardFolderPath(HQCHApplication.IMAGE_CACHE_UPLOAD)).listFiles();
        assertEquals(5, saved.length);
        for (File file : saved) {
            assertTrue(file.getName().endsWith(".jpg") && BitmapFactory.decodeFile(file.getPath()).getWidth() == 640);
        }
    }

    @Test
    public void agreementsOpenOnceServerGaveTheirUrls() throws Exception {
        EnterApplyAct act = open("u15", "t15");
        // The agreement URLs come from the screen's load, so the clicks only work after the
        // overlay is gone.
        waitFor(() -> act.load.getVisibility() == View.GONE);
        for (String page : new String[]{"platform", "server"}) {
            (page.equals("server") ? act.tv_serverAgreement : act.tv_platformAgreement).performClick();
            Intent intent = shadowOf(act).getNextStartedActivity();
            String title = page.equals("server") ? "服务商协议" : "商城平台协议";
            // The server returns base + "/agreement/<page>" with no query, so the appId parameter
            // is added by the app.
            assertEquals(HQCHApplication.IP_CMS + "/agreement/" + page + "?appId=10532029", intent.getStringExtra("urlStr"));
            ViewGroup root = (ViewGroup) content(Robolectric.buildActivity(BuyWebView.class, intent).setup().get());
            assertEquals(title, ((TextView) root.getChildAt(0)).getText().toString());
            // BuyWebView shows the title in its first child and loads exactly the URL it was given
            // into the WebView.
            assertEquals(intent.getStringExtra("urlStr"), shadowOf((WebView) root.getChildAt(1)).getLastLoadedUrl());
        }
    }
}
