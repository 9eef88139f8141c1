package com.elvano.sdk.refund.callback;

import com.elvano.sdk.refund.base.RefundOrderDetailsInfo;

import java.util.Map;

/**
 * The results of a refunded-order check: finished, failed, an order for the game to pay again,
 * or another request of the screens (name "customerService" with the "url" to open).
 */
public interface RefundOrderCallback {

    void onFinish(int code, String message);

    void onFailed(int code, String message);

    void googleOrder(RefundOrderDetailsInfo info);

    void onOther(String name, Map<String, Object> map);
}
