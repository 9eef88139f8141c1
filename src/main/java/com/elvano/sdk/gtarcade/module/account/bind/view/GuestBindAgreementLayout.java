package com.elvano.sdk.gtarcade.module.account.bind.view;

import android.content.Context;
import android.view.View;

import com.elvano.sdk.gtarcade.common.view.BaseLayout;

/**
 * The guest bind's agreement screen. Its views come with the account part.
 */
public class GuestBindAgreementLayout extends BaseLayout {
    public GuestBindAgreementLayout(Context context) {
        super(context);
    }

    public void setOnRefuseButtonListener(View.OnClickListener listener) {
    }

    public void setOnAgreeButtonListener(View.OnClickListener listener) {
    }
}
