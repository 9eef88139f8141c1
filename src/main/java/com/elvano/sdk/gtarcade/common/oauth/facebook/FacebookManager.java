package com.elvano.sdk.gtarcade.common.oauth.facebook;

import android.content.Context;

/**
 * Signs the player in with Facebook. init runs at the SDK's init and keeps the application.
 */
public final class FacebookManager {
    private static FacebookManager sInstance;
    private Context mContext;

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
}
