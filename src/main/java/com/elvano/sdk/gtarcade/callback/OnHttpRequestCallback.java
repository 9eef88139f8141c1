package com.elvano.sdk.gtarcade.callback;

/**
 * Hears a plain GET: the reply text, or "" when none came.
 */
public interface OnHttpRequestCallback {
    void onResult(String result);
}
