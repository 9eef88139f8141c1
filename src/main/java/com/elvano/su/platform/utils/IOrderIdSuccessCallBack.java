package com.elvano.su.platform.utils;

/**
 * Hears that the platform gave an order id: the id the channel pays under (BaseTools.getRelPid)
 * and the channel SDK's order id.
 */
public interface IOrderIdSuccessCallBack {
    void onSuccess(String relPid, String sdkOrderId);
}
