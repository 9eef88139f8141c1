package com.elvano.sdk.gtarcade.module.login.view;

import android.content.Context;
import android.view.View;

import com.elvano.sdk.gtarcade.common.view.BaseLayout;

/**
 * The EU birth-date screen. Its views come with the login part.
 */
public class EuDateBirthLayout extends BaseLayout {
    public EuDateBirthLayout(Context context) {
        super(context);
    }

    public void setDataHint(String hint) {
    }

    public void setData(String data) {
    }

    public String getData() {
        return "";
    }

    public void setClickable(boolean continueClickable, boolean selectClickable) {
    }

    public void setOnContinueListener(View.OnClickListener listener) {
    }

    public void setImageViewListener(View.OnClickListener listener) {
    }

    public void showHideArrow(boolean showArrow) {
    }
}
