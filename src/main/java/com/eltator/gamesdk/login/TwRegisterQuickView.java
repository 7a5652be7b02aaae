/*
 * A quick-registration panel: during construction it posts "get_quick_account" and fills the
 * account and password fields with the generated pair. Tapping the refresh icon fetches a new
 * pair. The register button applies the agreement rule and then calls initRegister, which needs
 * both fields non-empty and optionally runs VerificationCodeManager first. After that,
 * startRegister posts "quick_register" and on success starts the floating view service and sends a
 * registration report. initView must run before initData, because the fetch callback writes into
 * fields that initView binds.
 */
package com.eltator.gamesdk.login;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.gamesdk.activity.TwCommonWebActivity;
import com.eltator.gamesdk.internal.user.TwLoginControl;
import com.eltator.gamesdk.internal.user.VerificationCodeManager;
import com.eltator.gamesdk.logreport.LogReportUtils;
import com.eltator.gamesdk.net.http.CallBackAdapter;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.LoginReturn;
import com.eltator.gamesdk.net.service.BaseService;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.gamesdk.widget.CustomEditText;
import com.eltator.gamesdk.widget.TwLoadingDialog;

/**
 * @classname 快速注册界面
 */
public class TwRegisterQuickView extends FrameLayout {

    private final View mView;
    private final Activity mActivity;
    private CustomEditText mEtaccount_login_account;
    private Button mBtnAccountLoginReg;
    private ImageView iv_login_refurbish;
    private EditText mEtAccountLoginPassword;
    private CheckBox eltator_cb_account_login_hide_show;
    private TextView eltator_tv_accept_agreement;
    private CheckBox eltator_cb_accept_agreement;


    /**
     * Both constructors set mActivity and mView before initView and initData, and both of those
     * methods depend on the two fields.
     */
    public TwRegisterQuickView(Activity activity, AttributeSet attrs) {
        super(activity, attrs);
        mView = inflate(activity, TwUtils.getResId("layout", "eltator_register_quick"), this);
        this.mActivity = activity;
        initView();
        initData();
    }

