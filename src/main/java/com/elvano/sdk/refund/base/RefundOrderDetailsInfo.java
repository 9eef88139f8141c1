/*
 * Holds one refunded order as fastjson fills it from the check reply, with each snake_case key
 * mapped onto its field by the JSONField name; it is Serializable, like the RefundOrderData that
 * lists it.
 */
package com.elvano.sdk.refund.base;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * One refunded order: the game pays for its product again.
 */
public class RefundOrderDetailsInfo implements Serializable {

    @JSONField(name = "order_id")
    private String orderId;

    @JSONField(name = "product_id")
    private String productId;

    @JSONField(name = "product_name")
    private String productName;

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

    /**
     * Joins the three fields with spaces; an unset field prints as null, e.g. "A1 null Gem".
     */
    @Override
    public String toString() {
        return orderId + " " + productId + " " + productName;
    }
}
