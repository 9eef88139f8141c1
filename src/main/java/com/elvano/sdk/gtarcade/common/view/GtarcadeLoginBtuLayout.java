package com.elvano.sdk.gtarcade.common.view;

import android.content.Context;
import android.view.View;

/**
 * The login button row of the account login form.
 */
public class GtarcadeLoginBtuLayout extends ButtonLayoutCommon {
    public GtarcadeLoginBtuLayout(Context context) {
        super(context, 20);
    }

    public void setRightText(String text) {
        setBtnText(text);
    }

    public void setLoginButtonListener(View.OnClickListener listener) {
        setListener(listener);
    }

    /**
     * Shows or hides the login button; the form has no register button.
     */
    public void setVisible(boolean loginVisible, boolean registerVisible) {
        setVisibility(loginVisible ? VISIBLE : GONE);
    }
}
