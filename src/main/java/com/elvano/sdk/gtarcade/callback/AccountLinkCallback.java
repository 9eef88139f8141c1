package com.elvano.sdk.gtarcade.callback;

/**
 * Hears an account link.
 */
public interface AccountLinkCallback {
    void onFailed(int code, String msg);
}
