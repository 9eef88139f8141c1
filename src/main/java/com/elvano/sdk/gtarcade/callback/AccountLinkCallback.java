package com.elvano.sdk.gtarcade.callback;

/**
 * Hears an account link: the session of the account linked (or switched to), or the failure.
 */
public interface AccountLinkCallback {
    void onSuccess(AuthInfo authInfo);
    void onFailed(int code, String msg);
}
