package com.elvano.sdk.gtarcade.callback;

/**
 * Hears the account's link status: what is linked to it, as the server's JSON object of account
 * tags ("google", "email", "facebook", "apple") to true or false; or the failure.
 */
public interface LinkStatusCallback {
    void onSuccess(String linkStatus);
    void onFailed(int code, String msg);
}
