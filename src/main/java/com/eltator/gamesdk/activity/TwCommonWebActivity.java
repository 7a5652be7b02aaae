/*
 * Activity that fills the screen with a WebView loading the url extra, turned to the orientation
 * TwConnectSDK currently holds. startGameCenter launches it with the game-center address.
 */
package com.eltator.gamesdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.eltator.game.sdk.connect.TwConnectSDK;

/**
 * 显示 url 指向的网页 (协议, 游戏中心)
 */
public class TwCommonWebActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(TwConnectSDK.getInstance().getScreenOrientation());
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
