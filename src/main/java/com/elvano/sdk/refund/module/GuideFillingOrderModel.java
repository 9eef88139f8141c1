/*
 * Shows the guide screen for filling in an order through another channel, with a customer-service
 * button, and reports an abnormal close. Force-show is read from SdkConfig rather than from the
 * intent. It sets the dialog height: 260 dp when forced, 280 dp otherwise, both 330 dp wide and
 * centred. onDestroy reports a failure or finish callback unless the filling flag or EXIT_TYPE is
 * non-zero.
 */
package com.elvano.sdk.refund.module;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;

import com.elvano.sdk.refund.RefundSdkActivity;
import com.elvano.sdk.refund.common.RefundLog;
import com.elvano.sdk.refund.common.util.BaseUrls;
import com.elvano.sdk.refund.common.util.LayoutUtils;
import com.elvano.sdk.refund.config.SdkConfig;
import com.elvano.sdk.refund.constant.Constants;
import com.elvano.sdk.refund.module.view.GuideFillingOrderLayout;

import java.util.HashMap;
import java.util.Map;

public class GuideFillingOrderModel extends BaseModel {

    //是否强制显示
    private boolean isForceShow;

    public GuideFillingOrderModel(RefundSdkActivity sdkActivity, Intent intent) {
        mSdkActivity = sdkActivity;
        // Cleared so that a value left by an earlier instance cannot suppress this instance's
        // close report.
        Constants.FILLING_ORDER_MODEL_EXIT = 0;
        isForceShow = SdkConfig.getInstance().isForceShow();
        RefundLog.debugLog("是否强制显示 = " + isForceShow);
        //加载界面
        GuideFillingOrderLayout layout = new GuideFillingOrderLayout(mSdkActivity, isForceShow);
        layout.setBottomOnClickListener(mCustomerService);
        //设置大小
        FrameLayout.LayoutParams lParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lParams.width = LayoutUtils.dpToPx(mSdkActivity, 330);
        // The unforced layout is given 20 dp more height than the forced one: 280 against 260.
        if (!isForceShow) {
            lParams.height = LayoutUtils.dpToPx(mSdkActivity, 280);
        } else {
            lParams.height = LayoutUtils.dpToPx(mSdkActivity, 260);
        }
        lParams.gravity = Gravity.CENTER;
        mSdkActivity.setContentView(layout, lParams);
    }


    /**
     * Uses the same action name and the same RefundOrderManager path as the Google order screen's
     * customer-service button.
     */
    private OnClickListener mCustomerService = new OnClickListener() {
        @Override
        public void onClick(View v) {
            Map<String, Object> params = new HashMap<>();
            params.put("url", BaseUrls.getInstance().getCustomerServiceUrl());
            RefundOrderManager.getInstance().googleOrderOtherCallback("customerService", params);
        }
    };


    @Override
    public boolean onBackPressed() {
        // Returns the force-show flag, so the base class's relaunch logic is skipped.
        return isForceShow;
    }

    @Override
    public void onDestroy() {
        if (Constants.FILLING_ORDER_MODEL_EXIT==0&&Constants.EXIT_TYPE==0) {
            RefundLog.debugLog("异常关闭了引导补单页");
            // A forced guide page reports failure; an unforced one reports a finish with a reason
            // text.
            if (isForceShow) {
                RefundOrderManager.getInstance().googleOrderFailedCallback();
            } else {
                RefundOrderManager.getInstance().googleOrderFinishCallback("异常关闭了引导补单页");
            }
        }
        super.onDestroy();
    }
}
