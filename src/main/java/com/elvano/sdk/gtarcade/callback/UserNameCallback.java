package com.elvano.sdk.gtarcade.callback;

/**
 * Hears the account's user name.
 */
public interface UserNameCallback {
}
