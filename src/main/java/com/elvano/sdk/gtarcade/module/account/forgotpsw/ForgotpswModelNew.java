/*
 * Runs the password-recovery screen and turns the layout's button clicks into ForgotpswManager
 * requests. The send-code click asks the server to send a code for the first input's text, and the
 * confirm click checks that code. A successful check finishes this activity and opens the reset
 * page with the account and code. Every deliberate exit sets the shared static
 * Constants.FORGOT_PASSWORD_MODEL_EXIT to 1. onDestroy reports a login failure when the flag is
 * still 0 and Constants.EXIT_TYPE is also 0. Back navigation returns the go_to_page extra, and an
 * empty one also fails the login.
 */
package com.elvano.sdk.gtarcade.module.account.forgotpsw;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.elvano.android.framework.exception.HttpException;
import com.elvano.sdk.gtarcade.SdkActivity;
import com.elvano.sdk.gtarcade.callback.ForgotPasswordCallback;
import com.elvano.sdk.gtarcade.common.util.GtaAnalysisUtils;
import com.elvano.sdk.gtarcade.common.util.ToastUtils;
import com.elvano.sdk.gtarcade.common.util.Tools;
import com.elvano.sdk.gtarcade.common.view.ButtonLayoutCommon;
import com.elvano.sdk.gtarcade.common.view.InputLayoutCommon;
import com.elvano.sdk.gtarcade.constant.Constants;
import com.elvano.sdk.gtarcade.module.BaseModel;
import com.elvano.sdk.gtarcade.module.base.GtaLog;
import com.elvano.sdk.gtarcade.module.base.response.ForgotPasswordRESponse;
import com.elvano.sdk.gtarcade.module.login.LoginManager;

public class ForgotpswModelNew extends BaseModel {

    private ButtonLayoutCommon btn;
    private String goToPage;
    private String userName;

    public ForgotpswModelNew(SdkActivity activity, Intent intent) {
        mSdkActivity = activity;
        // The flag is cleared on every construction, so a value of 1 left by an earlier page
        // cannot hide an abnormal close of this one.
        Constants.FORGOT_PASSWORD_MODEL_EXIT = 0;
        ForgotpswLayout layout = new ForgotpswLayout(activity);
        layout.setOverScrollMode(View.OVER_SCROLL_NEVER);
        layout.setVerticalScrollBarEnabled(false);
        layout.setHorizontalScrollBarEnabled(false);
        // Either extra can be null when the caller did not set it, and the username is only
        // prefilled when the account extra is non-empty.
        goToPage = intent.getStringExtra("go_to_page");
        userName = intent.getStringExtra("account");
        if (!TextUtils.isEmpty(userName)) {
            layout.setUsername(userName);
        }
        mSdkActivity.setContentView(layout);
        layout.setSendCodeViewClickListener(sendCodeViewClickListener);
        layout.setBtnClickListener(btnClickListener);
        // Reports an analytics "Start" event for reaching this page.
        GtaAnalysisUtils.getInstance().reportThird("Start", "到达密码找回页", "10.1.1");
    }

    @Override
    public void onDestroy() {
        // Both flags being 0 means none of the exit paths ran (a successful code check, a
        // successful account check or back navigation). The close is then reported to LoginManager
        // as a failed login.
        if (Constants.FORGOT_PASSWORD_MODEL_EXIT == 0 && Constants.EXIT_TYPE == 0) {
            GtaLog.debugLog("异常关闭了忘记密码页");
            LoginManager.getInstance().loginFailed("异常关闭 忘记密码页");
        }
        super.onDestroy();
        GtaAnalysisUtils.getInstance().reportThird("Leave", "离开找回密码页", "10.1.2");
    }

    ForgotpswLayout.SendCodeViewClickListener sendCodeViewClickListener = new ForgotpswLayout.SendCodeViewClickListener() {
        @Override
        public void onClick(final InputLayoutCommon firstInputLayout, final InputLayoutCommon secondInputLayout) {
            GtaLog.i("InputLayoutCommon:" + firstInputLayout.getText());
            ForgotpswManager.getInstance().sendVerificationCode(mSdkActivity, firstInputLayout.getText(), new ForgotPasswordCallback() {
                @Override
                public void onSuccess(ForgotPasswordRESponse response) {
                    // The countdown on the code input starts only for status 0. Other statuses and
                    // onFailed leave the inputs unchanged and show nothing.
                    if (response.getStatus() == 0) {
                        // The key string is handed to startRunnable to identify this page's code
                        // timer.
                        secondInputLayout.startRunnable(mSdkActivity, "captcha_time_forgot_account");
                    }
                }

                @Override
                public void onFailed(HttpException e, String error) {
                }
            });
        }
    };

