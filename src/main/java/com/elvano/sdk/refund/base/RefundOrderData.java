package com.elvano.sdk.refund.base;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

/**
 * The refunded orders of an account. level 1 intercepts by force (the screen can't be closed),
 * level 2 does not; other_refund_status tells that the account has refunds on other channels.
 */
public class RefundOrderData implements Serializable {

    private int level;

    @JSONField(name = "other_refund_status")
    private boolean otherRefundStatus;

    @JSONField(name = "refund_orders")
    private List<RefundOrderDetailsInfo> refundOrders;

    public boolean isForceShow() {
        return level == 1;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public boolean isOtherRefundStatus() {
        return otherRefundStatus;
    }

    public void setOtherRefundStatus(boolean otherRefundStatus) {
        this.otherRefundStatus = otherRefundStatus;
    }

    public List<RefundOrderDetailsInfo> getRefundOrders() {
        return refundOrders;
    }

    public void setRefundOrders(List<RefundOrderDetailsInfo> refundOrders) {
        this.refundOrders = refundOrders;
    }
}
