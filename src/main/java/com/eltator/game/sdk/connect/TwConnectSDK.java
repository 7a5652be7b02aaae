/*
 * Implements the SDK behind the game-facing API. initSDK reads the server URL from the manifest
 * meta-data and fetches the server switches. After that, login, pay, role submission and account
 * deletion each post one form request through TwHttpUtils, tagged by a do action. State sits in
 * one lazily created singleton: the game callback, the logged-in uname (set by onLoginSuccess,
 * cleared by sdkLogout) and the last authentication result. initSDK must run first, because it
 * sets the callback and the URL that every request posts to. Dialogs opened here go through
 * showDialog, so onDestroy can dismiss them together.
 */
package com.eltator.game.sdk.connect;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.eltator.game.sdk.TWPayParams;
import com.eltator.game.sdk.TWUserExtraData;
import com.eltator.game.sdk.TwSDKAgreementCallBack;
import com.eltator.game.sdk.TwSDKCallBack;
import com.eltator.gamesdk.activity.TwCommonWebActivity;
import com.eltator.gamesdk.callback.AuthenticationCallBack;
import com.eltator.gamesdk.internal.user.TwLoginControl;
import com.eltator.gamesdk.login.TwLoginByPhoneNunView;
import com.eltator.gamesdk.login.TwRegisterQuickView;
import com.eltator.gamesdk.net.http.CallBackAdapter;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.AuthenticationBean;
import com.eltator.gamesdk.net.service.BaseService;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.widget.TwLoadingDialog;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * SDK 的实现, TwAPI 的调用都转到这里
 */
public class TwConnectSDK {

    /**
     * Created on the first getInstance call and never replaced afterwards.
     */
    private static TwConnectSDK mInstance;
    /**
     * Set by initSDK and used for every report to the game, so initSDK must run before login,
     * logout, pay or exit.
     */
    private TwSDKCallBack mCallBack;
    /**
     * Optional. It is notified whenever get_authentication succeeds after a login; while it is
     * null, nobody is told.
     */
    private AuthenticationCallBack mAuthenticationCallBack;
    /**
     * Last get_authentication answer. It is null before the first answer arrives and again after
     * sdkLogout.
     */
    private AuthenticationBean mAuthenticationBean;
    // 已登录的账号
    private String mUname;
    /**
     * True only when init's need_verification was 1; false until init succeeds.
     */
    private boolean mNeedVerification;
    /**
     * True only when init's is_check was 1; false until init succeeds.
     */
    private boolean mIsCheck;
    /**
     * Raw agreement_switch value from init, passed through without interpretation; 0 until init
     * succeeds.
     */
    private int mAgreementSwitch;
    /**
     * Base address for startGameCenter, which appends the uname as a query parameter.
     */
    private String mGameCenterUrl;
    /**
     * UNSPECIFIED leaves the SDK activity's orientation to the system until setScreenOrientation
     * is called.
     */
    private int mOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    /**
     * The dialog opened by sdkLogin, kept so onLoginSuccess can close it; null once that has
     * happened.
     */
    private Dialog mLoginDialog;
    /**
     * Entries are only dropped in onDestroy, so dialogs that were already dismissed stay listed
     * until then.
     */
    private final List<Dialog> mDialogs = new ArrayList<>();

    public static TwConnectSDK getInstance() {
        if (mInstance == null) {
            mInstance = new TwConnectSDK();
        }
        return mInstance;
    }

