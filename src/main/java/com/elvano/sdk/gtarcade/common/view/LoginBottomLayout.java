/*
 * Lays out a footer row with two text views pinned to opposite edges: a multi-line view 160 dp
 * wide on the left, and a single-line, right-aligned view 150 dp wide on the right for the
 * forgot-password text. Callers fill both through setTextView and hook up clicks through the two
 * listener setters. The fields are public, so callers can also restyle the views directly.
 */
package com.elvano.sdk.gtarcade.common.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvano.sdk.gtarcade.common.util.LayoutUtils;
import com.elvano.sdk.gtarcade.common.util.Tools;

public class LoginBottomLayout extends RelativeLayout {
    public TextView mLeftTextView;
    public TextView mForgotTextView;

    public LoginBottomLayout(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        mLeftTextView = createLeftTextView(context);
        mForgotTextView = createForgotTextView(context);
        RelativeLayout.LayoutParams leftParams = new RelativeLayout.LayoutParams(LayoutUtils.dpToPx(context, 160), LayoutParams.WRAP_CONTENT);
        leftParams.leftMargin = LayoutUtils.dpToPx(context, 4);
        // Pins the left view to the parent's left edge, 4 dp in.
        leftParams.addRule(ALIGN_PARENT_LEFT);
        RelativeLayout.LayoutParams centerParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        centerParams.leftMargin = LayoutUtils.dpToPx(context, 10);
        RelativeLayout.LayoutParams rightParams = new RelativeLayout.LayoutParams(LayoutUtils.dpToPx(context, 150), LayoutParams.WRAP_CONTENT);
        rightParams.rightMargin = LayoutUtils.dpToPx(context, 4);
        // Pins the forgot view to the parent's right edge, so the two fixed widths can overlap on
        // rows narrower than about 318 dp.
        rightParams.addRule(ALIGN_PARENT_RIGHT);
        addView(mLeftTextView, leftParams);
        addView(mForgotTextView, rightParams);
        // Gives the row a fixed id so it can be found or referenced by that number.
        setId(4097);
    }

    private TextView createLeftTextView(Context context) {
        CustomTextView textView = new CustomTextView(context);
        // Multi-line, so long left text wraps inside the 160 dp width instead of being cut off.
        textView.setSingleLine(false);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        textView.setGravity(Gravity.LEFT);
        textView.setTextColor(0xffcccccc);
        textView.setPadding(LayoutUtils.dpToPx(context, 10), LayoutUtils.dpToPx(context, 5), LayoutUtils.dpToPx(context, 6), LayoutUtils.dpToPx(context, 10));
        return textView;
    }

    private TextView createRightTextView(Context context) {
        CustomTextView textView = new CustomTextView(context);
        textView.setSingleLine(false);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setTextColor(Tools.getColor(context, "login_bottom_text", "color"));
        textView.getPaint().setAntiAlias(true);
        textView.getPaint().setFakeBoldText(true);
        return textView;
    }

    private TextView createForgotTextView(Context context) {
        CustomTextView textView = new CustomTextView(context);
        textView.setSingleLine(true);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setGravity(Gravity.RIGHT);
        textView.setTextColor(Tools.getColor(context, "login_bottom_text", "color"));
        textView.setPadding(LayoutUtils.dpToPx(context, 10), LayoutUtils.dpToPx(context, 5), LayoutUtils.dpToPx(context, 6), LayoutUtils.dpToPx(context, 10));
        return textView;
    }

    /**
     * The listener goes on the left text view.
     */
    public void setRightClickListener(OnClickListener listener) {
        mLeftTextView.setOnClickListener(listener);
    }

    public void setForgetPswListener(OnClickListener forgetListener) {
        mForgotTextView.setOnClickListener(forgetListener);
    }

    /**
     * The resource color replaces the 0xffcccccc set in createLeftTextView, so both views end up
     * with the same color after this call.
     */
    public void setTextView(Context context, String leftText, String rightText, String forgotText) {
        int color = Tools.getColor(context, "login_bottom_text", "color");
        mLeftTextView.setTextColor(color);
        mLeftTextView.setText(leftText);
        mForgotTextView.setText(forgotText);
    }

}
