/*
 * Stand-in for Google Sign-In (Play services auth), a sign-in service that can't be had, plain:
 * the members the code calls. Its sign-in page is standin.signin.SignInActivity.
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public final class GoogleSignIn {
    /** The sign-in status code of a sign-in the player cancelled. */
    private static final int SIGN_IN_CANCELLED = 12501;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity, options);
    }

    /** The account the sign-in page's result signed in, or the failure when it was cancelled. */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null || !data.hasExtra("user_name")) {
            return Task.forException(new ApiException(SIGN_IN_CANCELLED, "Sign in cancelled"));
        }
        boolean idToken = data.getStringExtra("server_client_id") != null;
        return Task.forResult(new GoogleSignInAccount(String.valueOf(data.getLongExtra("user_id", 0)),
                data.getStringExtra("user_name"), idToken ? data.getStringExtra("token") : null));
    }
}
