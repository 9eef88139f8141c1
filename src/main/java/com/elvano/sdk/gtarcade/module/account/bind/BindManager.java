package com.elvano.sdk.gtarcade.module.account.bind;

import android.content.Context;

import com.elvano.sdk.gtarcade.callback.BindCheckEmailCallback;
import com.elvano.sdk.gtarcade.callback.BindEmailCallback;

/**
 * Binds an email to the account. The requests come with the account part; until then each call
 * does nothing.
 */
public final class BindManager {
    private static BindManager sBindManager;

    private BindManager() {
    }

    public static synchronized BindManager getInstance() {
        if (sBindManager == null) {
            sBindManager = new BindManager();
        }
        return sBindManager;
    }

    public void requestCheckBindEmail(Context context, BindCheckEmailCallback callback) {
    }

    public void bind(Context context, BindEmailCallback callback) {
    }
}
