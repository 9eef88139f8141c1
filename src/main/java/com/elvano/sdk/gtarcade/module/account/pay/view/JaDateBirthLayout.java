package com.elvano.sdk.gtarcade.module.account.pay.view;

import android.content.Context;
import android.view.View;

import com.elvano.sdk.gtarcade.common.view.BaseLayout;

/**
 * The Japanese payment compliance's birth-date screen. Its views come with the account part.
 */
public class JaDateBirthLayout extends BaseLayout {
    public JaDateBirthLayout(Context context) {
        super(context);
    }

    public void setDataHint(String hint) {
    }

    public void setData(String data) {
    }

    public String getData() {
        return "";
    }

    public void setOnContinueListener(View.OnClickListener listener) {
    }

    public void setSelectClickListener(View.OnClickListener listener) {
    }

    public void showHideArrow(boolean showArrow) {
    }
}
