package com.elvano.sdk.gtarcade.callback;

/**
 * Hears the account's link status.
 */
public interface LinkStatusCallback {
}
