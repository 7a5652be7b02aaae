/*
 * Button that locks itself for 60 seconds. startTimer disables it and shows the remaining seconds
 * on each one-second tick. When the timer ends, it restores the earlier text and enables the
 * button again.
 */
package com.eltator.gamesdk.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * 倒计时按钮, 倒计时中不可点
 */
public class CountDownTimerButton extends Button {

    public CountDownTimerButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startTimer() {
        // Captured before the first tick overwrites the text, so onFinish can put the label back.
        final CharSequence text = getText();
        setEnabled(false);
        new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division drops the remainder; for example, 42500 ms left shows "42秒".
                setText(millisUntilFinished / 1000 + "秒");
            }

            @Override
            public void onFinish() {
                setText(text);
                setEnabled(true);
            }
        }.start();
    }
}
