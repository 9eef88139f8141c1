package com.elvano.sdk.gtarcade.module.login.view;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.elvano.sdk.gtarcade.common.view.SelectLayoutCommon;
import com.elvano.sdk.gtarcade.module.base.Account;

/**
 * The history-account selector. Its list comes with the login part.
 */
public class SecondaryAccountSelectLayout extends SelectLayoutCommon {
    public SecondaryAccountSelectLayout(Context context) {
        super(context);
    }

    public Account returnItemAccount() {
        return null;
    }

    public void setTextText(String text) {
    }

    public void setImageDrawable(Drawable drawable) {
    }
}
