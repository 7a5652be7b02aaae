/*
 * Exposes the game SDK's public operations as one OpenAPI object and forwards almost every call to
 * the TwConnectSDK singleton, which does the actual work. Operations that take an Activity first
 * log the calling thread's name. They return early, leaving only a log line, when the activity is
 * null, so in that case no callback reaches the caller. Login, logout and exit are handed to the
 * activity's runOnUiThread, while the other calls run on whichever thread the caller uses. The
 * lifecycle methods near the end carry the host activity's lifecycle events into TwConnectSDK, so
 * the host calls each one from its matching Activity callback.
 */
package com.eltator.gamesdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.eltator.game.sdk.TWPayParams;
import com.eltator.game.sdk.TWSDK;
import com.eltator.game.sdk.TWUserExtraData;
import com.eltator.game.sdk.TwSDKAgreementCallBack;
import com.eltator.game.sdk.TwSDKCallBack;
import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.gamesdk.callback.AuthenticationCallBack;
import com.eltator.gamesdk.callback.LoginForResultListern;
import com.eltator.gamesdk.internal.annotation.Removal;
import com.eltator.gamesdk.net.model.AuthenticationBean;
import com.eltator.gamesdk.utils.CommonFunctionUtils;
import com.eltator.gamesdk.utils.LogUtil;

public final class TwAPI implements OpenAPI {

    /**
     * Holds the one shared instance, typed as the OpenAPI interface so callers work against the
     * interface rather than this class.
     */
    private static OpenAPI mInstance = null;

    public static final int SCREEN_ORIENTATION_PORTRAIT = 0;

    public static final int SCREEN_ORIENTATION_LANDSCAPE = 1;

    public static final int SCREEN_ORIENTATION_AUTO = 2;

    /**
     * Private, so instances come only from getInstance.
     */
    private TwAPI() {

    }

    public static OpenAPI getInstance() {
        // Created on the first call; every later call returns the same object.
        if (mInstance == null) {
            mInstance = new TwAPI();
        }
        return mInstance;
    }

    //设置屏幕显示方向 0竖屏  1 横屏  2 自动
    @Override
    public void setScreenOrientation(int orientation) {
        LogUtil.i("TWAPI -- setScreenOrientation  "
                + " thread = " + Thread.currentThread().getName());
        // The int is passed through unchanged; nothing here limits it to the three constants
        // above.
        TwConnectSDK.getInstance().setScreenOrientation(orientation);
    }

    @Override
    public void showAgreement(final Activity activity, TwSDKAgreementCallBack callBack) {
        LogUtil.i("TWAPI -- showAgreement  "
                + " thread = " + Thread.currentThread().getName());
        // A null activity returns before TwConnectSDK sees the call, so callBack is never invoked.
        if (null == activity) {
            Log.e("eltator", "initSDK: activity is null");
            return;
        }
        TwConnectSDK.getInstance().showAgreement(activity,callBack);
    }


    @Override
    public void initSDK(final Activity activity, Bundle bundle, TwSDKCallBack callBack) {
        LogUtil.i("TWAPI -- initSDK  "
                + " thread = " + Thread.currentThread().getName());
        // Same early return: without an activity the SDK is not initialised and callBack is never
        // called.
        if (null == activity) {
            Log.e("eltator", "initSDK: activity is null");
            return;
        }
        TwConnectSDK.getInstance().initSDK(activity, bundle, callBack);
    }

