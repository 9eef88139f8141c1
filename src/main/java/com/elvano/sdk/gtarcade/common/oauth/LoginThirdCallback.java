package com.elvano.sdk.gtarcade.common.oauth;

/**
 * Hears a third-party sign-in: the signed-in user, or the failure's message.
 */
public interface LoginThirdCallback {
    void onSuccess(OAuthUser user);

    void onFilure(String msg);
}
