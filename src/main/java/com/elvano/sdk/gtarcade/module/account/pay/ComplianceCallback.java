package com.elvano.sdk.gtarcade.module.account.pay;

/**
 * Hears the Japanese payment compliance: the birth date was set, or it was not.
 */
public interface ComplianceCallback {
    void onSuccess(int code, String msg);
    void onFailed(int code, String msg);
}