    @Override
    public void login(final Activity activity) {
        LogUtil.i("TWAPI -- login  "
                + " thread = " + Thread.currentThread().getName());
        if (null == activity) {
            Log.e("eltator", "login: activity is null");
            return;
        }
        //判断网络可用性
        if (!CommonFunctionUtils.isNetWorkAvailable(activity)) {
            return;
        }
        // runOnUiThread runs the login at once when already on the UI thread and otherwise posts
        // it there, so login may be started from any thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TwConnectSDK.getInstance().sdkLogin(activity);
            }
        });
    }

    @Override
    public void submitExtendData(Activity activity, TWUserExtraData twUserExtraData) {
        LogUtil.i("TWAPI -- submitExtendData  "
                + " thread = " + Thread.currentThread().getName());
        if (null == activity) {
            Log.e("eltator", "submitExtendData: activity is null");
            return;
        }
        // Unlike login, logout and exit, this runs directly on the caller's thread.
        TwConnectSDK.getInstance().submitExtendData(activity, twUserExtraData);
    }

    @Override
    public void payV2(final Activity activity, TWPayParams twPayParams) {
        LogUtil.i("TWAPI -- payV2  "
                + " thread = " + Thread.currentThread().getName());
        if (null == activity) {
            Log.e("eltator", "pay: activity is null");
            return;
        }
        // Only the activity is checked; the payment parameters are handed over as given, null
        // included, and the call runs on the caller's thread.
        TwConnectSDK.getInstance().sdkPayV2(activity, twPayParams);
    }

    @Override
    public void logout(final Activity activity) {
        LogUtil.i("TWAPI -- logout  "
                + " thread = " + Thread.currentThread().getName());
        if (null == activity) {
            Log.e("eltator", "logout: activity is null");
            return;
        }
        // Posted to the UI thread like login, but without the network check, so logout is
        // attempted even when offline.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TwConnectSDK.getInstance().sdkLogout(activity);
            }
        });
    }

    @Override
    public void exit(final Activity activity) {
        LogUtil.i("TWAPI -- exit "
                + " thread = " + Thread.currentThread().getName());
        if (null == activity) {
            Log.e("eltator", "exit: activity is null");
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Also posted to the UI thread, with no network check.
                TwConnectSDK.getInstance().sdkExit(activity);
            }
        });

    }

    @Override
    public void deleteAccount(Activity activity) {
        LogUtil.i("TWAPI -- deleteAccount "
                + " thread = " + Thread.currentThread().getName());
        if (null == activity) {
            Log.e("eltator", "exit: activity is null");
            return;
        }
        // Runs directly on the caller's thread, unlike exit.
        TwConnectSDK.getInstance().sdkDeleteAccount(activity);

    }

    @Override
    public String getAgreement() {
        LogUtil.i("TWAPI -- getAgreement "
                + " thread = " + Thread.currentThread().getName());
        // Returns whatever TwConnectSDK supplies, with nothing added or checked here.
        return TwConnectSDK.getInstance().getAgreement();
    }

    @Override
    public void showAgreementDialog() {
        LogUtil.i("TWAPI -- showAgreementDialog "
                + " thread = " + Thread.currentThread().getName());
        TwConnectSDK.getInstance().showAgreementDialog();
    }

    @Override
    public void startGameCenter() {
        // This call and the few after it skip both the null check and the thread logging and go
        // straight to TwConnectSDK.
        TwConnectSDK.getInstance().startGameCenter();
    }

    @Override
    public void extraChanged(int stage, String componentName, Bundle args) {
        // The stage, component name and arguments are forwarded unchanged.
        TwConnectSDK.getInstance().extraChanged(stage, componentName, args);
    }

    @Override
    public void setAuthenticationCallBack(AuthenticationCallBack authenticationCallBack) {
        TwConnectSDK.getInstance().setAuthenticationCallBack(authenticationCallBack);
    }

    @Override
    public AuthenticationBean getAuthenticationBean() {
        return TwConnectSDK.getInstance().getAuthenticationBean();
    }

    @Override
    public void onNewIntent(Intent intent) {
        LogUtil.i("TWAPI -- onNewIntent");
        // Each lifecycle hook from here on only logs and forwards, so the host activity must call
        // them itself for TwConnectSDK to see these events.
        TwConnectSDK.getInstance().onNewIntent(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.i("TWAPI -- onActivityResult");
        TwConnectSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRestart() {
        LogUtil.i("TWAPI -- onRestart");
        TwConnectSDK.getInstance().onRestart();
    }

    @Override
    public void onStart() {
        LogUtil.i("TWAPI -- onStart");
        TwConnectSDK.getInstance().onStart();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Unlike the other lifecycle hooks, this one writes no log line before forwarding.
        TwConnectSDK.getInstance().onRequestPermissionsResult(requestCode,permissions,grantResults);
    }

    @Override
    public void onResume() {
        LogUtil.i("TWAPI -- onResume");
        TwConnectSDK.getInstance().onResume();
    }

    @Override
    public void onPause() {
        LogUtil.i("TWAPI -- onPause");
        TwConnectSDK.getInstance().onPause();
    }

    @Override
    public void onStop() {
        LogUtil.i("TWAPI -- onStop");
        TwConnectSDK.getInstance().onStop();
    }

    @Override
    public void onDestroy() {
        LogUtil.i("TWAPI -- onDestroy");
        TwConnectSDK.getInstance().onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        LogUtil.i("TWAPI -- onConfigurationChanged");
        TwConnectSDK.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        LogUtil.i("TWAPI -- onSaveInstanceState");
        TwConnectSDK.getInstance().onSaveInstanceState(outState);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        LogUtil.i("TWAPI -- onWindowFocusChanged");
        TwConnectSDK.getInstance().onWindowFocusChanged(hasFocus);
    }

    @Removal
    @Deprecated
    @Override
    public void setLoginForResultListern(LoginForResultListern listern) {
        // Routed to TWSDK rather than TwConnectSDK, unlike every other method in this class.
        TWSDK.getInstance().setLoginForResultListern(listern);
    }
}
