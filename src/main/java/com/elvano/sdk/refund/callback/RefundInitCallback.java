package com.elvano.sdk.refund.callback;

/**
 * The result of the refund SDK's init.
 */
public interface RefundInitCallback {

    void onSuccess(int code, String message);

    void onFailed(int code, String message);
}
