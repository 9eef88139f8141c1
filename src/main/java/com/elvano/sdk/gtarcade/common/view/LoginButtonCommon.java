/*
 * Builds one login-option button: a background drawable, an icon, a label placed after the icon,
 * and a selection overlay that starts hidden. The needPadding flag picks between two looks at
 * construction, which differ in background, icon size, icon margin, label color and label margin.
 * The button's size comes from integer resources read as dp. Setters later change the label, its
 * typeface, the icon, the background, and the overlay's visibility.
 */
package com.elvano.sdk.gtarcade.common.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elvano.sdk.gtarcade.common.util.DrawableUtils;
import com.elvano.sdk.gtarcade.common.util.LayoutUtils;
import com.elvano.sdk.gtarcade.common.util.Tools;

public class LoginButtonCommon extends RelativeLayout {
    private ImageView mImageView;
    private CustomTextView mTvText;
    private ImageView mSelectStateView;
    private Context mContext;

    /**
     * The icon gets this id so the label's END_OF rule can place the label after it.
     */
    private int mImageViewId = 0x01;

    public LoginButtonCommon(Context context, boolean needPadding) {
        super(context);
        init(context, needPadding);
    }

    private void init(Context context, boolean needPadding) {
        mContext = context;
        // When true, this picks the recommend background, a 25 dp icon and dark text. When false,
        // it picks the plain background, a 35 dp icon and white text.
        if (needPadding) {
            setBackground(DrawableUtils.getDrawable(context, "yz_ic_login_btn_bg_recommend"));
        } else {
            setBackground(DrawableUtils.getDrawable(context,"yz_ic_login_btn_bg"));
        }
        mTvText = createTextView(context,needPadding);
        mImageView = createImageView(context, needPadding);
        mSelectStateView = createSelectView(context);
        addView(mImageView);
        addView(mTvText);
        // RelativeLayout draws children in the order they are added, so the overlay, added last,
        // covers the icon and label when it is visible.
        addView(mSelectStateView);

        // Both values are read as dp and converted to px, which sets the button's final size.
        int width = Tools.getInteger(mContext, "btn_login_width", "integer");
        int height = Tools.getInteger(mContext, "btn_login_height", "integer");
        this.setLayoutParams(new LayoutParams(LayoutUtils.dpToPx(mContext, width), LayoutUtils.dpToPx(mContext, height)));

    }

    public void setSelectCurrentView(int visibility) {
        if (mSelectStateView != null) {
            mSelectStateView.setVisibility(visibility);
        }
    }

    private ImageView createSelectView(Context context) {
        ImageView selectView = new ImageView(context);
        // The overlay has a fixed size of 237x56 dp and does not follow the width and height
        // resources.
        RelativeLayout.LayoutParams lp = new LayoutParams(LayoutUtils.dpToPx(mContext, 237), LayoutUtils.dpToPx(mContext, 56));
        selectView.setBackground(DrawableUtils.getDrawable(mContext, "yz_ic_login_btn_select"));
        selectView.setLayoutParams(lp);
        selectView.setVisibility(GONE);
        return selectView;
    }

    private ImageView createImageView(Context context, boolean needPadding) {
        RelativeLayout.LayoutParams params = null;
        ImageView imageView = new ImageView(context);
        if (needPadding) {
            params = new RelativeLayout.LayoutParams(LayoutUtils.dpToPx(mContext,25), LayoutUtils.dpToPx(mContext,25));
            int width = Tools.getInteger(mContext, "btn_login_margin_left_google_recommend", "integer");
            params.leftMargin = LayoutUtils.dpToPx(mContext, width);
        } else {
            params = new RelativeLayout.LayoutParams(LayoutUtils.dpToPx(mContext,35), LayoutUtils.dpToPx(mContext,35));
            int width = Tools.getInteger(mContext, "btn_login_margin_left", "integer");
            params.leftMargin = LayoutUtils.dpToPx(mContext, width);
        }
        imageView.setId(mImageViewId);
        // Centers the icon vertically. Its horizontal position comes only from leftMargin, so it
        // is measured from the parent's left edge.
        params.addRule(CENTER_VERTICAL, TRUE);
        imageView.setLayoutParams(params);
        return imageView;
    }


    private CustomTextView createTextView(Context context, boolean needPadding) {

        CustomTextView textView = new CustomTextView(context);
        RelativeLayout.LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(END_OF, mImageViewId);
        params.addRule(CENTER_VERTICAL, TRUE);
        if (needPadding) {
            textView.setTextColor(0xff333333);
            params.leftMargin = LayoutUtils.dpToPx(mContext, 11);
        } else {
            textView.setTextColor(Color.WHITE);
            params.leftMargin = LayoutUtils.dpToPx(mContext, 6);
        }
        // Converts 15 sp to pixels and those pixels to dp, then passes the result to setTextSize,
        // which reads the number as sp.
        textView.setTextSize(LayoutUtils.pxToDp(context, LayoutUtils.spToPx(context, 15)));
        textView.setLayoutParams(params);
        return textView;
    }

    public void setLoginButtonText(String text) {
        if (mTvText != null) {
            mTvText.setText(text);
        }
    }

    public void setLoginButtonTextTypeface(Typeface typeface){
        if(mTvText!=null){
            mTvText.setTypeface(typeface);
        }
    }

    /**
     * The drawable is set as the icon view's background, not its image, so it is drawn across the
     * full 25 or 35 dp box.
     */
    public void setLoginButtonIcon(String iconName) {
        if (mImageView!=null && mContext !=null) {
            Drawable dr = DrawableUtils.getDrawable(mContext, iconName);
            mImageView.setBackground(dr);
        }
    }

    /**
     * Replaces the background chosen by needPadding at construction.
     */
    public void setLoginButtonBg(String bgName) {
            if (mContext!=null) {
                setBackground(DrawableUtils.getDrawable(mContext, bgName));
            }
    }
}