    ForgotpswLayout.BtnClickListener btnClickListener = new ForgotpswLayout.BtnClickListener() {
        @Override
        public void onClick(final InputLayoutCommon firstInputLayout, final InputLayoutCommon secondInputLayout) {
            GtaLog.i("InputLayoutCommon:email:" + firstInputLayout.getText());
            // An account that fails isAccountLegitimate stops the flow before any request, and the
            // code field is not checked.
            if (!Tools.isAccountLegitimate(mSdkActivity, firstInputLayout.getText())) {
                GtaLog.i("email is illigal");
                //邮箱不合法
                return;
            }
            // An empty code shows the "gta_bind_captcha" string as a toast instead of calling the
            // server.
            if (TextUtils.isEmpty(secondInputLayout.getText())) {
                GtaLog.i("verify code is empty");
                ToastUtils.show(mSdkActivity, Tools.getString(mSdkActivity, "gta_bind_captcha"));
                return;
            }
            ForgotpswManager.getInstance().checkEmailCode(mSdkActivity, firstInputLayout.getText(), secondInputLayout.getText(), new ForgotPasswordCallback() {
                @Override
                public void onSuccess(ForgotPasswordRESponse response) {
                    GtaLog.i("checkEmailCode success:");
                    if (response.getStatus() == 0) {
                        // The flag is set before finish() so the onDestroy that finishing triggers
                        // does not count as an abnormal close.
                        Constants.FORGOT_PASSWORD_MODEL_EXIT = 1;
                        mSdkActivity.finish();
                        // The checked account and code go to the reset page, with this class's
                        // fully qualified name as the last argument.
                        ForgotpswManager.getInstance().goToResetPassword(mSdkActivity, firstInputLayout.getText(), secondInputLayout.getText(), "com.elvano.sdk.gtarcade.module.account.forgotpsw.ForgotpswModelNew");
                    } else {
                        // For any non-zero status the server's desc text is shown, and the page
                        // stays open for another try.
                        ToastUtils.show(mSdkActivity, response.getDesc());
                    }
                }

                @Override
                public void onFailed(HttpException e, String error) {
                    GtaLog.i("checkEmailCode onFailed");
                }
            });
        }
    };
    /**
     * Checks the account text and, on success, shows the response message when a response exists.
     * It then marks a deliberate exit and navigates back.
     */
    ForgotpswLayout.CheckAccountListener checkAccountListener = new ForgotpswLayout.CheckAccountListener() {
        @Override
        public void onClick(InputLayoutCommon inputLayoutCommon) {
            GtaAnalysisUtils.getInstance().reportThird("Email", "点击发送提交追回邮箱", "10.1.3");
            if (!Tools.isAccountLegitimate(mSdkActivity, inputLayoutCommon.getText())) {
                //邮箱不合法
                return;
            }
            ForgotpswManager.getInstance().checkAccount(mSdkActivity, inputLayoutCommon.getText(), new ForgotPasswordCallback() {
                @Override
                public void onSuccess(ForgotPasswordRESponse response) {
                    if (response != null) {
                        ToastUtils.show(mSdkActivity, response.getMsg());
                    }
                    // The flag is set and back is pressed whatever the response status is,
                    // including a null response.
                    Constants.FORGOT_PASSWORD_MODEL_EXIT = 1;
                    mSdkActivity.onBackPressed();
                }

                @Override
                public void onFailed(HttpException e, String error) {
                }
            });
        }
    };

    @Override
    protected String getBackModel() {
        // Back navigation counts as a deliberate exit. When no go_to_page extra was given, the
        // login is failed here and the empty or null value is returned.
        Constants.FORGOT_PASSWORD_MODEL_EXIT = 1;
        GtaLog.i("goToPage:" + goToPage);
        if (TextUtils.isEmpty(goToPage)) {
            LoginManager.getInstance().loginFailed("离开找回密码页");
        }
        return goToPage;
    }

    @Override
    protected String getBackParameter() {
        return super.getBackParameter();
    }
}
