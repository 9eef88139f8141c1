package com.elvano.sdk.gtarcade.callback;

/**
 * Hears the EU region and agreement steps.
 */
public interface EUSelectcallback {
    void onSuccess(int code, String msg);

    void onFailed(int code, String msg);
}
