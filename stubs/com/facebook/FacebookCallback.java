/*
 * Stand-in for the Facebook SDK's FacebookCallback (com.facebook): how a dialog's or the login's
 * result comes back.
 */
package com.facebook;

public interface FacebookCallback<RESULT> {

    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
