package com.elvano.sdk.gtarcade.module.account.bind.view;

import android.content.Context;
import android.view.View;

import com.elvano.sdk.gtarcade.common.view.BaseLayout;

/**
 * The guest bind's second confirmation. Its views come with the account part.
 */
public class GuestBindConfirmAgainLayout extends BaseLayout {
    public GuestBindConfirmAgainLayout(Context context) {
        super(context);
    }

    public void setOnCancelButtonListener(View.OnClickListener listener) {
    }

    public void setOnConfirmButtonListener(View.OnClickListener listener) {
    }

    public void setOnUserAgreementListener(View.OnClickListener listener) {
    }
}
