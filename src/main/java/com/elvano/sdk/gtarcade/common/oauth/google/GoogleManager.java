/*
 * Wraps Google Sign-In in a singleton. login stores the caller's callback and builds a client that
 * asks for the default sign-in plus an ID token. It then starts Google's sign-in activity under
 * request code 9001. onActivityResult accepts only that code, takes the pending callback once, and
 * reports either a GoogleUser or the failure's message. The client is kept so that logout can sign
 * out of it.
 */
package com.elvano.sdk.gtarcade.common.oauth.google;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.elvano.sdk.gtarcade.common.oauth.LoginThirdCallback;
import com.elvano.sdk.gtarcade.common.oauth.OAuthUser;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.tasks.Task;

/**
 * Signs the player in with Google: login opens Google's sign-in for the activity, which hands its
 * result to onActivityResult. The ID token is asked for the app's web client id (the string
 * resource "default_web_client_id").
 */
public final class GoogleManager {
    private static final int REQUEST_SIGN_IN = 9001;
    private static GoogleManager sInstance;
    private GoogleSignInClient mClient;
    /**
     * The pending sign-in's listener. It is cleared as soon as a result is handled, so a second
     * result for the same request code is ignored.
     */
    private LoginThirdCallback mCallback;

    private GoogleManager() {
    }

    public static synchronized GoogleManager getInstance() {
        if (sInstance == null) {
            sInstance = new GoogleManager();
        }
        return sInstance;
    }

    public void login(Activity activity, LoginThirdCallback callback) {
        // A second login before the first finishes replaces this callback, so only the latest
        // caller hears the result.
        mCallback = callback;
        GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(webClientId(activity))
                .build();
        mClient = GoogleSignIn.getClient(activity, options);
        activity.startActivityForResult(mClient.getSignInIntent(), REQUEST_SIGN_IN);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LoginThirdCallback callback = mCallback;
        // Results carrying other request codes, or arriving with no sign-in pending, are left
        // alone.
        if (requestCode != REQUEST_SIGN_IN || callback == null) {
            return;
        }
        mCallback = null;
        Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
        if (task.isSuccessful()) {
            GoogleSignInAccount account = task.getResult();
            OAuthUser user = new GoogleUser();
            user.setUserId(account.getId());
            user.setShowName(account.getDisplayName());
            // The stored token is the ID token requested in login, not an access token.
            user.setToken(account.getIdToken());
            callback.onSuccess(user);
        } else {
            callback.onFilure("Google sign-in failed: " + task.getException().getMessage());
        }
    }

    public void logout() {
        // Calling logout before any login does nothing.
        if (mClient != null) {
            mClient.signOut();
        }
    }

    private static String webClientId(Context context) {
        int id = context.getResources().getIdentifier("default_web_client_id", "string", context.getPackageName());
        // getIdentifier returns 0 when the app has no such string, and the ID token is then
        // requested for "".
        return id == 0 ? "" : context.getString(id);
    }
}
