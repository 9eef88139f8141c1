package com.elvano.sdk.gtarcade.module.exit;

/**
 * Hears a logout.
 */
public interface LogoutCallback {
}
