package com.elvano.sdk.gtarcade.module.account.pay.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The birth date's confirm dialog. Its views come with the account part.
 */
public class JaDateBirthComfirmLayout extends LinearLayout {
    public JaDateBirthComfirmLayout(Context context) {
        super(context);
    }

    public void setHintText(String text) {
    }

    public void setButtonText(String left, String right) {
    }

    public void setRightTextColor(int color) {
    }

    public void setOnLeftButtonClickListener(View.OnClickListener listener) {
    }

    public void setOnRightButtonClickListener(View.OnClickListener listener) {
    }
}
