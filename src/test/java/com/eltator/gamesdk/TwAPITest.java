/*
 * Robolectric tests that drive the SDK through the OpenAPI instance against a local stub HTTP
 * server on port 8765. Before each test the server starts and initSDK runs until "init 0" arrives.
 * tearDown closes SDK dialogs, stops the server and clears the stub.verify and stub.check
 * properties that one test sets before a second init. Because HTTP runs on worker threads and
 * results are posted to the main looper, the await helpers idle that looper repeatedly until a
 * condition holds or five seconds pass.
 */
package com.eltator.gamesdk;

import static android.os.Looper.getMainLooper;
import static com.eltator.gamesdk.R.id.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.text.method.PasswordTransformationMethod;
import android.view.*;
import android.widget.*;

import com.eltator.game.sdk.*;
import com.eltator.gamesdk.activity.*;
import com.eltator.gamesdk.login.*;
import com.sun.net.httpserver.HttpServer;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.util.*;
import java.util.function.BooleanSupplier;

import stubs.TwStubServer;

@RunWith(RobolectricTestRunner.class)
public class TwAPITest {

    /**
     * Typed as OpenAPI, so the tests use only the game-facing surface.
     */
    private static final OpenAPI API = TwAPI.getInstance();
    /**
     * Each callback appends a short string such as "pay 2 <msg>", and the await helpers match
     * these strings exactly.
     */
    private final List<String> events = new ArrayList<>();
    private final TwSDKCallBack callBack = new TwSDKCallBack() {
        public void onInitResult(int code, String msg) { events.add("init " + code); }
        public void onLoginResult(String uname) { events.add("login " + uname); }
        public void onLogoutResult() { events.add("logout"); }
        public void onPayResult(int code, String msg) { events.add("pay " + code + " " + msg); }
        public void onExitResult() { events.add("exit"); }
    };
    private HttpServer server;
    private Activity activity;
    private Dialog dialog;

    @Before
    public void setUp() throws Exception {
        server = TwStubServer.start(8765);
        init();
    }

    @After
    public void tearDown() {
        API.onDestroy();
        server.stop(0);
        System.clearProperty("stub.verify");
        System.clearProperty("stub.check");
    }

    private void init() {
        activity = Robolectric.setupActivity(Activity.class);
        API.initSDK(activity, null, callBack);
        // remove both waits for the event and consumes it, so later asserts on events start from
        // an empty list, as in the agreement test's [agree, refuse].
        await(() -> events.remove("init 0"));
    }

    private void await(BooleanSupplier done) {
        // Each round checks the deadline, runs the posted main-looper tasks, then sleeps 10 ms. A
        // timeout fails with the events collected so far.
        for (long end = System.currentTimeMillis() + 5000; !done.getAsBoolean(); SystemClock.sleep(10)) {
            assertTrue(events.toString(), System.currentTimeMillis() < end);
            shadowOf(getMainLooper()).idle();
        }
    }

    private void await(String event) {
        await(() -> events.contains(event));
    }

    private void awaitToast(String text) {
        await(() -> text.equals(toast()));
    }

    private String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private TextView view(int id) {
        return dialog.findViewById(id);
    }

