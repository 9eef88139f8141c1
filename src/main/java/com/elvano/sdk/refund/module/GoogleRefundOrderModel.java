/*
 * Shows the Google refund order screen inside RefundSdkActivity and reports its outcome to
 * RefundOrderManager. The constructor resets the shared exit flag, reads the order list and
 * force-show setting from the RefundOrderData extra, and sets a centred 330 x 310 dp layout.
 * Paying an item reports that order and marks a deliberate exit before finishing. onDestroy treats
 * any other close as abnormal: it either opens the filling-order guide or reports failure or
 * finish, depending on configuration and force-show.
 */
package com.elvano.sdk.refund.module;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;

import com.elvano.sdk.refund.RefundSdkActivity;
import com.elvano.sdk.refund.base.RefundOrderData;
import com.elvano.sdk.refund.base.RefundOrderDetailsInfo;
import com.elvano.sdk.refund.callback.ItemCallback;
import com.elvano.sdk.refund.common.RefundLog;
import com.elvano.sdk.refund.common.util.BaseUrls;
import com.elvano.sdk.refund.common.util.LayoutUtils;
import com.elvano.sdk.refund.config.SdkConfig;
import com.elvano.sdk.refund.constant.Constants;
import com.elvano.sdk.refund.module.view.GoogleRefundOrderLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoogleRefundOrderModel extends BaseModel {

    //需要上报的订单列表
    private List<RefundOrderDetailsInfo> listInfo;

    //是否强制显示
    private boolean isForceShow = true;


    public GoogleRefundOrderModel(RefundSdkActivity sdkActivity, Intent intent) {
        this.mSdkActivity = sdkActivity;
        // Reset here so that a flag left at 1 by an earlier instance cannot hide an abnormal close
        // of this one.
        Constants.GOOGLE_ORDER_MODEL_EXIT = 0;
        RefundOrderData orderData = (RefundOrderData) intent.getSerializableExtra(Constants.GOOGLE_REFUND_ORDER_INFO);
        // Without the extra, isForceShow keeps its default of true and listInfo stays null, and
        // the layout receives those values.
        if (null != orderData) {
            this.isForceShow = orderData.isForceShow();
            listInfo = orderData.getRefundOrders();
        } else {
            RefundLog.debugLog("orderData为空");
        }
        RefundLog.debugLog("是否强制显示 = " + isForceShow);
        //加载界面
        GoogleRefundOrderLayout layout = new GoogleRefundOrderLayout(mSdkActivity, listInfo, isForceShow, itemCallback);
        layout.setContentTextView(SdkConfig.getInstance().getChannelHint());
        layout.setBottomOnClickListener(mCustomerService);
        //设置大小
        FrameLayout.LayoutParams lParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // The fixed 330 x 310 dp size is converted to pixels and replaces the MATCH_PARENT and
        // WRAP_CONTENT passed to the constructor.
        lParams.width = LayoutUtils.dpToPx(mSdkActivity, 330);
        lParams.height = LayoutUtils.dpToPx(mSdkActivity, 310);
        lParams.gravity = Gravity.CENTER;
        mSdkActivity.setContentView(layout, lParams);
    }

    /**
     * Handed to the layout. The paid order goes to RefundOrderManager first, and only then is the
     * page closed as a deliberate exit.
     */
    ItemCallback itemCallback = new ItemCallback() {
        @Override
        public void callPay(RefundOrderDetailsInfo info) {
            //支付回调
            RefundOrderManager.getInstance().googleRefundOrderCallback(info);
            paymentOrderFinish();
        }
    };

    /**
     * Sends the customer-service address in a map to RefundOrderManager under the action name
     * "customerService".
     */
    private OnClickListener mCustomerService = new OnClickListener() {
        @Override
        public void onClick(View v) {
            Map<String, Object> params = new HashMap<>();
            params.put("url", BaseUrls.getInstance().getCustomerServiceUrl());
            RefundOrderManager.getInstance().googleOrderOtherCallback("customerService", params);
        }
    };

    /**
     * Setting the flag to 1 before finish() keeps onDestroy from treating this close as abnormal.
     * With no activity, nothing happens.
     */
    private void paymentOrderFinish() {
        if (null != mSdkActivity) {
            Constants.GOOGLE_ORDER_MODEL_EXIT = 1;
            mSdkActivity.finish();
        }
    }

    @Override
    public boolean onBackPressed() {
        // Returns the force-show flag, so the base class's relaunch logic is never used by this
        // model.
        return isForceShow;
    }

    @Override
    public void onDestroy() {
        // Both this model's flag and the global EXIT_TYPE must be 0 for the close to count as
        // abnormal. For example, after paymentOrderFinish the flag is 1 and nothing is reported.
        if (Constants.GOOGLE_ORDER_MODEL_EXIT==0&&Constants.EXIT_TYPE==0) {
            RefundLog.debugLog("异常关闭了谷歌订单页");
            boolean isAllOpen = SdkConfig.getInstance().isAllOpen();
            boolean isOtherRefundStatus = SdkConfig.getInstance().isOtherRefundStatus();
            // When all-channel interception and the other-refund status are both on, the guide
            // page opens instead of a callback being sent. The flag is then set to 1 to mark the
            // close as handled.
            if (isAllOpen && isOtherRefundStatus) {
                RefundOrderManager.getInstance().guideFillingOrder(mSdkActivity);
                Constants.GOOGLE_ORDER_MODEL_EXIT = 1;
            } else if (isForceShow) {
                RefundOrderManager.getInstance().googleOrderFailedCallback();
            } else {
                RefundOrderManager.getInstance().googleOrderFinishCallback("异常关闭了谷歌订单页");
            }
        }
        super.onDestroy();
    }
}
