package com.elvano.sdk.refund;

import android.content.Context;

import com.elvano.sdk.refund.callback.RefundInitCallback;
import com.elvano.sdk.refund.callback.RefundOrderCallback;
import com.elvano.sdk.refund.common.util.BaseUrls;
import com.elvano.sdk.refund.config.RefundConfig;
import com.elvano.sdk.refund.module.InitManager;
import com.elvano.sdk.refund.module.RefundOrderManager;

/**
 * The refund SDK, as the game calls it: init with the game id and op id, check an account's
 * refunded orders, and report the result of paying one again.
 */
public final class RefundSdkManager {

    private static RefundSdkManager sRefundSdkManager;

    private RefundConfig mConfig;

    private RefundSdkManager() {
    }

    public static synchronized RefundSdkManager getInstance() {
        if (sRefundSdkManager == null) {
            sRefundSdkManager = new RefundSdkManager();
        }
        return sRefundSdkManager;
    }

    public void init(Context context, RefundConfig config, RefundInitCallback callback) {
        mConfig = config;
        BaseUrls.getInstance().init(context);
        InitManager.getInstance().init(context, config, callback);
    }

    /**
     * Checks the refunded orders of the account the token names.
     */
    public void refundOrder(Context context, String token, RefundOrderCallback callback) {
        RefundOrderManager.getInstance().refundOrder(context, token, callback);
    }

    /**
     * The game's purchase result, as {"code":1,"data":"super_refund_new_oid=ORDER_ID","msg":...}.
     */
    public void pullRefundOrder(Context context, String message) {
        RefundOrderManager.getInstance().pullRefundOrder(context, message);
    }

    public RefundConfig getConfig() {
        return mConfig;
    }
}
