package com.elvano.sdk.gtarcade.module.exit;

/**
 * Hears a logout: the player's session has ended.
 */
public interface LogoutCallback {
    void onSuccess();
}
