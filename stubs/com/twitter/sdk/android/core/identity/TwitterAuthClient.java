/*
 * Stand-in for the Twitter Kit sign-in library (not on Maven Central), plain: only the members
 * the code calls.
 */
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

import standin.signin.SignInActivity;

/**
 * Signs the player in: authorize opens the sign-in page (standin.signin.SignInActivity) for a
 * result, which onActivityResult hands on (extras "user_id", "user_name", "token", "secret"), or a
 * failure when it was cancelled.
 */
public class TwitterAuthClient {
    private static final int REQUEST_CODE = 140;
    private Callback<TwitterSession> mCallback;

    public int getRequestCode() {
        return REQUEST_CODE;
    }

    public void authorize(Activity activity, Callback<TwitterSession> callback) {
        mCallback = callback;
        activity.startActivityForResult(SignInActivity.intent(activity, "Twitter"), REQUEST_CODE);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Callback<TwitterSession> callback = mCallback;
        if (requestCode != REQUEST_CODE || callback == null) {
            return;
        }
        mCallback = null;
        if (resultCode == Activity.RESULT_OK && data != null) {
            TwitterAuthToken token = new TwitterAuthToken(data.getStringExtra("token"), data.getStringExtra("secret"));
            callback.success(new Result<>(new TwitterSession(token, data.getLongExtra("user_id", 0),
                    data.getStringExtra("user_name"))));
        } else {
            callback.failure(new TwitterException("Authorization failed, request was canceled."));
        }
    }
}
