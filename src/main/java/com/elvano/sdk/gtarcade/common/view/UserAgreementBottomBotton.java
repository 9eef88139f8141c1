/*
 * Builds a fixed footer row of two text buttons, each half the given width. The constructor
 * creates both buttons; callers then set their texts and click listeners through the setters,
 * which only pass them on to the matching button.
 */
package com.elvano.sdk.gtarcade.common.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvano.sdk.gtarcade.common.util.DrawableUtils;

/**
 * The bottom of a dialog-like screen: two buttons side by side, the left one (cancel, refuse) grey
 * and the right one (next, agree) orange.
 */
public class UserAgreementBottomBotton extends LinearLayout {
    private final TextView mLeft;
    private final TextView mRight;

    public UserAgreementBottomBotton(Context context, int width) {
        super(context);
        setOrientation(HORIZONTAL);
        mLeft = createButton(context, 0xffa39dba);
        mRight = createButton(context, 0xffff9933);
        // Integer halving: a width of 601 gives two 300-pixel buttons, so an odd width leaves one
        // pixel unused, and each button is as tall as the row.
        addView(mLeft, new LayoutParams(width / 2, LayoutParams.MATCH_PARENT));
        addView(mRight, new LayoutParams(width / 2, LayoutParams.MATCH_PARENT));
    }

    private TextView createButton(Context context, int color) {
        TextView button = new CustomTextView(context);
        button.setGravity(Gravity.CENTER);
        button.setTextSize(15);
        // The text color is a selector that DrawableUtils builds from this button's color and
        // white.
        button.setTextColor(DrawableUtils.newColorSelector(color, 0xffffffff));
        return button;
    }

    public void setLeftText(String text) {
        mLeft.setText(text);
    }

    public void setRightText(String text) {
        mRight.setText(text);
    }

    public void setLeftButtonListener(View.OnClickListener listener) {
        mLeft.setOnClickListener(listener);
    }

    public void setRightButtonListener(View.OnClickListener listener) {
        mRight.setOnClickListener(listener);
    }
}
