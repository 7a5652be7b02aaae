/*
 * Results that TwConnectSDK reports to the game. Init and pay pass 0 on success; otherwise they
 * pass the server's code, or -1 when no readable answer came back.
 */
package com.eltator.game.sdk;

/**
 * 游戏接收 SDK 结果的回调
 */
public interface TwSDKCallBack {

    // code 0 为成功
    void onInitResult(int code, String msg);

    void onLoginResult(String uname);

    void onLogoutResult();

    void onPayResult(int code, String msg);

    void onExitResult();
}
