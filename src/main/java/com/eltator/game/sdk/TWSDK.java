/*
 * Lazily created singleton that only stores the deprecated login listener.
 * TwLoginControl.startFloatViewService reads it after a login and passes it the uname, and skips
 * it while it is null.
 */
package com.eltator.game.sdk;

import com.eltator.gamesdk.callback.LoginForResultListern;

public class TWSDK {

    private static TWSDK mInstance;
    private LoginForResultListern mLoginForResultListern;

    public static TWSDK getInstance() {
        if (mInstance == null) {
            mInstance = new TWSDK();
        }
        return mInstance;
    }

    @Deprecated
    public void setLoginForResultListern(LoginForResultListern listern) {
        mLoginForResultListern = listern;
    }

    public LoginForResultListern getLoginForResultListern() {
        return mLoginForResultListern;
    }
}
