/*
 * Stand-in for Google Play Billing's BillingClientStateListener: hears the answer to a billing call.
 */
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