    /**
     * Saves the activity as the shared context, stores the callback, then posts do=init. The
     * outcome reaches onInitResult as 0, or as the server's code, or as -1 from CallBackAdapter
     * when the body cannot be parsed. The bundle is not read.
     */
    public void initSDK(Activity activity, Bundle bundle, TwSDKCallBack callBack) {
        TwBaseInfo.gContext = activity;
        mCallBack = callBack;
        try {
            // The server URL comes from the application's manifest meta-data. A
            // NameNotFoundException is rethrown unchecked, so initSDK throws instead of reporting
            // through the callback.
            BaseService.BASE_URL = activity.getPackageManager().getApplicationInfo(activity.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.getString("eltator_base_url");
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        // Asynchronous: initSDK returns at once, and the adapter below runs later on the main
        // looper, where TwHttpUtils posts it.
        TwHttpUtils.getInstance().postBASE_URL().addDo("init").build().execute(new CallBackAdapter<JsonObject>(JsonObject.class) {
            @Override
            protected void onError(int backCode, String message) {
                // A network failure also ends here, as code -1 with CallBackAdapter's fixed
                // message; the initFailsWithoutServer test expects exactly "init -1".
                mCallBack.onInitResult(backCode, message);
            }

            @Override
            protected void onNext(JsonObject data) {
                // data must carry all five keys, since get returns null for a missing key. Only
                // the value 1 counts as true, so 0 or 2 leave the flag false.
                mNeedVerification = data.get("need_verification").getAsInt() == 1;
                mIsCheck = data.get("is_check").getAsInt() == 1;
                mAgreementSwitch = data.get("agreement_switch").getAsInt();
                // Stored in a shared static field, which is where getAgreement and showAgreement
                // read it.
                BaseService.XIEYIHTML = data.get("xieyi_url").getAsString();
                mGameCenterUrl = data.get("game_center_url").getAsString();
                // Reported only after all five values are stored, so the game can already call
                // isCheck and the other getters from inside onInitResult.
                mCallBack.onInitResult(0, "初始化成功");
            }
        });
    }

    /**
     * These getters return the last successful init's values, or the field defaults before one
     * succeeds.
     */
    public boolean isCheck() {
        return mIsCheck;
    }

    public boolean isNeedVerification() {
        return mNeedVerification;
    }

    public int getAgreementSwitch() {
        return mAgreementSwitch;
    }

    // 登录界面: 手机号登录, 可切到快速注册
    public void sdkLogin(Activity activity) {
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(new TwLoginByPhoneNunView(activity));
        Dialog dialog = new Dialog(activity);
        Button quick = new Button(activity);
        quick.setText("快速注册");
        // Swaps the content of the same dialog instead of opening a new one, so mLoginDialog still
        // points at whichever login view is showing.
        quick.setOnClickListener(view -> dialog.setContentView(new TwRegisterQuickView(activity)));
        root.addView(quick);
        dialog.setContentView(root);
        mLoginDialog = dialog;
        showDialog(dialog);
    }

    // 登录成功, 查询实名状态
    public void onLoginSuccess(String uname, boolean notifyGame) {
        if (mLoginDialog != null) {
            mLoginDialog.dismiss();
            mLoginDialog = null;
        }
        mUname = uname;
        if (notifyGame) {
            mCallBack.onLoginResult(uname);
        }
        // Errors from this query only get CallBackAdapter's default logging, so
        // mAuthenticationBean keeps whatever value it had before.
        TwHttpUtils.getInstance().postBASE_URL().addDo("get_authentication").addParams("uname", uname).build()
                .execute(new CallBackAdapter<AuthenticationBean>(AuthenticationBean.class) {
                    @Override
                    protected void onNext(AuthenticationBean bean) {
                        mAuthenticationBean = bean;
                        if (mAuthenticationCallBack != null) {
                            mAuthenticationCallBack.onAuthentication(bean);
                        }
                    }
                });
    }

    /**
     * Ends the session locally without any server call. It drops uname and the authentication
     * result, detaches the game-center button and tells the game. The activity argument is not
     * read.
     */
    public void sdkLogout(Activity activity) {
        mUname = null;
        mAuthenticationBean = null;
        TwLoginControl.getInstance().removeFloatView();
        mCallBack.onLogoutResult();
    }

    /**
     * Only the positive button reports onExitResult. The negative button just closes the dialog,
     * so the exit test sees a single "exit" after pressing both.
     */
    public void sdkExit(Activity activity) {
        showDialog(new AlertDialog.Builder(activity).setMessage("确定退出游戏吗？")
                .setPositiveButton("确定", (dialog, which) -> mCallBack.onExitResult()).setNegativeButton("取消", null).create());
    }

    /**
     * Posts delete_account for the current uname. On success it runs sdkLogout, so the game
     * receives onLogoutResult. On failure it shows the server's message as a toast and keeps the
     * session.
     */
    public void sdkDeleteAccount(Activity activity) {
        TwHttpUtils.getInstance().postBASE_URL().addDo("delete_account").addParams("uname", mUname).build()
                .execute(new CallBackAdapter<Object>(Object.class) {
                    @Override
                    protected void onError(int backCode, String message) {
                        ToastUtils.toastShow(activity, message);
                    }

                    @Override
                    protected void onNext(Object o) {
                        sdkLogout(activity);
                    }
                });
    }

    /**
     * Both outcomes go to onPayResult: 0 with a fixed success text when the server code is 0,
     * otherwise the server's code and msg. For example, params with price 6 post price=6.0,
     * because Gson writes a double as 6.0.
     */
    public void sdkPayV2(Activity activity, TWPayParams params) {
        TwHttpUtils.getInstance().postBASE_URL().addDo("pay").addParams("uname", mUname).addParams(params).build()
                .execute(new CallBackAdapter<Object>(Object.class) {
                    @Override
                    protected void onError(int backCode, String message) {
                        mCallBack.onPayResult(backCode, message);
                    }

                    @Override
                    protected void onNext(Object o) {
                        mCallBack.onPayResult(0, "支付成功");
                    }
                });
    }

    /**
     * Fire and forget: the default adapter only logs errors. For example, data holding only
     * roleName "勇者" posts dataType=0, roleLevel=0 and roleName, because Gson leaves out null
     * string fields.
     */
    public void submitExtendData(Activity activity, TWUserExtraData data) {
        TwHttpUtils.getInstance().postBASE_URL().addDo("submit_role").addParams("uname", mUname).addParams(data).build()
                .execute(new CallBackAdapter<>(Object.class));
    }

    //设置屏幕显示方向 0竖屏  1 横屏  2 自动
    public void setScreenOrientation(int orientation) {
        // Indexes a three-entry table, so only 0 to 2 are accepted. For example, 1 gives
        // SCREEN_ORIENTATION_LANDSCAPE, while 3 or -1 throws ArrayIndexOutOfBoundsException and
        // leaves mOrientation unchanged.
        mOrientation = new int[]{ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE,
                ActivityInfo.SCREEN_ORIENTATION_SENSOR}[orientation];
    }

    // SDK 自己的界面按此方向显示
    public int getScreenOrientation() {
        // Read by TwCommonWebActivity.onCreate, so a change applies only to pages opened
        // afterwards.
        return mOrientation;
    }

    public String getAgreement() {
        // null until an init response has been decoded.
        return BaseService.XIEYIHTML;
    }

    /**
     * Shows the agreement page in a WebView inside a dialog that cannot be cancelled, so the
     * player has to press one of the two buttons.
     */
    public void showAgreement(Activity activity, TwSDKAgreementCallBack callBack) {
        WebView webView = new WebView(activity);
        webView.loadUrl(BaseService.XIEYIHTML);
        // One listener serves both buttons and tells them apart by which. A null callback means a
        // press only closes the dialog.
        DialogInterface.OnClickListener listener = (dialog, which) -> {
            if (callBack != null && which == DialogInterface.BUTTON_POSITIVE) {
                callBack.onAgree();
            } else if (callBack != null) {
                callBack.onRefuse();
            }
        };
        showDialog(new AlertDialog.Builder(activity).setView(webView).setCancelable(false)
                .setPositiveButton("同意", listener).setNegativeButton("拒绝", listener).create());
    }

    public void showAgreementDialog() {
        // Relies on the context saved by initSDK being an Activity, and passes no callback, so the
        // player's answer is not reported.
        showAgreement((Activity) TwBaseInfo.gContext, null);
    }

    public void startGameCenter() {
        // Launches from the context saved by initSDK. For example, uname 13800000001 gives
        // .../gamecenter.html?uname=13800000001, as the phoneLogin test expects.
        TwBaseInfo.gContext.startActivity(new Intent(TwBaseInfo.gContext, TwCommonWebActivity.class)
                .putExtra("url", mGameCenterUrl + "?uname=" + mUname));
    }

    public void setAuthenticationCallBack(AuthenticationCallBack authenticationCallBack) {
        mAuthenticationCallBack = authenticationCallBack;
    }

    public AuthenticationBean getAuthenticationBean() {
        // Returns the stored answer, or null before the first get_authentication answer arrives
        // and after logout.
        return mAuthenticationBean;
    }

    // SDK 弹出的窗口, onDestroy 时关闭
    public void showDialog(Dialog dialog) {
        // VerificationCodeManager also registers its dialog here, so onDestroy closes it as well.
        mDialogs.add(dialog);
        dialog.show();
    }

    /**
     * Closes the tracked dialogs and the shared loading dialog. Login state such as mUname
     * survives, so later calls still see the session.
     */
    public void onDestroy() {
        for (Dialog dialog : mDialogs) {
            dialog.dismiss();
        }
        mDialogs.clear();
        TwLoadingDialog.closeDialog();
    }

    // 以下回调 SDK 无需处理
    public void extraChanged(int stage, String componentName, Bundle args) { }
    public void onNewIntent(Intent intent) { }
    public void onActivityResult(int requestCode, int resultCode, Intent data) { }
    public void onRestart() { }
    public void onStart() { }
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) { }
    public void onResume() { }
    public void onPause() { }
    public void onStop() { }
    public void onConfigurationChanged(Configuration newConfig) { }
    public void onSaveInstanceState(Bundle outState) { }
    public void onWindowFocusChanged(boolean hasFocus) { }
}
