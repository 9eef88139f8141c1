/*
 * Stand-in for Google Play Billing's ProductDetailsResponseListener: hears the answer to a billing call.
 */
package com.android.billingclient.api;

import java.util.List;

public interface ProductDetailsResponseListener {
    void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList);
}