    public TwRegisterQuickView(Activity activity) {
        super(activity);
        this.mActivity = activity;
        mView = inflate(activity, TwUtils.getResId("layout", "eltator_register_quick"), this);
        initView();
        initData();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * Runs from the constructor and on each refresh tap; a successful reply overwrites both fields
     * with the returned uname and pwd.
     */
    private void initData() {
        LogReportUtils.getDefault().onIntervalReport("50");
        TwLoadingDialog.showDialogForLoading(mActivity, "账号获取中", true);
        TwHttpUtils.getInstance().postBASE_URL().addDo("get_quick_account").build().execute(new CallBackAdapter<LoginReturn>(LoginReturn.class) {
            @Override
            protected void onError(int backCode, String message) {
                ToastUtils.toastShow(mActivity, message);
            }

            @Override
            protected void onNext(LoginReturn loginReturn) {
                mEtaccount_login_account.setText(loginReturn.getUname());
                mEtAccountLoginPassword.setText(loginReturn.getPwd());
            }
        });
    }

    private void initListern() {

    }

    private void initView() {

        // The two checks run in order, so a non-empty agreement URL with switch 1 leaves the row
        // invisible. INVISIBLE keeps its space, and the click handler skips the checkbox in that
        // same case.
        if (!TextUtils.isEmpty(BaseService.XIEYIHTML)) {
            RelativeLayout eltator_agreement = mView.findViewById(TwUtils.getResId("id", "eltator_relativelayout_register_checkbox"));
            if (eltator_agreement.getVisibility() == GONE) {
                eltator_agreement.setVisibility(VISIBLE);
            }
        }
        if (TwConnectSDK.getInstance().getAgreementSwitch() == 1) {
            RelativeLayout eltator_agreement = mView.findViewById(TwUtils.getResId("id", "eltator_relativelayout_register_checkbox"));
            eltator_agreement.setVisibility(INVISIBLE);
        }
        mEtaccount_login_account = mView.findViewById(TwUtils.getResId("id", "eltator_account_login_account"));
        // Clearing the account also clears the password, since initData fills the two together.
        // The password field it touches is bound a few lines later, before any user input can fire
        // this.
        mEtaccount_login_account.setDeleteTextListern(new CustomEditText.DeleteTextListern() {
            @Override
            public void onTextDeleted() {
                mEtAccountLoginPassword.setText("");
            }
        });
        mEtAccountLoginPassword = mView.findViewById(TwUtils.getResId("id", "eltator_account_login_password"));
        mBtnAccountLoginReg = mView.findViewById(TwUtils.getResId("id", "eltator_account_login_reg"));
        mBtnAccountLoginReg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Switch value 1 registers without the checkbox; any other value requires it to be
                // ticked.
                if (TwConnectSDK.getInstance().getAgreementSwitch() != 1) {
                    if (eltator_cb_accept_agreement.isChecked()) {//同意 开始注册
                        initRegister();
                    } else {
                        ToastUtils.toastShow(getContext(), "请先阅读并同意用户及隐私协议");
                    }
                } else {
                    initRegister();
                }
            }
        });
        iv_login_refurbish = mView.findViewById(TwUtils.getResId("id", "iv_login_refurbish"));
        eltator_tv_accept_agreement = mView.findViewById(TwUtils.getResId("id", "eltator_tv_accept_agreement"));
        // setFlags replaces all paint flags with underline, so anti-aliasing is restored right
        // after.
        eltator_tv_accept_agreement.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        eltator_tv_accept_agreement.getPaint().setAntiAlias(true);
        //关联上 点击跳到 连接
        eltator_tv_accept_agreement.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the phone login panel, this also passes directLoad=true to the web
                // activity.
                getContext().startActivity(new Intent(getContext(), TwCommonWebActivity.class).putExtra("directLoad", true).putExtra("url", BaseService.XIEYIHTML));
            }
        });

        eltator_cb_accept_agreement = mView.findViewById(TwUtils.getResId("id", "eltator_cb_accept_agreement"));

        // With isCheck on, the box starts unticked and the user has to tick it; otherwise the
        // layout default is kept.
        if (TwConnectSDK.getInstance().isCheck()) {
            if (eltator_cb_accept_agreement != null) {
                eltator_cb_accept_agreement.setChecked(false);
            }
        }

        iv_login_refurbish.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                initData();
            }
        });
        eltator_cb_account_login_hide_show = mView.findViewById(TwUtils.getResId("id", "eltator_cb_account_login_hide_show"));
        // Checked shows the password as plain text and unchecked masks it; the cursor is then
        // moved to the end of the text.
        eltator_cb_account_login_hide_show.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    mEtAccountLoginPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    mEtAccountLoginPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                mEtAccountLoginPassword.setSelection(mEtAccountLoginPassword.length());
            }
        });
        initListern();
    }

    /**
     * Registration runs only from the manager's success callback, and a new manager is created on
     * each attempt.
     */
    private void initVerification() {
        VerificationCodeManager manager = new VerificationCodeManager(mActivity, new VerificationCodeManager.VerifyAfterListern() {
            @Override
            public void verifySuccessfully() {
                startRegister();
            }

            @Override
            public void verificationFailed() {

            }
        });
        manager.initLoad();
    }

    /**
     * Sends the current field contents, so a user-edited account or password is what gets
     * registered. Unlike the fetch, no loading dialog is shown here. On success the registration
     * report is always sent, with no reg check.
     */
    private void startRegister() {
        LogReportUtils.getDefault().onIntervalReport("60");
        TwHttpUtils.getInstance().postBASE_URL().addDo("quick_register")
                .addParams("uname", mEtaccount_login_account.getText().toString())
                .addParams("pwd", mEtAccountLoginPassword.getText().toString())
                .build().execute(new CallBackAdapter<LoginReturn>(LoginReturn.class) {
            @Override
            protected void onError(int backCode, String message) {
                ToastUtils.toastShow(mActivity, message);
            }

            @Override
            protected void onNext(LoginReturn loginReturn) {
                TwLoginControl.getInstance().startFloatViewService(mActivity, loginReturn.getUname(), loginReturn.getPwd(), true, "2", loginReturn.getCancel_reset_login(), loginReturn.getCancel_reset_msg(), true);
                LogReportUtils.getDefault().onRegisterReport(loginReturn.getUname(), loginReturn.getUid());
            }
        });
    }

    /**
     * If the account fetch failed, the account field stays empty and this stops with the "未获取账号"
     * toast. The password check then catches a pair whose password was cleared by deleting the
     * account text.
     */
    protected void initRegister() {
        if (TextUtils.isEmpty(mEtaccount_login_account.getText())) {
            ToastUtils.toastShow(mActivity, "未获取账号");
            return;
        }
        if (TextUtils.isEmpty(mEtAccountLoginPassword.getText())) {
            ToastUtils.toastShow(mActivity, "未获取密码");
            return;
        }
        if (TwConnectSDK.getInstance().isNeedVerification()) {
            initVerification();
        } else {
            startRegister();
        }
    }
}
