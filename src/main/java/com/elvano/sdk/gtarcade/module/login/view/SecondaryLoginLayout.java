package com.elvano.sdk.gtarcade.module.login.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.elvano.sdk.gtarcade.common.view.BaseLayout;
import com.elvano.sdk.gtarcade.common.view.SecondaryAccountCenterLayout;

/**
 * The history-account screen. Its views come with the login part.
 */
public class SecondaryLoginLayout extends BaseLayout {
    public SecondaryLoginLayout(Context context) {
        super(context);
    }

    public void setOnConfirmListener(SecondaryAccountCenterLayout.onConfirmListener listener) {
    }

    public void setOnAddAccountListener(View.OnClickListener listener) {
    }

    public void setUsername(String username) {
    }

    public void setImageDrawable(Drawable drawable) {
    }
}
