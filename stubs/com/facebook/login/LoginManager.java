/*
 * Stand-in for the Facebook SDK's login (com.facebook), a sign-in service that can't be had, plain:
 * the members the code calls. Its sign-in page is standin.signin.SignInActivity.
 */
package com.facebook.login;

import android.app.Activity;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.Profile;

import java.util.Collection;

import standin.signin.SignInActivity;

/**
 * Logs the player in on the login page (for a result) and out. The page's result reaches the
 * callback registered with the CallbackManager the activity hands it to.
 */
public class LoginManager {
    private static final int REQUEST_CODE = 64206;
    private static final LoginManager INSTANCE = new LoginManager();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(REQUEST_CODE, (resultCode, data) -> {
            if (resultCode == Activity.RESULT_OK && data != null) {
                String userId = String.valueOf(data.getLongExtra("user_id", 0));
                AccessToken token = new AccessToken(data.getStringExtra("token"), userId);
                AccessToken.setCurrentAccessToken(token);
                Profile.setCurrentProfile(new Profile(userId, data.getStringExtra("user_name")));
                callback.onSuccess(new LoginResult(token));
            } else {
                callback.onCancel();
            }
        });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        activity.startActivityForResult(SignInActivity.intent(activity, "Facebook"), REQUEST_CODE);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }
}
