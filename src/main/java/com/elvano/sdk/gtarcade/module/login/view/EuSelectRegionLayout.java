package com.elvano.sdk.gtarcade.module.login.view;

import android.content.Context;
import android.view.View;

import com.elvano.sdk.gtarcade.common.view.BaseLayout;

/**
 * The EU region screen. Its views come with the login part.
 */
public class EuSelectRegionLayout extends BaseLayout {
    public EuSelectRegionLayout(Context context) {
        super(context);
    }

    public void setCountayHint(String hint) {
    }

    public void setCountay(String country) {
    }

    public String getCountay() {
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
