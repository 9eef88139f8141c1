package com.mellerel.framework.platform;

/**
 * Hears the platform's answer to an order-id request: status 1 with the platform's order id and
 * the channel SDK's order id; any other status with the server's message in place of the order id.
 */
public interface IGetOrderIdCallBack {
    void callBack(int status, String platformOrderId, String sdkOrderId);
}
