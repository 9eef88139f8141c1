/*
 * Builds a full-width row, 44 dp tall with 6 dp side margins and a caller-chosen top margin,
 * holding one centred text button that fills it; callers set its text and click listener through
 * the setters.
 */
package com.elvano.sdk.gtarcade.common.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvano.sdk.gtarcade.common.bg.RoundCorner;
import com.elvano.sdk.gtarcade.common.util.DrawableUtils;
import com.elvano.sdk.gtarcade.common.util.LayoutUtils;

/**
 * A row holding the screen's main button, an orange rounded button with white text.
 */
public class ButtonLayoutCommon extends LinearLayout {
    private final TextView mButton;

    public ButtonLayoutCommon(Context context, int topMargin) {
        super(context);
        // All sizes are in dp and converted to pixels; a topMargin of 20, as the login row passes,
        // puts the row 20 dp below the view above.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutUtils.dpToPx(context, 44));
        params.topMargin = LayoutUtils.dpToPx(context, topMargin);
        params.leftMargin = LayoutUtils.dpToPx(context, 6);
        params.rightMargin = LayoutUtils.dpToPx(context, 6);
        setLayoutParams(params);
        mButton = new CustomTextView(context);
        mButton.setGravity(Gravity.CENTER);
        mButton.setTextSize(16);
        mButton.setTextColor(DrawableUtils.newColorSelector(0xffffffff, 0xffffe0b2));
        // The 22 dp corner value is half the row's 44 dp height.
        mButton.setBackground(new RoundCorner(0xffff7900, LayoutUtils.dpToPx(context, 22)));
        addView(mButton, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setBtnText(String text) {
        mButton.setText(text);
    }

    public void setListener(View.OnClickListener listener) {
        mButton.setOnClickListener(listener);
    }

    /**
     * Sets the same click listener as setListener; a later call of either replaces the earlier
     * one.
     */
    public void setRegisterButtonListener(View.OnClickListener listener) {
        mButton.setOnClickListener(listener);
    }
}
