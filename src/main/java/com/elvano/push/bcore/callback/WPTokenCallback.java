package com.elvano.push.bcore.callback;

/**
 * Takes the result of a push-server token request.
 */
public interface WPTokenCallback {
    void getToken(Boolean isSuccess, String token);
}
