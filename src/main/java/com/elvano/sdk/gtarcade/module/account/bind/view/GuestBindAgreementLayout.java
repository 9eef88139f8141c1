/*
 * Builds the guest-bind agreement screen in code: a rounded box centred in the BaseLayout, with
 * the agreement text above a two-button bar. The width follows Tools.screenOrientation (482 dp
 * when it returns true, 345 dp otherwise), and the box and the bar share it. The two setters pass
 * click listeners to the bar's left (refuse) and right (agree) buttons. Until they are called, the
 * buttons do nothing.
 */
package com.elvano.sdk.gtarcade.module.account.bind.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvano.sdk.gtarcade.common.bg.RoundCorner;
import com.elvano.sdk.gtarcade.common.util.LayoutUtils;
import com.elvano.sdk.gtarcade.common.util.Tools;
import com.elvano.sdk.gtarcade.common.view.BaseLayout;
import com.elvano.sdk.gtarcade.common.view.CustomTextView;
import com.elvano.sdk.gtarcade.common.view.UserAgreementBottomBotton;

/**
 * The guest bind's agreement screen: what binding agrees to, with refuse and agree buttons.
 */
public class GuestBindAgreementLayout extends BaseLayout {
    /**
     * Used only inside the box, so that the text can be placed ABOVE the bar. It must be unique
     * among the box's children.
     */
    private final int ID_BOTTOM_BUTTON = 1;// 底部按钮
    private UserAgreementBottomBotton mBottom;

    public GuestBindAgreementLayout(Context context) {
        super(context);
        getTitle().setIsCallBack(false);
        setEnableBack(true);
        setEnableClose(true);
        // Converted to pixels once and reused for the box and the bar, so the two always match.
        int width = LayoutUtils.dpToPx(context, Tools.screenOrientation() ? 482 : 345);
        RelativeLayout box = new RelativeLayout(context);
        box.setBackground(new RoundCorner(0xCC030410, 32));
        mBottom = new UserAgreementBottomBotton(context, width);
        mBottom.setId(ID_BOTTOM_BUTTON);
        mBottom.setLeftText(Tools.getString(context, "gta_refuse"));
        mBottom.setRightText(Tools.getString(context, "gta_agree"));
        LayoutParams bottomPar = new LayoutParams(width, LayoutUtils.dpToPx(context, 50));
        // The bar is pinned to the bottom of the box, and the box's height wraps its content.
        bottomPar.addRule(ALIGN_PARENT_BOTTOM);
        box.addView(mBottom, bottomPar);
        TextView desc = new CustomTextView(context);
        desc.setText(Tools.getString(context, "gta_guest_bind_agreement_desc"));
        desc.setGravity(Gravity.CENTER);
        desc.setTextColor(0xFFA39DBA);
        desc.setTextSize(14);
        int padding = LayoutUtils.dpToPx(context, 24);
        desc.setPadding(padding, padding, padding, padding);
        LayoutParams descPar = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Anchors the text above the bar through ID_BOTTOM_BUTTON. This works because mBottom
        // already carries that id.
        descPar.addRule(ABOVE, ID_BOTTOM_BUTTON);
        box.addView(desc, descPar);
        LayoutParams boxPar = new LayoutParams(width, LayoutParams.WRAP_CONTENT);
        boxPar.addRule(CENTER_IN_PARENT);
        addView(box, boxPar);
    }

    /**
     * The bar's left button is the refuse button. The listener is stored on mBottom, which the
     * constructor created.
     */
    public void setOnRefuseButtonListener(View.OnClickListener listener) {
        mBottom.setLeftButtonListener(listener);
    }

    public void setOnAgreeButtonListener(View.OnClickListener listener) {
        mBottom.setRightButtonListener(listener);
    }
}
