package com.mellerel.forgoogle.bean;

import com.android.billingclient.api.Purchase;

import java.io.Serializable;

/**
 * A Play purchase as the pay plugin keeps it (a screen can be handed it): the store's JSON and
 * signature, token, order id, time, its product and type, and the platform order id it was paid
 * under (the developer payload).
 */
public class GooglePurchase implements Serializable {
    private final String originalJson;
    private final String signature;
    private final String purchaseToken;
    private final String orderId;
    private final long purchaseTime;
    private final String productId;
    private final String productType;
    private final String developerPayload;

    public GooglePurchase(Purchase purchase, String productId, String productType, String developerPayload) {
        this.originalJson = purchase.getOriginalJson();
        this.signature = purchase.getSignature();
        this.purchaseToken = purchase.getPurchaseToken();
        this.orderId = purchase.getOrderId();
        this.purchaseTime = purchase.getPurchaseTime();
        this.productId = productId;
        this.productType = productType;
        this.developerPayload = developerPayload;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public String getOrderId() {
        return orderId;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductType() {
        return productType;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }
}
