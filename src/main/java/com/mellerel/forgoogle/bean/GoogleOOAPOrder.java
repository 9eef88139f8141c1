package com.mellerel.forgoogle.bean;

import java.io.Serializable;

/**
 * A purchase made outside the app (OOAP) that waits for the player to confirm it, with its
 * product's details once Play gave them.
 */
public class GoogleOOAPOrder implements Serializable {
    private final GooglePurchase purchase;
    private GoogleProductDetails details;

    public GoogleOOAPOrder(GooglePurchase purchase) {
        this.purchase = purchase;
    }

    public GooglePurchase getPurchase() {
        return purchase;
    }

    public GoogleProductDetails getDetails() {
        return details;
    }

    public void setDetails(GoogleProductDetails details) {
        this.details = details;
    }

    @Override
    public String toString() {
        return "GoogleOOAPOrder{productId=" + purchase.getProductId() + ", orderId=" + purchase.getOrderId()
                + ", details=" + details + "}";
    }
}
