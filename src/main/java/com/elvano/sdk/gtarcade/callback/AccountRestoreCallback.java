package com.elvano.sdk.gtarcade.callback;

import com.elvano.sdk.gtarcade.module.base.response.Session;

/**
 * Hears the session of a restored (deleted) account.
 */
public interface AccountRestoreCallback {
    void onSuccess(Session session);
}
