/*
 * Builds the account login screen and resets the global GTARCADE_LOGIN_MODEL_EXIT to 0 when it
 * starts. The login button sends the typed credentials through LoginManager.loginRequest, and
 * refusals come back to mErrorListener. Each planned way out (forgot password, back) sets the flag
 * to 1 before leaving. When the flag is still 0 and EXIT_TYPE is 0, onDestroy takes the close as
 * unexpected and reports the login as failed. Back also hands the typed username to the screen it
 * returns to.
 */
package com.elvano.sdk.gtarcade.module.login;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.elvano.sdk.gtarcade.SdkActivity;
import com.elvano.sdk.gtarcade.common.view.SecondaryGtaCenterLayout;
import com.elvano.sdk.gtarcade.constant.Constants;
import com.elvano.sdk.gtarcade.module.BaseModel;
import com.elvano.sdk.gtarcade.module.account.forgotpsw.ForgotpswManager;
import com.elvano.sdk.gtarcade.module.base.Account;
import com.elvano.sdk.gtarcade.module.base.GtaLog;
import com.elvano.sdk.gtarcade.module.base.response.SessionResponse;
import com.elvano.sdk.gtarcade.module.login.view.GtarcadeLoginLayout;

/**
 * The account login: email and password (a stored account's email filled in, extra "account"),
 * with the captcha when the server asks for one. Extras: "go_to_page", the screen back returns to
 * (none: back cancels the login); "show_close"; "is_self_single_login", a switch of account. A
 * refused login shows the server's message (LoginManager) and keeps the screen.
 */
public class GtarcadeLoginModelNew extends BaseModel {
    private static final String MODEL = "com.elvano.sdk.gtarcade.module.login.GtarcadeLoginModelNew";
    /** The statuses of a login the server wants a captcha for; LoginManager shows no message then. */
    static final int STATUS_CAPTCHA = 15;
    static final int STATUS_CAPTCHA_WRONG = 17;

    private final GtarcadeLoginLayout mLayout;
    private final String mGoToPage;
    private final boolean mIsSwitch;

    public GtarcadeLoginModelNew(SdkActivity activity, Intent intent) {
        mSdkActivity = activity;
        // The flag is static and shared, so it must be reset for each new screen. Any new way out
        // must set it to 1 before finishing, or onDestroy reports a failure.
        Constants.GTARCADE_LOGIN_MODEL_EXIT = 0;
        mGoToPage = intent.getStringExtra("go_to_page");
        mIsSwitch = intent.getBooleanExtra("is_self_single_login", false);
        mLayout = new GtarcadeLoginLayout(activity);
        // When the extra is missing, the close control is shown by default.
        mLayout.setEnableClose(intent.getBooleanExtra("show_close", true));
        Account account = (Account) intent.getSerializableExtra("account");
        // A null account or empty username leaves the field as the layout sets it.
        if (account != null && !TextUtils.isEmpty(account.getUsername())) {
            mLayout.setUsername(account.getUsername());
        }
        mLayout.setOnLoginListener(new SecondaryGtaCenterLayout.onLoginListener() {
            @Override
            public void onClick(String account, String password, String captcha, String key) {
                // mIsSwitch makes the request a switch of account, and refusals come back to
                // mErrorListener.
                LoginManager.getInstance().loginRequest(mSdkActivity, account, password, captcha, key, mIsSwitch,
                        mErrorListener);
            }
        });
        mLayout.setForgetPswListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before finish, because destroying the screen runs onDestroy, which checks
                // this flag.
                Constants.GTARCADE_LOGIN_MODEL_EXIT = 1;
                mSdkActivity.finish();
                // The typed username carries over to the forgot-password flow, and MODEL gives it
                // a page to return to.
                ForgotpswManager.getInstance().forgotPassword(mSdkActivity, MODEL, mLayout.getUsername());
            }
        });
        mSdkActivity.setContentView(mLayout);
    }

    /**
     * Field initializers run before the constructor body, so this is set by the time the login
     * listener passes it on.
     */
    private final onLoginErrorListener mErrorListener = new onLoginErrorListener() {
        @Override
        public void onError(SessionResponse response, int status, String captchaKey, String userName, String password) {
            GtaLog.d("account login refused: " + status + "|" + response.getDesc());
            // Only statuses 15 and 17 change the screen, for example 17 shows the captcha again
            // with the server's text. Every other status is only logged here.
            if (status == STATUS_CAPTCHA || status == STATUS_CAPTCHA_WRONG) {
                mLayout.showCaptcha(response.getDesc());
            }
        }
    };

    @Override
    protected String getBackModel() {
        // Set before any cancel, so that onDestroy does not also report a failure for the same
        // close.
        Constants.GTARCADE_LOGIN_MODEL_EXIT = 1;
        // A null or empty page means there is no earlier screen, so back cancels the whole login.
        if (TextUtils.isEmpty(mGoToPage)) {
            LoginManager.getInstance().loginCancel("账号登录页");
        }
        return mGoToPage;
    }

    @Override
    protected String getBackParameter() {
        // The username typed so far, handed to the screen that back returns to.
        return mLayout.getUsername();
    }

    @Override
    public void onDestroy() {
        // A flag still at 0 means no planned way out ran. Together with EXIT_TYPE at 0, the close
        // counts as an unexpected end of the login.
        if (Constants.GTARCADE_LOGIN_MODEL_EXIT == 0 && Constants.EXIT_TYPE == 0) {
            GtaLog.debugLog("异常关闭了账号登录页");
            LoginManager.getInstance().loginFailed("异常关闭 账号登录页");
        }
        // Runs after the check, so the base cleanup happens whether or not a failure was reported.
        super.onDestroy();
    }
}
