/*
 * Builds a scrollable password-login form for an account that is already known. One fixed-height
 * vertical parentLayout holds, in order, a read-only account text, a masked password input, a
 * forgot-password row that starts hidden, a captcha block and the login button row. On a login
 * click the code first requires mCaptchaLayout.isCorrect(). Then, if a listener is set,
 * inputLegitimate() checks the account and password through Tools. Only then does the listener
 * receive the account text, password, captcha text and captcha key. The account comes from
 * setUsername, not from typing. showCaptcha and setRefresh control whether the captcha is shown or
 * refreshed.
 */
package com.elvano.sdk.gtarcade.common.view;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elvano.sdk.gtarcade.common.bg.GrayRoundCorner;
import com.elvano.sdk.gtarcade.common.bg.RoundCorner;
import com.elvano.sdk.gtarcade.common.util.LayoutUtils;
import com.elvano.sdk.gtarcade.common.util.Tools;

import java.util.Locale;

/**
 * SDK-账号登录界面，账号输入框和密码输入框及验证码和登录按钮的父布局
 *
 */
public class SecondaryGtaCenterLayout extends ScrollView {

    public InputLayoutNew mPasswordLayout;        //密码输入框布局

    public CaptchaLayoutNew mCaptchaLayout;        //验证码布局

    public GtarcadeLoginBtuLayout mBtnLayout;            //按钮布局

    /**
     * Null until setOnLoginListener is called; with no listener a login click does nothing after
     * the captcha check.
     */
    private onLoginListener mOnLoginListener;

    /**
     * Shows the account as plain text set through setUsername; its content is what gets sent as
     * the account on login.
     */
    private TextView mAccountText;                            //显示的用户名
    public LinearLayout parentLayout;
    private TextView mForgetPswText;
    /**
     * Row holding the forgot-password link; it is GONE until setForgetPswVisible(true) is called.
     */
    public RelativeLayout bottomLayout;

    public SecondaryGtaCenterLayout(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        // ScrollView accepts a single direct child, so all content goes into the one LinearLayout
        // built here.
        addView(createLinearLayout(context));
    }

    private LinearLayout createLinearLayout(final Context context) {

        RelativeLayout textview = createTextView(context);

        mPasswordLayout = new InputLayoutNew(context, 10);

        // Masks the typed password.
        mPasswordLayout.setPassword(true);

        bottomLayout = createBottomLayout(context);

        mCaptchaLayout = new CaptchaLayoutNew(context);
        // Limits captcha entry to the numeric keyboard.
        mCaptchaLayout.setInputType(InputType.TYPE_CLASS_NUMBER);


        mBtnLayout = new GtarcadeLoginBtuLayout(context);
        mBtnLayout.setRightText(Tools.getString(context, "gta_login"));
        mBtnLayout.setLoginButtonListener(new OnClickListener() {

            @Override
            public void onClick(View view) {

                // The captcha check comes first; if it fails, the click returns without validating
                // or calling the listener.
                if (!mCaptchaLayout.isCorrect()) {
                    return;
                }

                // Because of short-circuit evaluation, inputLegitimate is not run at all when no
                // listener is set.
                if (mOnLoginListener != null && inputLegitimate()) {
                    mOnLoginListener.onClick(mAccountText.getText().toString(), mPasswordLayout.getText(),
                            mCaptchaLayout.getText(), mCaptchaLayout.getCaptchaKey());

                }
            }
        });
        // Child order sets the vertical stack: account, password, forgot-password row, captcha,
        // buttons.
        parentLayout = createParentLayout(context);
        parentLayout.addView(textview);
        parentLayout.addView(mPasswordLayout);
        parentLayout.addView(bottomLayout);
        parentLayout.addView(mCaptchaLayout);
        parentLayout.addView(mBtnLayout);
        return parentLayout;
    }

    private RelativeLayout createTextView(Context context) {

        RelativeLayout layout = new RelativeLayout(context);
        RelativeLayout.LayoutParams parentParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        // The row gets 30dp of left padding, and the account text sits inside it in a 270x40dp box
        // centred by the rule below.
        layout.setPadding(LayoutUtils.dpToPx(context,30), 0, 0, 0);
        layout.setLayoutParams(parentParam);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutUtils.dpToPx(context,
                270), LayoutUtils.dpToPx(context,
                40));

        params.addRule(RelativeLayout.CENTER_IN_PARENT);

        mAccountText = new CustomTextView(context);

        mAccountText.setSingleLine(true);

        mAccountText.setBackgroundDrawable(new GrayRoundCorner(context));

        // Limits the account text to 50 characters.
        InputFilter[] filters = {new InputFilter.LengthFilter(50)};
        mAccountText.setFilters(filters);

