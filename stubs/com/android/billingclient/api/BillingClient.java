/*
 * Stand-in for Google Play Billing's BillingClient, the app's line to the Play Store. The
 * stand-in store has no catalogue and takes no money: products are described from the query, a
 * purchase flow opens and ends with the user not paying (USER_CANCELED), and the user owns no
 * purchase: only a test puts one it made paid into OWNED. Owned purchases can be listed,
 * consumed (then they are gone) and acknowledged. Answers come on the main thread, as Play's do.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class BillingClient {
    /** The purchases the user owns, by product type. */
    private static final Map<String, List<Purchase>> OWNED = new ConcurrentHashMap<>();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private volatile boolean ready;

    private BillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /**
     * The connection always succeeds with OK on a later main-loop turn; Play can instead report
     * failures such as BILLING_UNAVAILABLE.
     */
    public void startConnection(final BillingClientStateListener listener) {
        MAIN.post(() -> {
            ready = true;
            listener.onBillingSetupFinished(BillingResult.of(BillingResponseCode.OK, ""));
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void endConnection() {
        ready = false;
    }

    public BillingResult isFeatureSupported(String feature) {
        if (!ready) {
            return BillingResult.of(BillingResponseCode.SERVICE_DISCONNECTED, "not connected");
        }
        // Only the subscriptions feature is known; other Play feature names get
        // FEATURE_NOT_SUPPORTED here, even where Play would answer OK.
        return FeatureType.SUBSCRIPTIONS.equals(feature) ? BillingResult.of(BillingResponseCode.OK, "")
                : BillingResult.of(BillingResponseCode.FEATURE_NOT_SUPPORTED, "unknown feature " + feature);
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, final ProductDetailsResponseListener listener) {
        final List<ProductDetails> details = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.productList) {
            details.add(new ProductDetails(product.productId, product.productType));
        }
        final BillingResult result = connectedResult();
        MAIN.post(() -> listener.onProductDetailsResponse(result, ready ? details : new ArrayList<ProductDetails>()));
    }

    /** Opens the flow; the user leaves it without paying. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return connectedResult();
        }
        if (params.productDetailsParamsList.isEmpty()) {
            return BillingResult.of(BillingResponseCode.DEVELOPER_ERROR, "no product to buy");
        }
        MAIN.post(() -> purchasesUpdatedListener.onPurchasesUpdated(
                BillingResult.of(BillingResponseCode.USER_CANCELED, "the user did not pay"), null));
        return BillingResult.of(BillingResponseCode.OK, "");
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, final PurchasesResponseListener listener) {
        final List<Purchase> purchases = new ArrayList<>(owned(params.productType));
        final BillingResult result = connectedResult();
        MAIN.post(() -> listener.onQueryPurchasesResponse(result, ready ? purchases : new ArrayList<Purchase>()));
    }

    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener listener) {
        BillingResult result = connectedResult();
        if (ready) {
            Purchase purchase = find(params.purchaseToken);
            if (purchase == null) {
                result = BillingResult.of(BillingResponseCode.ITEM_NOT_OWNED, "no such purchase");
            } else {
                for (List<Purchase> purchases : OWNED.values()) {
                    purchases.remove(purchase);
                }
            }
        }
        final BillingResult answer = result;
        MAIN.post(() -> listener.onConsumeResponse(answer, params.purchaseToken));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener listener) {
        Purchase purchase = ready ? find(params.purchaseToken) : null;
        BillingResult result = ready ? BillingResult.of(BillingResponseCode.ITEM_NOT_OWNED, "no such purchase") : connectedResult();
        if (purchase != null) {
            try {
                Purchase acknowledged = new Purchase(new JSONObject(purchase.getOriginalJson())
                        .put("acknowledged", true).toString(), purchase.getSignature());
                for (List<Purchase> purchases : OWNED.values()) {
                    int index = purchases.indexOf(purchase);
                    if (index >= 0) {
                        purchases.set(index, acknowledged);
                    }
                }
                result = BillingResult.of(BillingResponseCode.OK, "");
            } catch (JSONException e) {
                result = BillingResult.of(BillingResponseCode.DEVELOPER_ERROR, e.toString());
            }
        }
        final BillingResult answer = result;
        MAIN.post(() -> listener.onAcknowledgePurchaseResponse(answer));
    }

    private BillingResult connectedResult() {
        return ready ? BillingResult.of(BillingResponseCode.OK, "")
                : BillingResult.of(BillingResponseCode.SERVICE_DISCONNECTED, "not connected");
    }

    private static List<Purchase> owned(String productType) {
        return OWNED.computeIfAbsent(productType, type -> new CopyOnWriteArrayList<>());
    }

    private static Purchase find(String purchaseToken) {
        for (List<Purchase> purchases : OWNED.values()) {
            for (Purchase purchase : purchases) {
                if (purchase.getPurchaseToken().equals(purchaseToken)) {
                    return purchase;
                }
            }
        }
        return null;
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * Builds with a null listener or without enablePendingPurchases, where Play Billing's
         * build throws IllegalArgumentException in both cases.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int FEATURE_NOT_SUPPORTED = -2;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ITEM_NOT_OWNED = 8;

        private BillingResponseCode() {
        }
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";

        private ProductType() {
        }
    }

    public static final class FeatureType {
        public static final String SUBSCRIPTIONS = "subscriptions";

        private FeatureType() {
        }
    }
}
