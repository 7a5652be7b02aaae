/*
 * Network check that also tells the player. It returns true only when an active, connected network
 * exists; otherwise it shows a toast and returns false. The phoneLoginErrors test expects that
 * toast, and no new dialog, when login runs offline.
 */
package com.eltator.gamesdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.eltator.gamesdk.statistics.util.ToastUtils;

public class CommonFunctionUtils {

    public static boolean isNetWorkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            return true;
        }
        ToastUtils.toastShow(context, "网络不可用，请检查网络");
        return false;
    }
}
