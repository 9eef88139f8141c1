/*
 * Stand-in for the Naver login library (com.nhn.android.naverlogin), a sign-in service that can't
 * be had, plain: the members the code calls. Its sign-in page is standin.signin.SignInActivity.
 */
package com.nhn.android.naverlogin;

import android.app.Activity;
import android.content.Context;

import com.alibaba.fastjson.JSONObject;

import standin.signin.SignInActivity;

/**
 * Logs the player in on the login page, keeps the access token, and answers the profile API
 * (/v1/nid/me) for the user the token is of; nothing is sent anywhere.
 */
public class OAuthLogin {
    private static final OAuthLogin INSTANCE = new OAuthLogin();
    private volatile String mAccessToken;
    private volatile String mUserId;
    private volatile String mUserName;
    private volatile String mLastError = "";

    public static OAuthLogin getInstance() {
        return INSTANCE;
    }

    public boolean init(Context context, String clientId, String clientSecret, String clientName) {
        return true;
    }

    public void startOauthLoginActivity(Activity activity, final OAuthLoginHandler handler) {
        SignInActivity.listen("Naver", (resultCode, data) -> {
            boolean success = resultCode == Activity.RESULT_OK && data != null;
            if (success) {
                mAccessToken = data.getStringExtra("token");
                mUserId = String.valueOf(data.getLongExtra("user_id", 0));
                mUserName = data.getStringExtra("user_name");
            } else {
                mLastError = "user_cancel";
            }
            handler.post(() -> handler.run(success));
        });
        activity.startActivity(SignInActivity.intent(activity, "Naver"));
    }

    public String getAccessToken(Context context) {
        return mAccessToken;
    }

    public String getLastErrorDesc(Context context) {
        return mLastError;
    }

    /** The API's JSON reply; blocks, as the library's does, so it is called off the main thread. */
    public String requestApi(Context context, String accessToken, String url) {
        JSONObject reply = new JSONObject();
        if (accessToken == null || !accessToken.equals(mAccessToken) || !url.endsWith("/v1/nid/me")) {
            reply.put("resultcode", "024");
            reply.put("message", "Authentication failed");
            return reply.toJSONString();
        }
        JSONObject profile = new JSONObject();
        profile.put("id", mUserId);
        profile.put("name", mUserName);
        reply.put("resultcode", "00");
        reply.put("message", "success");
        reply.put("response", profile);
        return reply.toJSONString();
    }

    public void logout(Context context) {
        mAccessToken = null;
    }
}
