/*
 * Stand-in for Google Play Billing's AcknowledgePurchaseResponseListener: hears the answer to a billing call.
 */
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
