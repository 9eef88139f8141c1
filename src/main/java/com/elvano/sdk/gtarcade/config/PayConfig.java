/*
 * Carries one payment's order and product data as plain string fields with matching getters and
 * setters; nothing here checks or converts them.
 */
package com.elvano.sdk.gtarcade.config;

/**
 * One web payment: the game's order and the product it buys.
 */
public class PayConfig {
    /**
     * Each field stays null until its setter runs.
     */
    private String orderId;
    private String productId;
    private String productName;
    /**
     * The amount is kept as text, so its format is whatever the caller sets.
     */
    private String amount;
    private String currency;
    private String extra;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
