package com.elvano.sdk.gtarcade.module.account.pay;

/**
 * Hears the Japanese payment compliance.
 */
public interface ComplianceCallback {
}
