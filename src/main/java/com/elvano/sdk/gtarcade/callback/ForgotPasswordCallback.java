package com.elvano.sdk.gtarcade.callback;

import com.elvano.android.framework.exception.HttpException;
import com.elvano.sdk.gtarcade.module.base.response.ForgotPasswordRESponse;

/**
 * Hears one forgot-password request: the server's reply, or the failure.
 */
public interface ForgotPasswordCallback {
    void onSuccess(ForgotPasswordRESponse response);

    void onFailed(HttpException e, String error);
}
