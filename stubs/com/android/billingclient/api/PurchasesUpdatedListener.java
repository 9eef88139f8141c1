/*
 * Stand-in for Google Play Billing's PurchasesUpdatedListener: hears the answer to a billing call.
 */
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
