package com.elvano.sdk.gtarcade.module.login;

import android.content.Intent;
import android.view.View;

import com.elvano.sdk.gtarcade.SdkActivity;
import com.elvano.sdk.gtarcade.callback.AuthInfo;
import com.elvano.sdk.gtarcade.common.oauth.LoginThirdCallback;
import com.elvano.sdk.gtarcade.common.oauth.OAuthUser;
import com.elvano.sdk.gtarcade.common.oauth.facebook.FacebookManager;
import com.elvano.sdk.gtarcade.common.oauth.google.GoogleManager;
import com.elvano.sdk.gtarcade.common.oauth.naver.NaverManager;
import com.elvano.sdk.gtarcade.common.oauth.twitter.TwitterManager;
import com.elvano.sdk.gtarcade.common.util.ToastUtils;
import com.elvano.sdk.gtarcade.common.util.Tools;
import com.elvano.sdk.gtarcade.constant.Constants;
import com.elvano.sdk.gtarcade.module.BaseModel;
import com.elvano.sdk.gtarcade.module.base.GtaLog;
import com.elvano.sdk.gtarcade.module.login.view.LoginLayout;

/**
 * The login with one third-party service (extra "link_type": Facebook, Twitter, Google or Naver):
 * the service's sign-in opens at once, and its button opens it again after a failed or cancelled
 * one. The sign-in logs in (with "is_self_single_login", switches to) the account it reaches; that
 * login closes the screen.
 */
public class LoginOauthModel extends BaseModel {
    private final int mLinkType;
    private final boolean mIsSwitch;

    public LoginOauthModel(SdkActivity activity, Intent intent) {
        mSdkActivity = activity;
        Constants.LOGIN_MODEL_EXIT = 0;
        mLinkType = intent.getIntExtra("link_type", AuthInfo.TYPE_FACEBOOK);
        mIsSwitch = intent.getBooleanExtra("is_self_single_login", false);
        LoginLayout layout = new LoginLayout(activity);
        layout.setCloseLoginMsg("第三方登录页");
        String[] button = button(mLinkType);
        layout.addButton(button[0], Tools.getString(activity, button[1]),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!isClickTooQuick()) {
                            signIn(mSdkActivity, mLinkType, mIsSwitch);
                        }
                    }
                });
        mSdkActivity.setContentView(layout);
        signIn(mSdkActivity, mLinkType, mIsSwitch);
    }

    /**
     * The icon and text of the service's button.
     */
    private static String[] button(int linkType) {
        switch (linkType) {
            case AuthInfo.TYPE_TWITTER:
                return new String[] {"yz_ic_login_twitter", "login_twitter"};
            case AuthInfo.TYPE_GOOGLE:
                return new String[] {"yz_ic_login_google", "login_google"};
            case AuthInfo.TYPE_NAVER:
                return new String[] {"yz_ic_login_naver", "login_naver"};
            default:
                return new String[] {"yz_ic_login_facebook", "login_facebook"};
        }
    }

    /**
     * Signs in with the service of the link type on the screen, which hands its activity results
     * to onSignInResult, then logs in (or switches) with the sign-in. A failed or cancelled sign-in
     * is told and leaves the screen open.
     */
    static void signIn(final SdkActivity activity, int linkType, final boolean isSwitch) {
        LoginThirdCallback callback = new LoginThirdCallback() {
            @Override
            public void onSuccess(OAuthUser user) {
                if (isSwitch) {
                    LoginManager.getInstance().switchOauthRequest(activity, user);
                } else {
                    LoginManager.getInstance().oauthRequest(activity, user);
                }
            }

            @Override
            public void onFilure(String msg) {
                GtaLog.i("third-party sign-in failed: " + msg);
                ToastUtils.show(activity, msg);
            }
        };
        switch (linkType) {
            case AuthInfo.TYPE_TWITTER:
                TwitterManager.getInstance().init(activity);
                TwitterManager.getInstance().login(activity, callback);
                break;
            case AuthInfo.TYPE_GOOGLE:
                GoogleManager.getInstance().login(activity, callback);
                break;
            case AuthInfo.TYPE_NAVER:
                NaverManager.getInstance().login(activity, callback);
                break;
            default:
                FacebookManager.getInstance().login(activity, callback);
                break;
        }
    }

    /**
     * Hands an activity result to the services' sign-ins; each takes its own.
     */
    static void onSignInResult(int requestCode, int resultCode, Intent data) {
        FacebookManager.getInstance().onActivityResult(requestCode, resultCode, data);
        TwitterManager.getInstance().onActivityResult(requestCode, resultCode, data);
        GoogleManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        onSignInResult(requestCode, resultCode, data);
    }

    @Override
    protected String getBackModel() {
        Constants.LOGIN_MODEL_EXIT = 1;
        LoginManager.getInstance().loginCancel("第三方登录页");
        return super.getBackModel();
    }

    @Override
    public void onDestroy() {
        if (Constants.LOGIN_MODEL_EXIT == 0 && Constants.EXIT_TYPE == 0) {
            GtaLog.debugLog("异常关闭了第三方登录页");
            LoginManager.getInstance().loginFailed("异常关闭 第三方登录页");
        }
        super.onDestroy();
    }
}
