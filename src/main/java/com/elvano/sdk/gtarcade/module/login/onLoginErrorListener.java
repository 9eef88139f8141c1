package com.elvano.sdk.gtarcade.module.login;

import com.elvano.sdk.gtarcade.module.base.response.SessionResponse;

/**
 * Hears an account login the server refused: the reply, its status, the captcha key and what was
 * typed.
 */
public interface onLoginErrorListener {
    void onError(SessionResponse response, int status, String captchaKey, String userName, String password);
}
