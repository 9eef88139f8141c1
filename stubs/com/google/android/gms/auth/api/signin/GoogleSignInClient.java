/*
 * Stand-in for Google Sign-In (Play services auth), a sign-in service that can't be had, plain:
 * the members the code calls. Its sign-in page is standin.signin.SignInActivity.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;

import standin.signin.SignInActivity;

public class GoogleSignInClient {
    private final Context context;
    final GoogleSignInOptions options;

    GoogleSignInClient(Context context, GoogleSignInOptions options) {
        this.context = context;
        this.options = options;
    }

    /** The sign-in page, to start for a result and hand to GoogleSignIn.getSignedInAccountFromIntent. */
    public Intent getSignInIntent() {
        return SignInActivity.intent(context, "Google").putExtra("server_client_id", options.serverClientId);
    }

    /** Signed out: the next sign-in asks which account to use, as each does here. */
    public Task<Void> signOut() {
        return Task.forResult(null);
    }
}
