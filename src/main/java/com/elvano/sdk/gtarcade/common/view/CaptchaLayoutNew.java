package com.elvano.sdk.gtarcade.common.view;

import android.content.Context;
import android.text.TextUtils;

import com.elvano.sdk.gtarcade.common.util.ToastUtils;
import com.elvano.sdk.gtarcade.common.util.Tools;

/**
 * The captcha row of the login form, hidden until the server asks for a captcha: show(key) keeps
 * the captcha's key and asks the player for the code.
 */
public class CaptchaLayoutNew extends InputLayoutCommon {
    private String mCaptchaKey = "";

    public CaptchaLayoutNew(Context context) {
        super(context, 10);
        setHint(Tools.getString(context, "gta_bind_captcha"));
        setVisibility(GONE);
    }

    public void show(String captchaKey) {
        mCaptchaKey = captchaKey == null ? "" : captchaKey;
        refresh();
        setVisibility(VISIBLE);
    }

    /**
     * Clears the code typed, for a new captcha.
     */
    public void refresh() {
        mEditText.setText("");
    }

    public void setCaptchaVisibility(boolean visibility) {
        setVisibility(visibility ? VISIBLE : GONE);
    }

    public String getCaptchaKey() {
        return mCaptchaKey;
    }

    /**
     * True while no captcha is asked for, or once a code is typed; otherwise the player is asked.
     */
    public boolean isCorrect() {
        if (getVisibility() != VISIBLE || !TextUtils.isEmpty(getText())) {
            return true;
        }
        ToastUtils.show(getContext(), Tools.getString(getContext(), "gta_bind_captcha"));
        return false;
    }
}
