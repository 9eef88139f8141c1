/*
 * Builds a dark, rounded drop-down style field. A TextView stretches across the available width
 * and a fixed-size arrow icon sits at the end. The arrow does nothing until setImageViewListener
 * attaches a click listener. showHideArrow swaps between the down and up drawables, so the caller
 * must track whether the list is open and call it to match. The remaining setters forward to the
 * inner TextView. Both mTextView and init are protected, so subclasses can reach or override them.
 */
package com.elvano.sdk.gtarcade.common.view;

import android.content.Context;
import android.text.InputFilter;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvano.sdk.gtarcade.common.bg.GrayRoundCorner;
import com.elvano.sdk.gtarcade.common.util.DrawableUtils;
import com.elvano.sdk.gtarcade.common.util.LayoutUtils;

/**
 * SDK-可向下展开页面的输入框
 *  
 */
public class SelectLayoutCommon extends LinearLayout{

    protected TextView mTextView;

    private ImageView mImageView;

    /**
     * Kept so that showHideArrow can load drawables after construction.
     */
    private Context mContext;

    public SelectLayoutCommon(Context context) {

        super(context);
        mContext = context;
        init(context);
    }

    protected void init(Context context) {

        setBackground( new GrayRoundCorner(0xcc030410, LayoutUtils.dpToPx(context, 16), LayoutUtils.dpToPx(context, 1), 0xff5b4576) );

        mTextView = createTextView(context);
        addView(mTextView);

        addDropDownIcon(context);
        setGravity(Gravity.CENTER_VERTICAL);

    }

    private TextView createTextView(Context context) {

        // Width 0 with weight 1 lets the text take all the width left over after the arrow icon.
        LinearLayout.LayoutParams params = new  LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT,1.0f);

        TextView textview = new CustomTextView(context);
        textview.setSingleLine(true);
        textview.setBackgroundColor(0);

        // Default limit of 20 characters; setMaxLenght replaces this filter array entirely.
        InputFilter[] filters = {new InputFilter.LengthFilter(20)};
        textview.setFilters(filters);
        textview.setGravity(Gravity.CENTER_VERTICAL);
        textview.setTextColor(0xffffffff);
        textview.setTextSize(16);
        textview.setPadding(LayoutUtils.dpToPx(context,20), 0,LayoutUtils.dpToPx(context,20), 0);
        textview.setLayoutParams(params);
        textview.setHintTextColor(0xffababab);
        textview.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
        textview.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
        return textview;
    }

    private void  addDropDownIcon(Context context) {
        mImageView = new ImageView(context);
        // In a 40x42dp box, padding of 6 left, 20 right and 14 above and below leaves about
        // 14x14dp for the arrow image (40-6-20=14, 42-14-14=14).
        LayoutParams params = new LayoutParams(LayoutUtils.dpToPx(context,40), LayoutUtils.dpToPx(context,42));
        mImageView.setPadding(LayoutUtils.dpToPx(context,6), LayoutUtils.dpToPx(context,14), LayoutUtils.dpToPx(context,20), LayoutUtils.dpToPx(context,14));

        mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        mImageView.setAdjustViewBounds(true);
        mImageView.setLayoutParams(params);
        mImageView.setImageDrawable(DrawableUtils.getDrawable(context,"yz_ic_arrow_down"));
        addView(mImageView);
    }


    /**
     * true shows the up arrow, false the down arrow.
     */
    public void showHideArrow(boolean showHide) {
        if (!showHide) {
            mImageView.setImageDrawable(DrawableUtils.getDrawable(mContext,"yz_ic_arrow_down"));
        } else {
            mImageView.setImageDrawable(DrawableUtils.getDrawable(mContext,"yz_ic_arrow_up"));
        }
    }

    public void setImageViewListener(OnClickListener listener) {
        mImageView.setOnClickListener(listener);
    }


    public void setText(String text) {
        mTextView.setText(text);
    }
    public String getText() {
        return mTextView.getText().toString();
    }


    public void setHint(String hint) {
        mTextView.setHint(hint);
    }

    public void setTextSize(int textSize) {
        // Interprets the size as raw pixels, unlike the default of 16 set in createTextView, which
        // uses scaled-pixel units.
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
    }

    public void setInputType(int type) {

        mTextView.setInputType(type);
    }

    /**
     * true masks the text with dots; false uses HideReturnsTransformationMethod, which shows the
     * text as typed.
     */
    public void  setPassword(boolean password) {
        mTextView.setTransformationMethod(password
                ? PasswordTransformationMethod.getInstance()
                : HideReturnsTransformationMethod.getInstance());
    }
    /**
     * 设置输入框最大长度
     * */
    public void setMaxLenght(int max) {

        // Replaces every existing filter on the TextView, including the default 20-character
        // limit.
        InputFilter[] filters = { new InputFilter.LengthFilter(max) };
        mTextView.setFilters(filters);
    }

}
