package com.elvano.sdk.gtarcade.module.base;

/**
 * Hears the outcome of a step; callers override what they need.
 */
public class OnCommonListener {
    public void onSuccess(int code, String msg) {
    }

    public void onFailed(int code, String msg) {
    }
}
