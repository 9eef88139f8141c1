package com.elvano.su.platform.utils;

/**
 * What the platform tools share.
 */
public class BaseTools {

    /**
     * The id a channel pays an order under, which ties its payment to the product and the
     * platform's order: "productId_platformOrderId".
     */
    public static String getRelPid(String productId, String platformOrderId) {
        return productId + "_" + platformOrderId;
    }

    /**
     * The exception's kind and message, for the caller.
     */
    public static String getExceptionInfo(Exception e) {
        return e.toString();
    }
}