        int paddingValue = LayoutUtils.dpToPx(context, 17);
        mAccountText.setGravity(Gravity.CENTER_VERTICAL);
        // For Arabic, the 17dp padding goes on the right so the text keeps a gap from its starting
        // edge in right-to-left layout; other languages pad the left.
        if ("ar".equals(Locale.getDefault().getLanguage())) {
            mAccountText.setPadding(0, 0, paddingValue, 0);
        } else {
            mAccountText.setPadding(paddingValue, 0, 0, 0);
        }
        mAccountText.setTextColor(0xff1b1b1b);
        mAccountText.setTextSize(12);
        // Locale layout direction plus view-start alignment make the account text begin on the
        // right edge in right-to-left locales.
        mAccountText.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
        mAccountText.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);

        layout.addView(mAccountText, params);

        return layout;
    }

    private RelativeLayout createBottomLayout(Context context) {

        RelativeLayout layout = new RelativeLayout(context);
        RelativeLayout.LayoutParams parentParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        layout.setPadding(0, 0, LayoutUtils.dpToPx(context,30), 0);
        layout.setLayoutParams(parentParam);

        mForgetPswText = createForgetPswLayout(context);
        mForgetPswText.setText(Tools.getString(context, "gta_forgot_password"));
        layout.addView(mForgetPswText);
        // The whole row starts hidden; setForgetPswVisible toggles it.
        layout.setVisibility(GONE);

        return layout;
    }


    private TextView createForgetPswLayout(Context context) {

        TextView textView = new CustomTextView(context);

        textView.setSingleLine(true);

        textView.setTextColor(0xfff79b00);
        textView.setTextSize(12);
        textView.getPaint().setFakeBoldText(true);
        // The height is a fixed 30dp.
        RelativeLayout.LayoutParams parentParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                LayoutUtils.dpToPx(context, 30));

        // For Arabic, the link is pinned to the left with left padding; otherwise it is pinned to
        // the right with right padding. Both cases get 12dp of top padding.
        if ("ar".equals(Locale.getDefault().getLanguage())) {
            parentParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            textView.setPadding(LayoutUtils.dpToPx(context, 12), LayoutUtils.dpToPx(context,12), 0, 0);
        } else {
            parentParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            textView.setPadding(0, LayoutUtils.dpToPx(context,12), LayoutUtils.dpToPx(context,12), 0);
        }
        textView.setLayoutParams(parentParam);

        return textView;
    }

    private LinearLayout createParentLayout(Context context) {

        LinearLayout linearLayout = new LinearLayout(context);

        linearLayout.setBackgroundDrawable(new RoundCorner(context, 0xf2eeeeee));
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setBackgroundColor(0xfff5f5f5);
        // FrameLayout params are used because the parent is a ScrollView, which is a FrameLayout.
        // The height is fixed at 222dp regardless of content.
        FrameLayout.LayoutParams parentParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                LayoutUtils.dpToPx(context, 222));
        linearLayout.setLayoutParams(parentParam);
        return linearLayout;
    }

    /**
     * Checks the account first, then the password, and returns false at the first failure; true
     * only when both pass.
     */
    private boolean inputLegitimate() {
        if (!Tools.isAccountLegitimate(mAccountText.getText().toString())) {
            return false;
        }
        if (!Tools.isPswLegitimateEx(mPasswordLayout)) {
            return false;
        }
        return true;
    }

    /**
     * Pads the inner parentLayout, not the ScrollView itself.
     */
    public void setParentLayoutPadding(int left, int top, int right, int bottom) {
        parentLayout.setPadding(left, top, right, bottom);

    }

    /**
     * Base listener whose onClick does nothing; callers subclass it to receive account, password,
     * captcha text and captcha key.
     */
    public static class onLoginListener {

        public void onClick(String account, String password, String captcha, String key) {

        }
    }

    /**
     * @param Username 显示的用户名
     */
    public void setUsername(String Username) {
        mAccountText.setText(Username);
    }

    /**
     * Returns whatever setUsername last put into the account text.
     */
    public String getUsername() {
        return mAccountText.getText().toString();
    }

    /**
     * @param password 密码输入框提示
     */
    public void setPasswordHint(String password) {

        mPasswordLayout.setHint(password);
    }


    public void setForgetPswVisible(boolean visible) {
        // Shows or hides the whole bottom row, not only the link text.
        bottomLayout.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setForgetPswListener(OnClickListener listener) {
        mForgetPswText.setOnClickListener(listener);
    }

    /**
     * The first call while the captcha is hidden shows it with the message; later calls while it
     * is visible only refresh it, and the message is not used.
     */
    public void showCaptcha(String message) {
        if (!mCaptchaLayout.isShown()) {
            mCaptchaLayout.show(message);
        } else {
            mCaptchaLayout.refresh();
        }
    }

    /**
     * Does nothing while the captcha is hidden.
     */
    public void setRefresh() {
        if (mCaptchaLayout.isShown()) {
            mCaptchaLayout.refresh();
        }
    }

    public void setCaptchaVisibility(boolean visibility) {
        mCaptchaLayout.setCaptchaVisibility(visibility);
    }

    public void setButtonVisible(boolean loginVisible, boolean registerVisible) {
        mBtnLayout.setVisible(loginVisible, registerVisible);
    }

    public void setOnLoginListener(onLoginListener listener) {
        this.mOnLoginListener = listener;
    }
}