    private Dialog latest() {
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Idles after the click so the listener's effects are visible to the next assertion.
     */
    private void click(Dialog alert, int button) {
        ((AlertDialog) alert).getButton(button).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Resets toasts first so only a toast caused by the get-code click ends the wait, then types
     * the code the stub recorded under that phone.
     */
    private void getCode(String phone) {
        API.login(activity);
        dialog = latest();
        view(eltator_phonenum_input).setText(phone);
        ShadowToast.reset();
        view(eltator_btn_getverificationcode).performClick();
        await(() -> ShadowToast.shownToastCount() > 0);
        view(eltator_verificationcode_input).setText(TwStubServer.SMS.get(phone));
    }

    /**
     * Finishes a phone login and waits for the game's login callback with that phone as the uname.
     */
    private void login(String phone) {
        getCode(phone);
        view(eltator_btn_login_phonenum).performClick();
        await("login " + phone);
    }

    private View floatView() {
        // The last content child is where TwLoginControl's addContentView put the game-center
        // button.
        ViewGroup content = activity.findViewById(android.R.id.content);
        return content.getChildAt(content.getChildCount() - 1);
    }

    private String startedUrl() {
        // Consumes the next started intent, so each call reads a different launch.
        return shadowOf(activity).getNextStartedActivity().getStringExtra("url");
    }

    @Test
    public void initFailsWithoutServer() {
        // With the server stopped, the POST fails, the body is null and CallBackAdapter reports
        // -1.
        server.stop(0);
        API.initSDK(activity, null, callBack);
        await("init -1");
    }

    @Test
    public void orientation() {
        API.setScreenOrientation(TwAPI.SCREEN_ORIENTATION_LANDSCAPE);
        API.startGameCenter();
        // Builds the launched TwCommonWebActivity from the game-center intent and expects it to
        // take the landscape flag.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, Robolectric.buildActivity(TwCommonWebActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get().getRequestedOrientation());
    }

    @Test
    public void agreement() {
        assertEquals("http://127.0.0.1:8765/agreement.html", API.getAgreement());
        // The positive button must reach onAgree and the negative one onRefuse. Afterwards the
        // callback-less showAgreementDialog must still show a dialog.
        for (int button : new int[]{AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE}) {
            API.showAgreement(activity, new TwSDKAgreementCallBack() {
                public void onAgree() { events.add("agree"); }
                public void onRefuse() { events.add("refuse"); }
            });
            click(latest(), button);
        }
        assertEquals(List.of("agree", "refuse"), events);
        API.showAgreementDialog();
        assertTrue(latest().isShowing());
    }

    @Test
    public void phoneLogin() {
        List<Object> told = new ArrayList<>();
        // Both listeners append to told: the deprecated one adds the uname and the authentication
        // one adds the bean, so two entries mean both fired.
        API.setLoginForResultListern(told::add);
        API.setAuthenticationCallBack(told::add);
        login("13800000001");
        assertFalse(dialog.isShowing());
        await(() -> told.size() == 2);
        assertEquals("13800000001", told.get(0));
        // The test expects the stub to report status 0 for this phone.
        assertEquals(0, API.getAuthenticationBean().getStatus());
        floatView().performClick();
        assertEquals("http://127.0.0.1:8765/gamecenter.html?uname=13800000001", startedUrl());
    }

    @Test
    public void phoneLoginErrors() {
        // An invalid phone must produce a toast rather than an SMS. A login press without a code
        // must be refused, and a wrong code must keep the dialog open.
        getCode("123");
        assertEquals("请输入正确的手机号", toast());
        view(eltator_btn_login_phonenum).performClick();
        assertEquals("请先获取验证码", toast());
        getCode("13800000002");
        view(eltator_verificationcode_input).setText("0");
        view(eltator_btn_login_phonenum).performClick();
        awaitToast("验证码错误");
        assertTrue(dialog.isShowing());
        // After onDestroy closes the dialogs, an offline login must only toast, so the latest
        // dialog is the closed one.
        API.onDestroy();
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        API.login(activity);
        assertEquals("网络不可用，请检查网络", toast());
        assertFalse(latest().isShowing());
    }

    @Test
    public void verificationAndAgreementWhenServerAsks() {
        System.setProperty("stub.verify", "1");
        System.setProperty("stub.check", "1");
        // Runs init again after setting the properties, so the switches come from this second
        // answer.
        init();
        getCode("13800000003");
        view(eltator_tv_accept_agreement).performClick();
        assertEquals(API.getAgreement(), startedUrl());
        view(eltator_btn_login_phonenum).performClick();
        assertEquals("请先阅读并同意用户及隐私协议", toast());
        ((CheckBox) view(eltator_cb_accept_agreement)).toggle();
        // First a wrong "0" must fail; then the dialog's message, which holds the shown code, is
        // typed back and must pass.
        for (String typed : new String[]{"0", null}) {
            view(eltator_btn_login_phonenum).performClick();
            AlertDialog check = (AlertDialog) latest();
            ((TextView) check.findViewById(android.R.id.custom).getTouchables().get(0)).setText(typed == null ? shadowOf(check).getMessage() : typed);
            click(check, AlertDialog.BUTTON_POSITIVE);
        }
        assertTrue(ShadowToast.showedToast("验证码错误"));
        await("login 13800000003");
    }

    @Test
    public void quickRegister() {
        assertEquals(1, new TwRegisterQuickView(activity, null).getChildCount());
        API.login(activity);
        dialog = latest();
        ((ViewGroup) view(eltator_btn_login_phonenum).getParent().getParent().getParent()).getChildAt(1).performClick();
        TextView account = view(eltator_account_login_account);
        TextView password = view(eltator_account_login_password);
        await(() -> password.length() > 0);
        ((CheckBox) view(eltator_cb_account_login_hide_show)).setChecked(true);
        assertFalse(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        ((CheckBox) view(eltator_cb_accept_agreement)).toggle();
        view(eltator_account_login_reg).performClick();
        assertEquals("请先阅读并同意用户及隐私协议", toast());
        ((CheckBox) view(eltator_cb_accept_agreement)).toggle();
        // A down and up at x equal to the account field's width; afterwards the test expects an
        // empty password and the "no account fetched" toast on register.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            account.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, account.getWidth(), 0, 0));
        }
        assertEquals("", password.getText().toString());
        view(eltator_account_login_reg).performClick();
        assertEquals("未获取账号", toast());
        // The refresh icon fetches a new account and password, after which registering must log in
        // with the shown account.
        dialog.findViewById(iv_login_refurbish).performClick();
        await(() -> password.length() > 0);
        view(eltator_account_login_reg).performClick();
        await("login " + account.getText());
    }

    @Test
    public void roleData() {
        login("13800000004");
        TWUserExtraData data = new TWUserExtraData();
        data.roleName = "勇者";
        API.submitExtendData(activity, data);
        // Waits until the stub's ROLES entry for the phone contains the role name.
        await(() -> String.valueOf(TwStubServer.ROLES.get("13800000004")).contains("勇者"));
    }

    @Test
    public void payment() {
        login("13800000005");
        TWPayParams params = new TWPayParams();
        params.price = 6;
        API.payV2(activity, params);
        // The test expects code 2 with an "order unpaid" message while the stub's paid flag is
        // false, then success once it is set. The flag is reset so later tests start unpaid.
        await("pay 2 订单未支付");
        TwStubServer.paid = true;
        API.payV2(activity, params);
        await("pay 0 支付成功");
        TwStubServer.paid = false;
    }

    @Test
    public void logoutThenRefused() {
        login("13800000006");
        API.logout(activity);
        assertTrue(events.contains("logout"));
        // After logout the game-center button is detached, so the last content child is no longer
        // a Button.
        assertFalse(floatView() instanceof Button);
        // With uname cleared the request carries an empty uname, and the test expects the server's
        // "please log in first" toast.
        API.deleteAccount(activity);
        awaitToast("请先登录");
    }

    @Test
    public void deleteAccount() {
        login("13800000007");
        API.deleteAccount(activity);
        // Deletion success runs sdkLogout, which produces the logout event.
        await("logout");
        events.clear();
        login("13800000007");
        // Logging in again must toast the cancel-reset message through startFloatViewService.
        awaitToast("账号注销已取消");
    }

    @Test
    public void exit() {
        // The negative button must add nothing and the positive one must add exit, so the list
        // ends as ["exit"].
        for (int button : new int[]{AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_POSITIVE}) {
            API.exit(activity);
            click(latest(), button);
        }
        assertEquals(List.of("exit"), events);
    }

    @Test
    public void onDestroyClosesDialogs() {
        API.login(activity);
        API.onDestroy();
        // The login dialog went through showDialog, so onDestroy must have closed it.
        assertFalse(latest().isShowing());
    }
}
