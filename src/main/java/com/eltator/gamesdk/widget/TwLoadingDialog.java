/*
 * Holds at most one progress dialog in a static field. showDialogForLoading replaces any open one,
 * and closeDialog dismisses it and is harmless when none is open. CallBackAdapter closes it when a
 * response reaches it, and TwConnectSDK.onDestroy closes it too.
 */
package com.eltator.gamesdk.widget;

import android.app.Activity;
import android.app.ProgressDialog;

public class TwLoadingDialog {

    private static ProgressDialog mLoadingDialog;

    public static void showDialogForLoading(Activity activity, String msg, boolean cancelable) {
        closeDialog();
        mLoadingDialog = new ProgressDialog(activity);
        mLoadingDialog.setMessage(msg);
        mLoadingDialog.setCancelable(cancelable);
        mLoadingDialog.show();
    }

    public static void closeDialog() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
    }
}
