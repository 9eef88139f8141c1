/*
 * Builds a rounded gray row, 270 by 40 dp, that holds a single-line text view and, when the
 * one-argument constructor is used, an arrow image after it. The two-argument constructor runs
 * init, which adds the background and the text view, and then replaces init's layout params with
 * fixed dp sizes. The one-argument constructor adds the arrow and stores the context that
 * showHideArrow needs to load the up or down drawable. The public setters all forward to the inner
 * text view, except setImageViewListener and showHideArrow, which act on the arrow.
 */
package com.elvano.sdk.gtarcade.common.view;

import android.content.Context;
import android.text.InputFilter;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvano.sdk.gtarcade.common.bg.GrayRoundCorner;
import com.elvano.sdk.gtarcade.common.util.DrawableUtils;
import com.elvano.sdk.gtarcade.common.util.LayoutUtils;

public class EuSelectLayout extends LinearLayout {
    private Context mContext;
    protected TextView mTextView;
    private ImageView mImageView;

    public EuSelectLayout(Context context) {
        this(context, 0);
        // mContext is assigned only here, after the two-argument constructor has returned, so a
        // layout built with that constructor alone keeps a null context.
        mContext = context;
        // The arrow is added after the text view, so it sits at the end of the row, and the
        // weighted text view takes whatever width the arrow leaves.
        addDropDownIcon(context);
    }

    public EuSelectLayout(Context context, int topMargin) {
        super(context);
        init(context, topMargin);
        // These params replace the ones init set. The final size is therefore 270x40 dp, and
        // topMargin is converted from dp here, while init used the same number as raw pixels.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.width = LayoutUtils.dpToPx(context, 270);
        lp.height = LayoutUtils.dpToPx(context, 40);
        lp.topMargin = LayoutUtils.dpToPx(context, topMargin);
        lp.gravity = Gravity.CENTER;
        setLayoutParams(lp);


    }

    /**
     * Protected so subclasses can replace it. Because it runs inside this constructor, an override
     * runs before the subclass's own field initializers.
     */
    protected void init(Context context, int topMargin) {
        LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.topMargin = topMargin;
        setLayoutParams(params);
        setBackgroundDrawable(new GrayRoundCorner(context));
        // the icon is built but not added to the layout
        createIconImage(context);
        mTextView = createTextView(context);
        addView(mTextView);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    private ImageView createIconImage(Context context) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                LayoutUtils.dpToPx(context, 40),
                LayoutUtils.dpToPx(context, 40));
        params.leftMargin = LayoutUtils.dpToPx(context, 12);
        ImageView imageView = new ImageView(context);
        imageView.setImageDrawable(DrawableUtils.getDrawable(context, "yz_ic_guest"));
        imageView.setPadding(LayoutUtils.dpToPx(context, 2), LayoutUtils.dpToPx(context, 8), LayoutUtils.dpToPx(context, 14), LayoutUtils.dpToPx(context, 8));
        imageView.setLayoutParams(params);
        return imageView;
    }


    private TextView createTextView(Context context) {
        // A width of 0 with weight 1 makes the text view fill all horizontal space not used by the
        // arrow.
        LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f);
        CustomTextView textView = new CustomTextView(context);
        textView.setSingleLine(true);
        textView.setBackgroundColor(0x00000000);
        // Caps the text at 20 characters, and text passed to setText is cut by the same filter.
        // setMaxLenght replaces this filter.
        textView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setTextColor(0xff1b1b1b);
        textView.setTextSize(14);
        textView.setPadding(LayoutUtils.dpToPx(context, 8), 0, LayoutUtils.dpToPx(context, 8), 0);
        textView.setLayoutParams(params);
        textView.setHintTextColor(0xffababab);
        textView.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
        textView.setTextAlignment(TEXT_ALIGNMENT_VIEW_START);
        return textView;
    }

    private void addDropDownIcon(Context context) {
        mImageView = new ImageView(context);
        LayoutParams lp = new LayoutParams(LayoutUtils.dpToPx(context, 36), LayoutUtils.dpToPx(context, 40));
        mImageView.setPadding(LayoutUtils.dpToPx(context, 12), LayoutUtils.dpToPx(context, 14), LayoutUtils.dpToPx(context, 12), LayoutUtils.dpToPx(context, 14));
        mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        mImageView.setAdjustViewBounds(true);
        mImageView.setLayoutParams(lp);
        mImageView.setImageDrawable(DrawableUtils.getDrawable(context, "yz_ic_arrow_down"));
        addView(mImageView);
    }

    /**
     * true shows the up arrow and false the down arrow. Only the one-argument constructor creates
     * mImageView and sets mContext, so call this only on a layout built that way.
     */
    public void showHideArrow(boolean showArrow) {
        if (!showArrow) {
            mImageView.setImageDrawable(DrawableUtils.getDrawable(mContext, "yz_ic_arrow_down"));

        } else {
            mImageView.setImageDrawable(DrawableUtils.getDrawable(mContext, "yz_ic_arrow_up"));
        }
    }

    /**
     * Has the same precondition as showHideArrow, because it needs mImageView.
     */
    public void setImageViewListener(View.OnClickListener listener) {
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

    /**
     * Takes pixels, unlike the 14 sp default set in createTextView.
     */
    public void setTextSize(int pixelSize) {
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, pixelSize);
    }

    public void setInputType(int inputType) {
        mTextView.setInputType(inputType);
    }

    public void setPassword(boolean isPassword) {
        mTextView.setTransformationMethod(
                isPassword ? PasswordTransformationMethod.getInstance()
                        : HideReturnsTransformationMethod.getInstance());
    }


    /**
     * Replaces the whole filter array, so the default 20-character limit no longer applies. A
     * length of 0 keeps no text.
     */
    public void setMaxLenght(int lenght) {
        InputFilter[] filters = {new InputFilter.LengthFilter(lenght)};
        mTextView.setFilters(filters);//设置文本长度
    }

}
