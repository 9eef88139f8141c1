/*
 * Wraps Twitter Kit login as a lazily created singleton that turns a Twitter session into an
 * OAuthUser for a LoginThirdCallback. init registers TwitterCore with Fabric using a key and
 * secret read from manifest metadata. login stores the activity and callback, then starts
 * authorization through one shared TwitterAuthClient. The host activity's onActivityResult must be
 * forwarded here so that same client can complete the flow. Success hands the user to the
 * callback, and each failure path logs and sends three analytics reports.
 */
package com.elvano.sdk.gtarcade.common.oauth.twitter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;
import com.elvano.sdk.gtarcade.common.oauth.LoginThirdCallback;
import com.elvano.sdk.gtarcade.common.oauth.OAuthUser;
import com.elvano.sdk.gtarcade.common.util.GtaAnalysisUtils;
import com.elvano.sdk.gtarcade.common.util.Tools;
import com.elvano.sdk.gtarcade.module.base.GtaLog;

import io.fabric.sdk.android.Fabric;
import io.fabric.sdk.android.services.common.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class TwitterManager {

    /**
     * Created on first use by getTwitterAuthClient; authorize and onActivityResult must reach this
     * same instance for the result to come back to the pending login.
     */
    volatile TwitterAuthClient authClient;
    /**
     * Read when authorization completes, not when it starts, so a second login call before the
     * first finishes makes both results go to the newer callback.
     */
    private LoginThirdCallback mCallback;
    private Activity mActivity;
    private static TwitterManager sTwitterManager;

    private TwitterManager() {

    }

    /**
     * The class-level lock makes concurrent first calls create only one instance.
     */
    public static final synchronized TwitterManager getInstance() {

        if (sTwitterManager == null) {
            sTwitterManager = new TwitterManager();
        }
        return sTwitterManager;
    }

    /**
     * Results with other request codes are ignored, and any exception from the client is logged
     * and swallowed rather than passed to the caller.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        try {
            if (requestCode == getTwitterAuthClient().getRequestCode()) {

                getTwitterAuthClient().onActivityResult(requestCode, resultCode, data);
            }
        } catch (Exception e) {
            GtaLog.e("Twitter login error: " + e);
            Log.e("Twitter login result,", "Twitter login error: " + e);
            e.printStackTrace();
        }

    }



    /**
     * Creates the client once and returns the same object on every later call.
     */
    private synchronized TwitterAuthClient getTwitterAuthClient() {

        if (authClient == null) {
            synchronized (TwitterLoginButton.class) {
                if (authClient == null) {
                    authClient = new TwitterAuthClient();
                }
            }
        }

        return authClient;
    }

    /**
     * Uses the application context so Fabric keeps no reference to the calling activity.
     */
    public void init(Context context) {

        String twitterKey = Tools.getMetaData(context, "com.twitter.sdk.key");
        String twitterSecret = Tools.getMetaData(context, "com.twitter.sdk.secret");
        TwitterAuthConfig authConfig = new TwitterAuthConfig(twitterKey, twitterSecret);

        Fabric.with(context.getApplicationContext(), new TwitterCore(authConfig));
    }

    public void login(Activity activity, LoginThirdCallback callback) {

        mActivity = activity;
        mCallback = callback;

        // Runs before authorize, so a null or finishing activity is first handed to Fabric's
        // logOrThrowIllegalStateException.
        checkActivity(activity);

        getTwitterAuthClient().authorize(mActivity, new Callback<TwitterSession>() {
            @Override
            public void success(Result<TwitterSession> result) {

                // msg stays null only when the callback received a user; every other branch sets
                // it, and a non-empty msg triggers the failure logging and reports below.
                String msg = null;

                if (result != null) {

                    TwitterSession data = result.data;

                    if (data != null) {

                        GtaLog.d(String.format("twitter callback:%s", data.getUserName()));

                        OAuthUser user = new TwitterUser();
                        user.setUserId(String.valueOf(data.getUserId()));
                        user.setShowName(data.getUserName());

                        TwitterAuthToken authToken = data.getAuthToken();
                        String token = authToken.token;
                        String secret = authToken.secret;

                        // Packs both token parts as JSON, for example token t and secret s give
                        // {"oauth_token":"t","oauth_token_secret":"s"}, which becomes the user's
                        // token string.
                        try {
                            JSONObject object = new JSONObject();
                            object.put("oauth_token", token);
                            object.put("oauth_token_secret", secret);

                            user.setToken(object.toString());

                            if (mCallback != null) {

                                mCallback.onSuccess(user);
                            } else {

                                msg = "Twitter login 失败，callback为空";
                            }
                        } catch (JSONException e) {
                            msg = "Twitter login 失败 : " + e.getLocalizedMessage();
                            e.printStackTrace();
                        }

                    } else {

                        msg = "Twitter login 失败，授权登录返回 TwitterSession 为空";
                    }
                } else {

                    msg = "Twitter login 失败，授权登录返回 result 为空";
                }

                // The three reports run in order from first to third level, with the third
                // carrying the specific failure message.
                if (!TextUtils.isEmpty(msg)) {
                    GtaLog.d(msg);
                    Log.i("Twitter login ", msg);
                    GtaAnalysisUtils.getInstance().reportFirst("LoginFailed", "登录失败", "4");
                    GtaAnalysisUtils.getInstance().reportSecond("NormalLoginFailed", "普通登录失败", "4.3", "google授权登录返回数据异常,clientId is null");
                    GtaAnalysisUtils.getInstance().reportThird("TwitterLoginFailed", "到达Twitter授权登录失败页", "4.3.5", msg);
                }
            }

            @Override
            public void failure(TwitterException x) {

                GtaLog.e("Twitter login error: " + x);
                Log.e("Twitter login result,", "Twitter login error: " + x);

                // The callback gets only the exception message, but the reports below are sent
                // whether or not a callback is set.
                if (mCallback != null) {

                    mCallback.onFilure(x.getMessage());
                } else {

                    Log.i("Twitter login ", "失败，callback为空");
                }
                GtaAnalysisUtils.getInstance().reportFirst("LoginFailed", "登录失败", "4");
                GtaAnalysisUtils.getInstance().reportSecond("NormalLoginFailed", "普通登录失败", "4.3", "google授权登录返回数据异常,clientId is null");
                GtaAnalysisUtils.getInstance().reportThird("TwitterLoginFailed", "到达Twitter授权登录失败页", "4.3.5", x.getLocalizedMessage());
            }
        });
    }

    /**
     * The empty branch means a live activity passes silently; only a null or finishing one reaches
     * the Fabric check.
     */
    private void checkActivity(Activity activity) {

        if (activity != null && !activity.isFinishing()) {

        } else {
            CommonUtils.logOrThrowIllegalStateException("Twitter", "TwitterLoginButton requires an activity. Override getActivity to provide the activity for this button.");
        }
    }

}
