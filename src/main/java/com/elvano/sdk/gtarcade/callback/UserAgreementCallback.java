package com.elvano.sdk.gtarcade.callback;

/**
 * Hears the player's answer on the user agreement the game asked for.
 */
public interface UserAgreementCallback {
    void onSuccess(int code, String msg);

    void onFailed(int code, String msg);
}
