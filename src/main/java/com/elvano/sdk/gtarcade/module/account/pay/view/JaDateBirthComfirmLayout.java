/*
 * Builds a small confirm dialog in code: a vertical rounded panel with a centred hint on top and a
 * row of two equal buttons below it. All texts and listeners are set after construction through
 * the setters. Until then the hint and the buttons are empty and do nothing.
 */
package com.elvano.sdk.gtarcade.module.account.pay.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvano.sdk.gtarcade.common.bg.RoundCorner;
import com.elvano.sdk.gtarcade.common.util.DrawableUtils;
import com.elvano.sdk.gtarcade.common.util.LayoutUtils;
import com.elvano.sdk.gtarcade.common.view.CustomTextView;

/**
 * The birth date's confirm dialog: the hint above two buttons, left (cancel) and right (set).
 */
public class JaDateBirthComfirmLayout extends LinearLayout {
    /**
     * Final and set only in the constructor, so the setters never see null.
     */
    private final TextView mHint;
    private final TextView mLeft;
    private final TextView mRight;

    public JaDateBirthComfirmLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackground(new RoundCorner(0xCC030410, 32));
        mHint = new CustomTextView(context);
        mHint.setGravity(Gravity.CENTER);
        mHint.setTextColor(0xFFFFFFFF);
        mHint.setTextSize(14);
        int padding = LayoutUtils.dpToPx(context, 24);
        mHint.setPadding(padding, padding, padding, padding);
        addView(mHint);
        LinearLayout buttons = new LinearLayout(context);
        mLeft = createButton(context, 0xffa39dba);
        mRight = createButton(context, 0xffffffff);
        // A width of 0 with weight 1 splits the row evenly between the two buttons. Each button is
        // 50 dp tall.
        LayoutParams params = new LayoutParams(0, LayoutUtils.dpToPx(context, 50), 1);
        buttons.addView(mLeft, params);
        // Copies the params, so each button has its own params object instead of the two views
        // sharing one.
        buttons.addView(mRight, new LayoutParams(params));
        addView(buttons);
    }

    private TextView createButton(Context context, int color) {
        TextView button = new CustomTextView(context);
        button.setGravity(Gravity.CENTER);
        button.setTextSize(15);
        // The selector pairs the given colour with 0xff808080. setRightTextColor reuses that
        // second colour.
        button.setTextColor(DrawableUtils.newColorSelector(color, 0xff808080));
        return button;
    }

    public void setHintText(String text) {
        mHint.setText(text);
    }

    public void setButtonText(String left, String right) {
        mLeft.setText(left);
        mRight.setText(right);
    }

    /**
     * Rebuilds the selector with the same 0xff808080 second colour that createButton uses, so only
     * the main colour changes.
     */
    public void setRightTextColor(int color) {
        mRight.setTextColor(DrawableUtils.newColorSelector(color, 0xff808080));
    }

    public void setOnLeftButtonClickListener(View.OnClickListener listener) {
        mLeft.setOnClickListener(listener);
    }

    public void setOnRightButtonClickListener(View.OnClickListener listener) {
        mRight.setOnClickListener(listener);
    }
}
