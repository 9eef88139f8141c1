package com.elvano.sdk.gtarcade.callback;

/**
 * Hears an email binding: the outcome, the bound email and a message.
 */
public interface BindEmailCallback {
    void onBindEmail(boolean isSuccess, String email, String msg);
}
