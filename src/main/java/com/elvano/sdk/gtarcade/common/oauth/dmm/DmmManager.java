package com.elvano.sdk.gtarcade.common.oauth.dmm;

import android.content.Context;

/**
 * The SDK's init calls init; it does nothing, as this build has no DMM sign-in.
 */
public final class DmmManager {
    private static DmmManager sInstance;

    private DmmManager() {
    }

    public static synchronized DmmManager getInstance() {
        if (sInstance == null) {
            sInstance = new DmmManager();
        }
        return sInstance;
    }

    public void init(Context context) {
    }
}
