package com.elvano.sdk.refund.module.view;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.elvano.sdk.refund.common.util.Tools;
import com.elvano.sdk.refund.config.SdkConfig;

/**
 * The guide screen for filling in orders refunded on other channels: a title with a close button
 * unless forced, the other channels' hint and the customer-service button.
 */
public class GuideFillingOrderLayout extends LinearLayout {

    private Button mBottomButton;

    public GuideFillingOrderLayout(Context context, boolean forceShow) {
        super(context);
        GoogleRefundOrderLayout.createCard(this, context, Tools.getString(context, "refund_guide_title"), forceShow)
                .setText(SdkConfig.getInstance().getOtherChannelHint());
        // The button stays at the bottom.
        addView(new View(context), new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        mBottomButton = GoogleRefundOrderLayout.createButton(context, Tools.getString(context, "refund_customer_service"),
                0xff4a90e2, 0xff2c5f9e);
        addView(mBottomButton, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setBottomOnClickListener(OnClickListener listener) {
        mBottomButton.setOnClickListener(listener);
    }
}
