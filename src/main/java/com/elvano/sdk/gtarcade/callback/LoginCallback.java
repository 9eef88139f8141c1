package com.elvano.sdk.gtarcade.callback;

/**
 * Hears a login: the session of the account that logged in or switched, or the failure.
 */
public interface LoginCallback {
    void onSuccess(AuthInfo authInfo);

    void onSwitchSuccess(AuthInfo authInfo);

    void onFailed(int code, String msg);
}
