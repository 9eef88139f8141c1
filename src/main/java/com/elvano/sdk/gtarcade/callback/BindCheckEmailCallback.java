package com.elvano.sdk.gtarcade.callback;

/**
 * Hears whether the account has an email bound.
 */
public interface BindCheckEmailCallback {
    void onBindCheck(boolean isBind, String msg);
}
