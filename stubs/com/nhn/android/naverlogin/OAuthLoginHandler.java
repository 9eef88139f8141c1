/*
 * Stand-in for the Naver login library (com.nhn.android.naverlogin), a sign-in service that can't
 * be had, plain: the members the code calls. Its sign-in page is standin.signin.SignInActivity.
 */
package com.nhn.android.naverlogin;

import android.os.Handler;
import android.os.Looper;

/**
 * Hears whether the login page signed the player in, on the main thread.
 */
public abstract class OAuthLoginHandler extends Handler {
    public OAuthLoginHandler() {
        super(Looper.getMainLooper());
    }

    public abstract void run(boolean success);
}
