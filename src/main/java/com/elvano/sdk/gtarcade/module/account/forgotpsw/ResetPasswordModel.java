/*
 * Runs the reset-password screen, using the email and verify_code extras passed in by the recovery
 * page. On confirm it ignores rapid repeat clicks and validates both passwords, then requires them
 * to be equal. It then calls ForgotpswManager.resetPassword with the email, code and both
 * passwords. A status 0 reply finishes this activity and starts the login flow on LoginModelNew.
 * Like the recovery page, it clears Constants.RESET_PASSWORD_MODEL_EXIT on construction and sets
 * it on each deliberate exit. onDestroy reports a failed login when the flag is still 0 and
 * Constants.EXIT_TYPE is 0.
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

public class ResetPasswordModel extends BaseModel {

    private ButtonLayoutCommon btn;
    private String goToPage, email, verifyCode;

    public ResetPasswordModel(SdkActivity activity, Intent intent) {
        mSdkActivity = activity;
        Constants.RESET_PASSWORD_MODEL_EXIT = 0;
        ResetPasswordLayout layout = new ResetPasswordLayout(activity);
        layout.setOverScrollMode(View.OVER_SCROLL_NEVER);
        layout.setVerticalScrollBarEnabled(false);
        layout.setHorizontalScrollBarEnabled(false);
        goToPage = intent.getStringExtra("go_to_page");
        // The email and code are only stored here and are sent unchanged with the reset request.
        email = intent.getStringExtra("email");
        verifyCode = intent.getStringExtra("verify_code");
        mSdkActivity.setContentView(layout);
        layout.setBtnClickListener(btnClickListener);
    }

    @Override
    public void onDestroy() {
        // A close that skipped both the successful reset and back navigation is reported to
        // LoginManager as a failed login.
        if (Constants.RESET_PASSWORD_MODEL_EXIT == 0 && Constants.EXIT_TYPE == 0) {
            GtaLog.debugLog("异常关闭了重设密码页");
            LoginManager.getInstance().loginFailed("异常关闭重设密码页");
        }
        super.onDestroy();
        GtaAnalysisUtils.getInstance().reportThird("Leave", "离开重设密码页", "10.1.2");
    }

    ResetPasswordLayout.BtnClickListener btnClickListener = new ResetPasswordLayout.BtnClickListener() {
        @Override
        public void onClick(final InputLayoutCommon firstInputLayout, final InputLayoutCommon secondInputLayout) {
            // A click that isClickTooQuick flags as too close to the previous one is dropped
            // before any validation.
            if (isClickTooQuick()) {
                GtaLog.i("点击过快，无效");
                return;
            }
            GtaLog.i("InputLayoutCommon:reset password clicked");
            // Each password is checked on its own with isPswLegitimate, and the first failure
            // stops the click.
            if (!Tools.isPswLegitimate(mSdkActivity, firstInputLayout.getText())
                    || !Tools.isPswLegitimate(mSdkActivity, secondInputLayout.getText())) {
                return;
            }
            // The comparison is exact and case-sensitive, so "abc123" and "Abc123" show the
            // "password_inconsistent" toast.
            if (!firstInputLayout.getText().equals(secondInputLayout.getText())) {
                ToastUtils.show(mSdkActivity, Tools.getString(mSdkActivity, "password_inconsistent"));
                return;
            }
            ForgotpswManager.getInstance().resetPassword(mSdkActivity, email, verifyCode, firstInputLayout.getText(), secondInputLayout.getText(), new ForgotPasswordCallback() {
                @Override
                public void onSuccess(ForgotPasswordRESponse response) {
                    // Only status 0 leaves the page. Other statuses and onFailed show nothing and
                    // leave the form in place.
                    if (response.getStatus() == 0) {
                        // The flag is set before finish() so the resulting onDestroy does not
                        // report a failed login while the login page opens.
                        Constants.RESET_PASSWORD_MODEL_EXIT = 1;
                        mSdkActivity.finish();
                        LoginManager.getInstance().loginGtarcade(mSdkActivity, false, "com.elvano.sdk.gtarcade.module.login.LoginModelNew");
                        GtaLog.i("resetPassword success");
                    }
                }

                @Override
                public void onFailed(HttpException e, String error) {
                    GtaLog.i("checkEmailCode onFailed");
                }
            });
        }
    };

    @Override
    protected String getBackModel() {
        // Back navigation counts as a deliberate exit. A missing go_to_page extra also fails the
        // login before the null or empty value is returned.
        Constants.RESET_PASSWORD_MODEL_EXIT = 1;
        GtaLog.i("goToPage:" + goToPage);
        if (TextUtils.isEmpty(goToPage)) {
            LoginManager.getInstance().loginFailed("离开重设密码页");
        }
        return goToPage;
    }

    @Override
    protected String getBackParameter() {
        return super.getBackParameter();
    }
}
