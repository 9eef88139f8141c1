package com.elvano.sdk.gtarcade.callback;

/**
 * Hears the end of SdkManager.init.
 */
public interface InitCallback {
    void onCompleted();
}
