/*
 * Wraps Naver's OAuthLogin singleton. init configures it with the client id and secret from string
 * resources and with the app name. login initialises on demand and starts Naver's login activity.
 * On success, login reads the access token and fetches the profile on a new thread, because
 * requestApi returns its reply synchronously. profile parses that reply and posts the outcome to
 * the main looper. A failed login is reported straight from the login handler.
 */
package com.elvano.sdk.gtarcade.common.oauth.naver;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elvano.sdk.gtarcade.common.oauth.LoginThirdCallback;
import com.elvano.sdk.gtarcade.common.oauth.OAuthUser;
import com.elvano.sdk.gtarcade.common.util.Tools;
import com.elvano.sdk.gtarcade.module.base.GtaLog;
import com.nhn.android.naverlogin.OAuthLogin;
import com.nhn.android.naverlogin.OAuthLoginHandler;

/**
 * Signs the player in with Naver. init runs at the SDK's init with the app's client id and secret
 * (the string resources "naver_client_id" and "naver_client_secret"); login opens Naver's login,
 * then reads the player's id and name from Naver's profile API, off the main thread.
 */
public final class NaverManager {
    private static final String PROFILE_URL = "https://openapi.naver.com/v1/nid/me";
    private static NaverManager sInstance;
    /**
     * Holds the application context. It also shows whether init has run: login checks it, and
     * logout skips when it is null.
     */
    private Context mContext;

    private NaverManager() {
    }

    public static synchronized NaverManager getInstance() {
        if (sInstance == null) {
            sInstance = new NaverManager();
        }
        return sInstance;
    }

    public void init(Context context) {
        mContext = context.getApplicationContext();
        OAuthLogin.getInstance().init(mContext, string(mContext, "naver_client_id"),
                string(mContext, "naver_client_secret"), Tools.getAppName(mContext));
    }

    public void login(Activity activity, final LoginThirdCallback callback) {
        if (mContext == null) {
            // This lets login work even when the SDK's init never ran; the activity's application
            // context is used instead.
            init(activity);
        }
        OAuthLogin.getInstance().startOauthLoginActivity(activity, new OAuthLoginHandler() {
            @Override
            public void run(boolean success) {
                if (!success) {
                    callback.onFilure("Naver login failed: " + OAuthLogin.getInstance().getLastErrorDesc(mContext));
                    return;
                }
                // The token is read before the thread starts and handed in as a final value.
                final String token = OAuthLogin.getInstance().getAccessToken(mContext);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        profile(token, callback);
                    }
                }).start();
            }
        });
    }

    private void profile(String token, final LoginThirdCallback callback) {
        // This network request runs on the background thread started by login.
        String reply = OAuthLogin.getInstance().requestApi(mContext, token, PROFILE_URL);
        GtaLog.d("Naver profile: " + reply);
        JSONObject profile = null;
        try {
            JSONObject json = JSON.parseObject(reply);
            // Only a resultcode of "00" with a response object counts. Any other code, a null
            // parse result or malformed JSON leaves profile null, which becomes onFilure.
            if (json != null && "00".equals(json.getString("resultcode"))) {
                profile = json.getJSONObject("response");
            }
        } catch (RuntimeException e) {
            GtaLog.e("Naver profile parse error: " + e);
        }
        // A user is built only from a parsed response object, but its id and name may still be
        // null if those fields are missing.
        final OAuthUser user = profile == null ? null : new NaverUser();
        if (user != null) {
            user.setUserId(profile.getString("id"));
            user.setShowName(profile.getString("name"));
            user.setToken(token);
        }
        // Posting to the main looper delivers both success and profile failure on the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (user == null) {
                    callback.onFilure("Naver profile failed");
                } else {
                    callback.onSuccess(user);
                }
            }
        });
    }

    public void logout() {
        if (mContext != null) {
            OAuthLogin.getInstance().logout(mContext);
        }
    }

    private static String string(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        // A missing resource yields "", which is then passed to OAuthLogin's init.
        return id == 0 ? "" : context.getString(id);
    }
}
