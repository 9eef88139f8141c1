package com.elvano.sdk.gtarcade.callback;

/**
 * Hears the end of a web payment page.
 */
public interface PayCallback {
    void onFinish(int code, String msg);
}
