package com.elvano.sdk.refund.callback;

import com.elvano.sdk.refund.base.RefundOrderDetailsInfo;

/**
 * An order picked on the refunded-order screen to pay again.
 */
public interface ItemCallback {

    void callPay(RefundOrderDetailsInfo info);
}
