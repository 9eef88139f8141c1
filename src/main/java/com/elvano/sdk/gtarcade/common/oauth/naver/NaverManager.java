package com.elvano.sdk.gtarcade.common.oauth.naver;

import android.content.Context;

/**
 * Signs the player in with Naver. init runs at the SDK's init and keeps the application.
 */
public final class NaverManager {
    private static NaverManager sInstance;
    private Context mContext;

    private NaverManager() {
    }

    public static synchronized NaverManager getInstance() {
        if (sInstance == null) {
            sInstance = new NaverManager();
        }
        return sInstance;
    }

    public void init(Context context) {
        mContext = context.getApplicationContext();
    }
}
