/*
 * Runs the steps after a login. startFloatViewService hands the uname to
 * TwConnectSDK.onLoginSuccess, shows the server's cancel-reset message, informs the deprecated
 * TWSDK listener and, when asked, adds a game-center button to the activity's content. That button
 * is the singleton's only state; removeFloatView detaches it, and sdkLogout calls it.
 */
package com.eltator.gamesdk.internal.user;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.eltator.game.sdk.TWSDK;
import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.gamesdk.statistics.util.ToastUtils;

/**
 * 登录成功后的处理和悬浮窗
 */
public class TwLoginControl {

    private static TwLoginControl mInstance;
    private View mFloatView;

    public static TwLoginControl getInstance() {
        if (mInstance == null) {
            mInstance = new TwLoginControl();
        }
        return mInstance;
    }

    public void startFloatViewService(Activity activity, String uname, String pwd, boolean notifyGame, String loginType,
                                      int cancelResetLogin, String cancelResetMsg, boolean showFloat) {
        // Runs before any other step, so the login dialog is already closed and uname recorded
        // when the toast and listeners fire.
        TwConnectSDK.getInstance().onLoginSuccess(uname, notifyGame);
        // 登录取消了账号注销
        if (cancelResetLogin == 1) {
            // LoginReturn marks value 1 as "this login cancelled a pending account deletion". The
            // deleteAccount test expects this toast on the next login.
            ToastUtils.toastShow(activity, cancelResetMsg);
        }
        if (TWSDK.getInstance().getLoginForResultListern() != null) {
            TWSDK.getInstance().getLoginForResultListern().onLoginResult(uname);
        }
        if (showFloat) {
            // Detaching the old button first keeps repeated logins from stacking buttons.
            removeFloatView();
            Button floatView = new Button(activity);
            floatView.setText("游戏中心");
            floatView.setOnClickListener(view -> TwConnectSDK.getInstance().startGameCenter());
            // addContentView puts the button on top of the activity's content as its last child,
            // which is where the tests look for it.
            activity.addContentView(floatView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            mFloatView = floatView;
        }
    }

    public void removeFloatView() {
        // The parent check covers a button that has already been detached from its layout.
        if (mFloatView != null && mFloatView.getParent() != null) {
            ((ViewGroup) mFloatView.getParent()).removeView(mFloatView);
        }
        mFloatView = null;
    }
}
