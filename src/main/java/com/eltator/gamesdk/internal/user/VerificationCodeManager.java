/*
 * Asks the player to retype a random four-digit code shown in a dialog. initLoad builds the code
 * and the dialog, and the confirm button compares the input. The listener hears verifySuccessfully
 * on an exact match, or verificationFailed after an error toast.
 */
package com.eltator.gamesdk.internal.user;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.EditText;

import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.gamesdk.statistics.util.ToastUtils;

import java.util.Random;

/**
 * 登录或注册前的校验: 输入弹窗中显示的随机码
 */
public class VerificationCodeManager {

    private final Activity mActivity;
    private final VerifyAfterListern mListern;

    public interface VerifyAfterListern {
        void verifySuccessfully();

        void verificationFailed();
    }

    public VerificationCodeManager(Activity activity, VerifyAfterListern listern) {
        mActivity = activity;
        mListern = listern;
    }

    public void initLoad() {
        // nextInt(9000) yields 0 to 8999, and adding 1000 gives 1000 to 9999, so the code always
        // has four digits; for example, 347 becomes "1347".
        String code = String.valueOf(1000 + new Random().nextInt(9000));
        EditText input = new EditText(mActivity);
        // Registered through showDialog so onDestroy closes it. Cancelling the dialog calls
        // neither listener method.
        TwConnectSDK.getInstance().showDialog(new AlertDialog.Builder(mActivity).setTitle("请输入验证码").setMessage(code).setView(input)
                .setPositiveButton("确定", (dialog, which) -> {
                    // Compares strings exactly, so an input with extra spaces counts as wrong.
                    if (code.equals(input.getText().toString())) {
                        mListern.verifySuccessfully();
                    } else {
                        ToastUtils.toastShow(mActivity, "验证码错误");
                        mListern.verificationFailed();
                    }
                }).create());
    }
}
