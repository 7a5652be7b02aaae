/*
 * A phone-number login panel: tapping the code button posts "get_login_phone_code" with the typed
 * number, and on success it starts the button's countdown and keeps the response in mResult.
 * Tapping login first checks the agreement box if it was bound. It then either runs
 * VerificationCodeManager or goes straight to doPhoneLogin. That method posts the stored session
 * id with the typed code to "check_login_phone_code" and passes the returned credentials to
 * TwLoginControl. A code must have been requested successfully before login can proceed; otherwise
 * only a toast is shown.
 */
package com.eltator.gamesdk.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.gamesdk.activity.TwCommonWebActivity;
import com.eltator.gamesdk.internal.user.TwLoginControl;
import com.eltator.gamesdk.internal.user.VerificationCodeManager;
import com.eltator.gamesdk.logreport.LogReportUtils;
import com.eltator.gamesdk.net.http.CallBackAdapter;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.CommentHttpResult;
import com.eltator.gamesdk.net.model.LoginReturn;
import com.eltator.gamesdk.net.service.BaseService;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.gamesdk.widget.CountDownTimerButton;
import com.eltator.gamesdk.widget.TwLoadingDialog;

/**
 * @classname用户手机号码登陆界面
 */
@Deprecated
public class TwLoginByPhoneNunView extends FrameLayout implements View.OnClickListener {

    /**
     * View.inflate with this view as root attaches the layout and returns the root, so this is the
     * view itself and findViewById searches the inflated children.
     */
    private final View mView;
    private Button mBtn_LoginByPhoneNum;
    private CountDownTimerButton mBtn_GetVerificationCode;
    private EditText mET_PhoneNumInput;
    private EditText mET_VerificationCodeInput;
    /**
     * Stays null unless initView enables the agreement row, and onClick treats null as no
     * agreement needed.
     */
    private CheckBox eltator_cb_accept_agreement;
    private TextView eltator_tv_accept_agreement;
    /**
     * Null until a code request succeeds, and doPhoneLogin refuses to log in while it is null; its
     * session id links the typed code to that request.
     */
    private CommentHttpResult mResult;
    private Activity mActivity;
    private View ilAcceptAgreement;

