/*
 * Builds the account login card: a 330 dp rounded panel, centred, holding the logo, email and
 * password inputs, the captcha block, the login button and the forgot-password row, in that order.
 * The login click reads the inputs and calls the listener with email, password, captcha code and
 * captcha key only when a listener is set, the captcha passes and Tools accepts both the email and
 * the password. After a refused login the caller uses showCaptcha, and setUsername locks the email
 * to a stored account.
 */
package com.elvano.sdk.gtarcade.module.login.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.elvano.sdk.gtarcade.common.bg.RoundCorner;
import com.elvano.sdk.gtarcade.common.util.LayoutUtils;
import com.elvano.sdk.gtarcade.common.util.Tools;
import com.elvano.sdk.gtarcade.common.view.BaseLayout;
import com.elvano.sdk.gtarcade.common.view.CaptchaLayoutNew;
import com.elvano.sdk.gtarcade.common.view.GtarcadeLoginBtuLayout;
import com.elvano.sdk.gtarcade.common.view.InputLayoutNew;
import com.elvano.sdk.gtarcade.common.view.LoginBottomLayout;
import com.elvano.sdk.gtarcade.common.view.SecondaryGtaCenterLayout;

/**
 * The account login screen: email, password, the captcha when the server asks for one, the
 * login button and "forgot password". Login hands the listener what was typed once the email and
 * password are valid.
 */
public class GtarcadeLoginLayout extends BaseLayout {
    private final InputLayoutNew mAccount;
    private final InputLayoutNew mPassword;
    private final CaptchaLayoutNew mCaptcha;
    private final LoginBottomLayout mBottom;
    /**
     * Set through setOnLoginListener; while null the login button does nothing.
     */
    private SecondaryGtaCenterLayout.onLoginListener mListener;

    public GtarcadeLoginLayout(final Context context) {
        super(context);
        setCloseLoginMsg("账号登录页");
        mAccount = new InputLayoutNew(context, 10);
        // Email input is capped at 50 characters.
        mAccount.setMaxLenght(50);
        mAccount.setHint(Tools.getString(context, "gta_input_email"));
        mPassword = new InputLayoutNew(context, 10);
        mPassword.setPassword(true);
        mPassword.setHint(Tools.getString(context, "gta_input_password"));
        mCaptcha = new CaptchaLayoutNew(context);
        GtarcadeLoginBtuLayout button = new GtarcadeLoginBtuLayout(context);
        button.setRightText(Tools.getString(context, "gta_login"));
        button.setLoginButtonListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run left to right and stop at the first false, so the email and
                // password are checked only after the captcha passes.
                if (mListener != null && mCaptcha.isCorrect()
                        && Tools.isAccountLegitimate(context, mAccount.getText())
                        && Tools.isPswLegitimate(context, mPassword.getText())) {
                    mListener.onClick(mAccount.getText(), mPassword.getText(), mCaptcha.getText(), mCaptcha.getCaptchaKey());
                }
            }
        });
        mBottom = new LoginBottomLayout(context);
        // Only the third text is given; the first two are empty strings.
        mBottom.setTextView(context, "", "", Tools.getString(context, "gta_forgot_password"));
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        int padding = LayoutUtils.dpToPx(context, 20);
        // 20 dp at the sides, nothing on top, 10 dp (half of 20) at the bottom.
        content.setPadding(padding, 0, padding, padding / 2);
        // Light grey with alpha 0xf2, so the card is nearly opaque, and 8 dp corners.
        content.setBackground(new RoundCorner(0xf2eeeeee, LayoutUtils.dpToPx(context, 8)));
        // The logo's top margin comes from an integer resource rather than a fixed number.
        content.addView(createLogoView(context, Tools.getInteger(context, "logo_view_top_margin", "integer")));
        content.addView(mAccount);
        content.addView(mPassword);
        content.addView(mCaptcha);
        content.addView(button);
        content.addView(mBottom);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutUtils.dpToPx(context, 330),
                LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_IN_PARENT);
        addView(content, params);
    }

    /**
     * Fills in the email of a stored account, which then can't be changed here.
     */
    public void setUsername(String username) {
        mAccount.setEditText(username);
        // Only the inner edit text is disabled, so the name stays visible but can't be typed over.
        mAccount.getEditText().setEnabled(false);
    }

    public String getUsername() {
        return mAccount.getText();
    }

    public void setOnLoginListener(SecondaryGtaCenterLayout.onLoginListener listener) {
        mListener = listener;
    }

    public void setForgetPswListener(View.OnClickListener listener) {
        mBottom.setForgetPswListener(listener);
    }

    /**
     * Asks for the captcha with the server's message; again while shown, clears the code.
     */
    public void showCaptcha(String message) {
        // The message is used only on the first showing; a second call while visible just calls
        // refresh.
        if (mCaptcha.getVisibility() != VISIBLE) {
            mCaptcha.show(message);
        } else {
            mCaptcha.refresh();
        }
    }
}
