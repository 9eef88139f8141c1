package com.elvano.sdk.gtarcade.module.web;

import android.content.Context;

import com.elvano.sdk.gtarcade.module.exit.LogoutCallback;

/**
 * Opens the SDK's web pages. The pages come with the account part; until then each call does
 * nothing.
 */
public final class WebManager {
    private static WebManager sWebManager;

    private WebManager() {
    }

    public static synchronized WebManager getInstance() {
        if (sWebManager == null) {
            sWebManager = new WebManager();
        }
        return sWebManager;
    }

    public void myCenter(Context context, String url, LogoutCallback callback) {
    }
}
