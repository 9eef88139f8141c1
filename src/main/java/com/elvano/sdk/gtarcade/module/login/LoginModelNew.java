package com.elvano.sdk.gtarcade.module.login;

import android.content.Intent;
import android.view.View;

import com.elvano.sdk.gtarcade.SdkActivity;
import com.elvano.sdk.gtarcade.SdkManager;
import com.elvano.sdk.gtarcade.callback.AuthInfo;
import com.elvano.sdk.gtarcade.common.util.Tools;
import com.elvano.sdk.gtarcade.config.GameConfig;
import com.elvano.sdk.gtarcade.constant.Constants;
import com.elvano.sdk.gtarcade.module.BaseModel;
import com.elvano.sdk.gtarcade.module.base.GtaLog;
import com.elvano.sdk.gtarcade.module.login.view.LoginLayout;

/**
 * The login screen: play as a guest (unless the game has no guests), log in with an account, or
 * sign in with Facebook, Twitter, Google or Naver. LOGIN_MODEL_EXIT is 1 once the screen was left
 * on purpose (a login done, the account login opened, back), so onDestroy can tell an unexpected
 * close.
 */
public class LoginModelNew extends BaseModel {
    private static final String MODEL = "com.elvano.sdk.gtarcade.module.login.LoginModelNew";

    public LoginModelNew(SdkActivity activity, Intent intent) {
        mSdkActivity = activity;
        Constants.LOGIN_MODEL_EXIT = 0;
        LoginLayout layout = new LoginLayout(activity);
        GameConfig config = SdkManager.getInstance().getConfig();
        if (config == null || !config.isIsdeleteGuest()) {
            layout.addButton("yz_ic_guest", Tools.getString(activity, "gta_guest_login"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isClickTooQuick()) {
                        LoginManager.getInstance().guestLogin(mSdkActivity, false, null);
                    }
                }
            });
        }
        layout.addButton("yz_ic_gtarcade_new", Tools.getString(activity, "gta_account_login"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                leave();
                LoginManager.getInstance().loginGtarcade(mSdkActivity, true, MODEL);
            }
        });
        addOauthButton(layout, "yz_ic_login_facebook", "login_facebook", AuthInfo.TYPE_FACEBOOK);
        addOauthButton(layout, "yz_ic_login_twitter", "login_twitter", AuthInfo.TYPE_TWITTER);
        addOauthButton(layout, "yz_ic_login_google", "login_google", AuthInfo.TYPE_GOOGLE);
        addOauthButton(layout, "yz_ic_login_naver", "login_naver", AuthInfo.TYPE_NAVER);
        mSdkActivity.setContentView(layout);
    }

    /**
     * A button that signs in with the service of the link type and logs in with that sign-in.
     */
    private void addOauthButton(LoginLayout layout, String icon, String text, final int linkType) {
        layout.addButton(icon, Tools.getString(mSdkActivity, text), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isClickTooQuick()) {
                    LoginOauthModel.signIn(mSdkActivity, linkType, false);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LoginOauthModel.onSignInResult(requestCode, resultCode, data);
    }

    private void leave() {
        Constants.LOGIN_MODEL_EXIT = 1;
        mSdkActivity.finish();
    }

    @Override
    protected String getBackModel() {
        Constants.LOGIN_MODEL_EXIT = 1;
        LoginManager.getInstance().loginCancel("登录页");
        return super.getBackModel();
    }

    @Override
    public void onDestroy() {
        if (Constants.LOGIN_MODEL_EXIT == 0 && Constants.EXIT_TYPE == 0) {
            GtaLog.debugLog("异常关闭了登录页");
            LoginManager.getInstance().loginFailed("异常关闭 登录页");
        }
        super.onDestroy();
    }
}
