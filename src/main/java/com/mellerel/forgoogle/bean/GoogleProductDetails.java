/*
 * Carries Play's description of one product as a serializable bean, filled field by field through
 * its setters. GoogleOOAPOrder holds one once Play has answered, and the order screen reads only
 * its title and price to label a row.
 */
package com.mellerel.forgoogle.bean;

import java.io.Serializable;

/**
 * What Play says of a product, as the pay plugin keeps it (a screen can be handed it).
 */
public class GoogleProductDetails implements Serializable {
    private String originalJson;
    private String productId;
    private String type;
    private String price;
    /**
     * Price in millionths of the currency unit, 0 until set; for example, 990000 stands for 0.99.
     */
    private long priceAmountMicros;
    private String priceCurrencyCode;
    private String title;
    private String description;
    private String subscriptionPeriod;

    public void setOriginalJson(String originalJson) {
        this.originalJson = originalJson;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * The price as Play formats it, e.g. "$0.99".
     */
    public String getPrice() {
        // Null until setPrice runs; the order screen then shows the title alone, as it does for an
        // empty price.
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setPriceAmountMicros(long priceAmountMicros) {
        this.priceAmountMicros = priceAmountMicros;
    }

    public void setPriceCurrencyCode(String priceCurrencyCode) {
        this.priceCurrencyCode = priceCurrencyCode;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setSubscriptionPeriod(String subscriptionPeriod) {
        this.subscriptionPeriod = subscriptionPeriod;
    }

    @Override
    public String toString() {
        // Includes originalJson in full but leaves out the description, so GoogleOOAPOrder's
        // toString, which embeds this text, can grow long.
        return "GoogleProductDetails{productId=" + productId + ", type=" + type + ", price=" + price
                + ", priceAmountMicros=" + priceAmountMicros + ", priceCurrencyCode=" + priceCurrencyCode
                + ", title=" + title + ", subscriptionPeriod=" + subscriptionPeriod + ", originalJson=" + originalJson + "}";
    }
}
