/*
 * Wraps the Facebook SDK's LoginManager in a process-wide singleton. login creates a fresh
 * CallbackManager and registers a callback that turns a LoginResult into a FacebookUser, then
 * starts a login asking only for public_profile. The host activity must pass its onActivityResult
 * calls through, because the result reaches that callback only through the CallbackManager. A
 * cancel and an error both reach the caller's onFilure, each with its own message.
 */
package com.elvano.sdk.gtarcade.common.oauth.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.elvano.sdk.gtarcade.common.oauth.LoginThirdCallback;
import com.elvano.sdk.gtarcade.common.oauth.OAuthUser;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Collections;

/**
 * Signs the player in with Facebook. init runs at the SDK's init and keeps the application; login
 * opens Facebook's login for the activity, which hands its results to onActivityResult.
 */
public final class FacebookManager {
    private static FacebookManager sInstance;
    /**
     * The singleton holds the application context rather than the caller's, so a passed activity
     * is not kept alive by it.
     */
    private Context mContext;
    private CallbackManager mCallbackManager;

    private FacebookManager() {
    }

    public static synchronized FacebookManager getInstance() {
        if (sInstance == null) {
            sInstance = new FacebookManager();
        }
        return sInstance;
    }

    public void init(Context context) {
        mContext = context.getApplicationContext();
    }

    public void login(Activity activity, final LoginThirdCallback callback) {
        // Each login replaces the previous CallbackManager, so onActivityResult delivers only to
        // the latest login.
        mCallbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                AccessToken accessToken = result.getAccessToken();
                Profile profile = Profile.getCurrentProfile();
                OAuthUser user = new FacebookUser();
                user.setUserId(accessToken.getUserId());
                user.setToken(accessToken.getToken());
                // No current profile yields an empty name rather than null.
                user.setShowName(profile == null ? "" : profile.getName());
                callback.onSuccess(user);
            }

            @Override
            public void onCancel() {
                callback.onFilure("Facebook login cancelled");
            }

            @Override
            public void onError(FacebookException error) {
                callback.onFilure("Facebook login error: " + error.getMessage());
            }
        });
        LoginManager.getInstance().logInWithReadPermissions(activity, Collections.singletonList("public_profile"));
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Before any login there is no callback manager, so the result is dropped.
        if (mCallbackManager != null) {
            mCallbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void logout() {
        LoginManager.getInstance().logOut();
    }
}
