package com.elvano.sdk.gtarcade.module.login;

import android.content.Context;
import android.content.Intent;

/**
 * The "welcome back" tip shown while a saved session is verified. It comes with the login part;
 * until then show does nothing.
 */
public final class LoginSuccessTips {
    private static LoginSuccessTips sInstance;

    private LoginSuccessTips() {
    }

    public static synchronized LoginSuccessTips getInstance() {
        if (sInstance == null) {
            sInstance = new LoginSuccessTips();
        }
        return sInstance;
    }

    public void show(Context context, Intent intent) {
    }
}
