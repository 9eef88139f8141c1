package com.elvano.sdk.gtarcade.callback;

/**
 * Hears the account's user name, or the failure.
 */
public interface UserNameCallback {
    void onSuccess(String userName);
    void onFailed(int code, String msg);
}