    public TwLoginByPhoneNunView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The cast throws ClassCastException when the view is built with a non-Activity context;
        // mActivity is later used for toasts and the loading dialog.
        mActivity = (Activity) context;
        mView = inflate(context, TwUtils.getResId("layout", "eltator_login_phonenum"), this);
        initView();
    }

    public TwLoginByPhoneNunView(Context context) {
        super(context);
        mActivity = (Activity) context;
        mView = inflate(context, TwUtils.getResId("layout", "eltator_login_phonenum"), this);
        initView();
    }

    /**
     * Views are resolved by resource name at runtime, and both buttons share this class as
     * listener. The agreement row is bound and shown only when the SDK's isCheck flag is on and
     * the layout contains that row.
     */
    private void initView() {
        ilAcceptAgreement = mView.findViewById(TwUtils.getResId("id", "ilAcceptAgreement"));
        mET_PhoneNumInput = mView.findViewById(TwUtils.getResId("id", "eltator_phonenum_input"));
        mET_VerificationCodeInput = mView.findViewById(TwUtils.getResId("id", "eltator_verificationcode_input"));
        mBtn_GetVerificationCode = mView.findViewById(TwUtils.getResId("id", "eltator_btn_getverificationcode"));
        mBtn_LoginByPhoneNum = mView.findViewById(TwUtils.getResId("id", "eltator_btn_login_phonenum"));
        mBtn_GetVerificationCode.setOnClickListener(this);
        mBtn_LoginByPhoneNum.setOnClickListener(this);

        if (TwConnectSDK.getInstance().isCheck() && ilAcceptAgreement != null) {
            eltator_cb_accept_agreement = mView.findViewById(TwUtils.getResId("id", "eltator_cb_accept_agreement"));
            eltator_tv_accept_agreement = mView.findViewById(TwUtils.getResId("id", "eltator_tv_accept_agreement"));
            if (eltator_tv_accept_agreement != null) {
                // setFlags replaces every paint flag with underline alone, which is why
                // anti-aliasing is switched back on in the next line.
                eltator_tv_accept_agreement.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                eltator_tv_accept_agreement.getPaint().setAntiAlias(true);
                //关联上 点击跳到 连接
                eltator_tv_accept_agreement.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        getContext().startActivity(new Intent(getContext(), TwCommonWebActivity.class).putExtra("url", BaseService.XIEYIHTML));
                    }
                });
            }
            ilAcceptAgreement.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        if (view == mBtn_GetVerificationCode) {// 点击获取验证码
            LogReportUtils.getDefault().onIntervalReport("80");
            getVerificationCode();
        } else if (view == mBtn_LoginByPhoneNum) {
            // When no checkbox was bound, this check is skipped and login goes ahead.
            if (eltator_cb_accept_agreement != null && !eltator_cb_accept_agreement.isChecked()) {
                ToastUtils.toastShow(mActivity, "请先阅读并同意用户及隐私协议");
                return;
            }
            // With verification required, doPhoneLogin runs only from the manager's success
            // callback.
            if (TwConnectSDK.getInstance().isNeedVerification()) {
                initVerification();
            } else {
                doPhoneLogin();
            }
        }
    }

    /**
     * 调用接口进行登录
     **/
    private void doPhoneLogin() {
        if (mResult != null) {
            LogReportUtils.getDefault().onIntervalReport("90");
            TwLoadingDialog.showDialogForLoading(mActivity, "登陆中...", true);
            // The typed code is sent exactly as entered, including when empty; no local format
            // check is made.
            TwHttpUtils.getInstance().postBASE_URL().addDo("check_login_phone_code")
                    .addParams("phpsessid", mResult.getSessionid())
                    .addParams("code", mET_VerificationCodeInput.getText().toString())
                    .build().execute(new CallBackAdapter<LoginReturn>(LoginReturn.class) {

                @Override
                protected void onError(int backCode, String message) {
                    ToastUtils.toastShow(mActivity, message);
                }

                @Override
                public void onErrorData(int backCode, String message, String username, String password) {
                    // Runs the adapter's default handling first, then sends the login-failure
                    // report.
                    super.onErrorData(backCode, message, username, password);
                    LogReportUtils.getDefault().onLoginErrorReport(1, backCode, message, username, password);
                }

                @Override
                protected void onNext(LoginReturn loginReturn) {
                    // Uses the global TwBaseInfo.gContext cast to Activity rather than mActivity,
                    // and the registration report is sent only when the response's reg field
                    // equals 1.
                    TwLoginControl.getInstance().startFloatViewService((Activity) TwBaseInfo.gContext, loginReturn.getUname(), loginReturn.getPwd(), true, "1", loginReturn.getCancel_reset_login(), loginReturn.getCancel_reset_msg(), true);
                    if (loginReturn.getReg() == 1)
                        LogReportUtils.getDefault().onRegisterReport(loginReturn.getUname(), loginReturn.getUid());
                }

            });
        } else {
            ToastUtils.toastShow(mActivity, "请先获取验证码");
        }
    }

    /**
     * 调用接口发送短信获取验证码
     */
    private void getVerificationCode() {
        // The phone number is sent without any local validation.
        TwLoadingDialog.showDialogForLoading(mActivity, "验证码发送中", true);
        TwHttpUtils.getInstance().postBASE_URL().addDo("get_login_phone_code")
                .addParams("phone", mET_PhoneNumInput.getText().toString())
                .build().execute(new CallBackAdapter<CommentHttpResult>(CommentHttpResult.class) {

            @Override
            protected void onError(int backCode, String message) {
                ToastUtils.toastShow(mActivity, message);
            }

            @Override
            protected void onNext(CommentHttpResult commentHttpResult) {
                // The countdown starts only after a successful send. Each success also replaces
                // mResult, so login always uses the session of the most recent code.
                mBtn_GetVerificationCode.startTimer();
                mResult = commentHttpResult;
                ToastUtils.toastShow(mActivity, "发送验证码成功");
            }
        });
    }

    /**
     * A new manager is built on every login tap and started with initLoad.
     */
    private void initVerification() {
        VerificationCodeManager manager = new VerificationCodeManager(mActivity, new VerificationCodeManager.VerifyAfterListern() {
            @Override
            public void verifySuccessfully() {
                doPhoneLogin();
            }

            @Override
            public void verificationFailed() {

            }
        });
        manager.initLoad();
    }

}
