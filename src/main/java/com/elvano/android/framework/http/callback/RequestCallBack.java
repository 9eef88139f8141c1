package com.elvano.android.framework.http.callback;

import com.elvano.android.framework.exception.HttpException;

/**
 * Hears one request: onStart before it is sent, then onSuccess with the reply or onFailure, on the
 * main thread.
 */
public abstract class RequestCallBack<T> {

    public void onStart() {
    }

    public void onCancelled() {
    }

    public void onSuccess(T result) {
    }

    public void onFailure(HttpException error, String msg) {
    }
}
