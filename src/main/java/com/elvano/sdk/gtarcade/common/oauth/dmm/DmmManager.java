package com.elvano.sdk.gtarcade.common.oauth.dmm;

import android.content.Context;

/**
 * Signs the player in with DMM. init runs at the SDK's init and keeps the application.
 */
public final class DmmManager {
    private static DmmManager sInstance;
    private Context mContext;

    private DmmManager() {
    }

    public static synchronized DmmManager getInstance() {
        if (sInstance == null) {
            sInstance = new DmmManager();
        }
        return sInstance;
    }

    public void init(Context context) {
        mContext = context.getApplicationContext();
    }
}
