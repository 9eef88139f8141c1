/*
 * Reads the check reply: code and message through BaseResponse, and the reply's "data" object into
 * RefundOrderData by the JSONField name.
 */
package com.elvano.sdk.refund.base;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * The reply of the refunded-order check.
 */
public class RefundOrderResponse extends BaseResponse {

    @JSONField(name = "data")
    private RefundOrderData refundOrderData;

    public RefundOrderData getRefundOrderData() {
        return refundOrderData;
    }

    public void setRefundOrderData(RefundOrderData refundOrderData) {
        this.refundOrderData = refundOrderData;
    }
}
