/*
 * Builds a dark rounded input row: a weighted edit text, then an image whose drawable name is
 * passed in, and optionally a right-hand text view that acts as a send button with a 59-second
 * countdown. Focus changes on the edit text swap the row background between two RoundCorner
 * variants. The countdown uses one Handler and one Runnable. startRunnable stores the start time
 * in seconds under a preference key and starts ticking. setSendCodeViewClickListener reads that
 * time back to resume a countdown already in progress, and onDetachedFromWindow drops pending
 * ticks. addRightTextView must run before startRunnable, and setSendCodeViewClickListener does
 * nothing until it has.
 */
package com.elvano.sdk.gtarcade.common.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Handler;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvano.sdk.gtarcade.common.bg.RoundCorner;
import com.elvano.sdk.gtarcade.common.util.DrawableUtils;
import com.elvano.sdk.gtarcade.common.util.LayoutUtils;
import com.elvano.sdk.gtarcade.common.util.PreferenceTools;
import com.elvano.sdk.gtarcade.common.util.Tools;

import java.util.Locale;

public class InputLayoutCommon extends LinearLayout implements
        View.OnFocusChangeListener {
    protected EditText mEditText;
    private ImageView mDeleteImage;
    private TextView mTextView;
    /**
     * Seconds left. Each display shows the current value and then decrements it.
     */
    private int mTime = 59;
    private Handler mHandler;
    protected String iconString;
    /**
     * Each tick shows the remaining seconds, disables the button and reposts itself one second
     * later. When mTime reaches 0 it restores the send text and re-enables the button. Starting
     * from 58 after startRunnable, the ticks show 58s down to 1s, and the next tick, about 59
     * seconds after the start, shows the send text.
     */
    private Runnable mRunnable = new Runnable() {

        @Override
        public void run() {
            if (mTextView == null) {
                return;
            }
            if (mTime <= 0) {
                mTextView.setText(forgotSend);
                mTextView.setEnabled(true);
                return;
            }
            mTextView.setText(mTime-- + "s");
            mTextView.setEnabled(false);
            mHandler.postDelayed(this, 1000);
        }
    };
    /**
     * Loaded in init, it is shown whenever the countdown finishes or a stored send time has
     * expired.
     */
    private String forgotSend;

    public InputLayoutCommon(Context context) {
        // With no icon name, the trailing image is created without a drawable.
        this(context, 0);
    }

    public InputLayoutCommon(Context context, int topMargin, String ico) {
        super(context);
        // This must be assigned before init, because createImageView reads it to pick the
        // drawable.
        iconString = ico;
        init(context, topMargin);
    }

    public InputLayoutCommon(Context context, int topMargin) {
        super(context);
        init(context, topMargin);
    }

    protected void init(Context context, int topMargin) {
        // The Handler binds to the looper of the thread that builds the view, so every countdown
        // tick runs on that thread.
        mHandler = new Handler();
        forgotSend = Tools.getString(context, "gta_forgot_send");
        LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.height = LayoutUtils.dpToPx(context, 44);
        params.topMargin = LayoutUtils.dpToPx(context, topMargin);
        params.leftMargin = LayoutUtils.dpToPx(context, 6);
        params.rightMargin = LayoutUtils.dpToPx(context, 6);
        params.gravity = Gravity.CENTER;
        setLayoutParams(params);
        setBackgroundDrawable(new RoundCorner(0xcc030410, 45));
        mDeleteImage = createImageView(context);
        mEditText = createEditText(context);
        addView(mEditText);
        addView(mDeleteImage);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    private ImageView createImageView(Context context) {
        LayoutParams params = new LayoutParams(
                LayoutUtils.dpToPx(context, 25),
                LayoutUtils.dpToPx(context, 25));
        params.gravity = Gravity.CENTER_VERTICAL;
        params.rightMargin = LayoutUtils.dpToPx(context, 15);
        ImageView imageView = new ImageView(context);
        imageView.setAdjustViewBounds(true);
        if (!TextUtils.isEmpty(iconString)) {
            imageView.setImageDrawable(DrawableUtils.getDrawable(context, iconString));
        }
        imageView.setLayoutParams(params);
        return imageView;
    }

    private EditText createEditText(Context context) {
        LayoutParams params = new LayoutParams(0,
                LayoutParams.WRAP_CONTENT, 1.0f);
        CustomEditText editText = new CustomEditText(context);
        editText.setBackgroundColor(0x00000000);
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        int px = LayoutUtils.dpToPx(context, 20);
        editText.setGravity(Gravity.CENTER_VERTICAL);
        // Only Arabic gets the 20 dp start padding on the right. Every other language, including
        // other right-to-left ones, gets it on the left.
        if("ar".equals(Locale.getDefault().getLanguage())){
            editText.setPadding(0, LayoutUtils.dpToPx(context, 5),
                    px, LayoutUtils.dpToPx(context, 5));
        }else{
            editText.setPadding(px, LayoutUtils.dpToPx(context, 5),
                    0, LayoutUtils.dpToPx(context, 5));
        }
        editText.setSingleLine();
        editText.setTextColor(0xffcccccc);
        editText.setTextSize(15);
        editText.setLayoutParams(params);
        // The row itself listens for focus on its own edit text, which drives the background swap
        // in onFocusChange.
        editText.setOnFocusChangeListener(this);
        editText.setHintTextColor(Tools.getColor(context, "edit_hint_gray", "color"));
        editText.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
        editText.setTextAlignment(TEXT_ALIGNMENT_VIEW_START);
        return editText;
    }

    public EditText getEditText() {
        return mEditText;
    }

    public String getText() {
        return mEditText.getText().toString();
    }

    public void setHint(String hint) {
        mEditText.setHint(hint);
    }

    public void setTextSize(int pixelSize) {
        mEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, pixelSize);
    }

    /**
     * text must not be null. The caret is placed after the last character kept by the length filter.
     */
    public void setEditText(String text) {
        mEditText.setText(text);
        mEditText.setSelection(mEditText.getText().length());
    }

    public void setInputType(int inputType) {
        mEditText.setInputType(inputType);
    }

    public void setPassword(boolean isPassword) {
        mEditText.setTransformationMethod(isPassword ? PasswordTransformationMethod.getInstance() : HideReturnsTransformationMethod.getInstance());
    }

    public void setMaxLenght(int lenght) {
        InputFilter[] filters = {new InputFilter.LengthFilter(lenght)};
        mEditText.setFilters(filters);//设置文本长度
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Both states keep the same fill color and radius, and the focused state passes two extra
        // values to RoundCorner.
        if (hasFocus) {
            this.setBackground(new RoundCorner(0xcc030410, 45, 6, 0xbfa17448));
        } else {
            this.setBackground(new RoundCorner(0xcc030410, 45));
        }
    }

    /**
     * Appends the text view after the trailing image. Calling this again adds another view, and
     * the field then points only at the newest one.
     */
    public void addRightTextView(Context context, String text) {
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        params.rightMargin = LayoutUtils.dpToPx(context, 10);
        params.rightMargin = LayoutUtils.dpToPx(context, 15);
        mTextView = new TextView(context);
        mTextView.setGravity(Gravity.CENTER);
        ColorStateList colorStateList = DrawableUtils.newColorSelector(0xffff7900, 0xfffea50d);
        mTextView.setTextColor(colorStateList);
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mTextView.setLayoutParams(params);
        mTextView.setText(text);
        addView(mTextView);
    }


    /**
     * The listener is wrapped, not set directly, and it must not be null when a click arrives.
     * Nothing happens if addRightTextView has not been called.
     */
    public void setSendCodeViewClickListener(final Context context, final String key, final OnClickListener listener) {
        if (mTextView != null) {
            mTextView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(final View v) {
                    listener.onClick(v);
                }
            });
            // A value of -1 is treated as no stored send time, and then the text and enabled state
            // are left unchanged.
            long saveLong = PreferenceTools.getSaveLong(context, "yzid_sp_name", key);
            if (-1 != saveLong) {
                // resume the countdown from the stored send time (seconds)
                mTime = 59 - (int) ((System.currentTimeMillis() / 1000) - saveLong);
                String saveString = mTime + "s";
                if (mTime <= 0) {
                    saveString = forgotSend;
                    // The reset to 59 means a later startRunnable or tick does not begin from a
                    // negative count.
                    mTime = 59;
                    mTextView.setEnabled(true);
                } else {
                    mTextView.setEnabled(false);
                    // A delay of 0 still queues the tick behind the current message, so the "39s"
                    // set below stays until the tick shows the same value and decrements it.
                    mHandler.postDelayed(mRunnable, 0);
                }
                mTextView.setText(saveString);
            }

        }
    }

    /**
     * Stores the current time in seconds so setSendCodeViewClickListener can resume the count
     * later. It shows "59s" at once and leaves mTime at 58 for the first tick one second later. It
     * requires addRightTextView to have been called.
     */
    public void startRunnable(Context context, String key) {
        mTime = 59;
        long time = System.currentTimeMillis() / 1000;
        PreferenceTools.createSaveLong(context, "yzid_sp_name", key, time);
        mTextView.setEnabled(false);
        mTextView.setText(mTime-- + "s");
        mHandler.postDelayed(mRunnable, 1000);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes the pending tick so the countdown stops while detached. The stored start time
        // stays in preferences.
        mHandler.removeCallbacks(mRunnable);
    }
}
