/*
 * Builds the second confirmation screen: a centred rounded box with a cancel/confirm bar at the
 * bottom, and above it the confirmation text over a privacy line. The width follows
 * Tools.screenOrientation (482 or 345 dp), and the box and the bar share it. Three setters route
 * the clicks: the bar's left button to cancel, its right button to confirm, and the privacy text
 * itself to the user-agreement listener. The constructor sets both mBottom and mUserAgreement, so
 * the setters work on any constructed instance.
 */
package com.elvano.sdk.gtarcade.module.account.bind.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvano.sdk.gtarcade.common.bg.RoundCorner;
import com.elvano.sdk.gtarcade.common.util.LayoutUtils;
import com.elvano.sdk.gtarcade.common.util.Tools;
import com.elvano.sdk.gtarcade.common.view.BaseLayout;
import com.elvano.sdk.gtarcade.common.view.CustomTextView;
import com.elvano.sdk.gtarcade.common.view.UserAgreementBottomBotton;

/**
 * The guest bind's second confirmation: the bind once more, a link to the bind's privacy terms,
 * and cancel and confirm buttons.
 */
public class GuestBindConfirmAgainLayout extends BaseLayout {
    /**
     * Lets the content be laid out ABOVE the bar inside the box.
     */
    private final int ID_BOTTOM_BUTTON = 1;// 底部按钮
    private UserAgreementBottomBotton mBottom;
    /**
     * Made clickable only through setOnUserAgreementListener.
     */
    private TextView mUserAgreement;// 底部条款

    public GuestBindConfirmAgainLayout(Context context) {
        super(context);
        getTitle().setIsCallBack(false);
        setEnableBack(true);
        setEnableClose(true);
        int width = LayoutUtils.dpToPx(context, Tools.screenOrientation() ? 482 : 345);
        RelativeLayout box = new RelativeLayout(context);
        box.setBackground(new RoundCorner(0xCC030410, 32));
        mBottom = new UserAgreementBottomBotton(context, width);
        mBottom.setId(ID_BOTTOM_BUTTON);
        mBottom.setLeftText(Tools.getString(context, "gta_cancel"));
        mBottom.setRightText(Tools.getString(context, "gta_confirm"));
        LayoutParams bottomPar = new LayoutParams(width, LayoutUtils.dpToPx(context, 50));
        bottomPar.addRule(ALIGN_PARENT_BOTTOM);
        box.addView(mBottom, bottomPar);

        // A vertical LinearLayout keeps the two texts stacked inside one 24 dp padding, without
        // relative rules between them.
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        int padding = LayoutUtils.dpToPx(context, 24);
        content.setPadding(padding, padding, padding, padding);
        content.addView(createTextView(context, Tools.getString(context, "gta_guest_bind_confirm_again_desc"), 0xFFA39DBA));
        mUserAgreement = createTextView(context, Tools.getString(context, "gta_guest_bind_privacy"), 0xFFFF9933);
        // Replaces the text's padding with a 12 dp top gap that separates the privacy line from
        // the text above it. createTextView sets no padding of its own.
        mUserAgreement.setPadding(0, LayoutUtils.dpToPx(context, 12), 0, 0);
        content.addView(mUserAgreement);
        LayoutParams contentPar = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Places the content above the bar, which is anchored to the bottom of the box.
        contentPar.addRule(ABOVE, ID_BOTTOM_BUTTON);
        box.addView(content, contentPar);
        LayoutParams boxPar = new LayoutParams(width, LayoutParams.WRAP_CONTENT);
        boxPar.addRule(CENTER_IN_PARENT);
        addView(box, boxPar);
    }

    /**
     * Unlike GuestBindCheckFailLayout.createTextBox, this sets no background, padding or layout
     * params, because both texts sit inside the content's padding.
     */
    private TextView createTextView(Context context, String text, int color) {
        TextView textView = new CustomTextView(context);
        textView.setText(text);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(color);
        textView.setTextSize(14);
        return textView;
    }

    public void setOnCancelButtonListener(View.OnClickListener listener) {
        mBottom.setLeftButtonListener(listener);
    }

    public void setOnConfirmButtonListener(View.OnClickListener listener) {
        mBottom.setRightButtonListener(listener);
    }

    /**
     * The listener goes on the whole privacy TextView, so a tap anywhere on that line fires it.
     */
    public void setOnUserAgreementListener(View.OnClickListener listener) {
        mUserAgreement.setOnClickListener(listener);
    }
}
