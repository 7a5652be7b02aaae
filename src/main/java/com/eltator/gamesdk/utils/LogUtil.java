/*
 * Writes info-level logcat lines under one fixed tag.
 */
package com.eltator.gamesdk.utils;

import android.util.Log;

public class LogUtil {

    public static void i(String msg) {
        Log.i("eltator", msg);
    }
}
