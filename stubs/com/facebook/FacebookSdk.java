/*
 * Stand-in for the Facebook SDK's entry (com.facebook.FacebookSdk), an ad and sign-in service that
 * can't be had: it keeps the app's context, as the SDK's start does.
 */
package com.facebook;

import android.content.Context;
import android.util.Log;

public final class FacebookSdk {
    private static Context applicationContext;

    private FacebookSdk() {
    }

    public static synchronized void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
        Log.i("FacebookSdk", "sdkInitialize " + applicationContext.getPackageName());
    }
}
