package com.elvano.sdk.gtarcade.module.base;

/**
 * Hears a request's result, or the failure's code.
 */
public class OnRequestListener<T> {
    public void onSuccess(T result) {
    }

    public void onFailed(int code) {
    }
}
