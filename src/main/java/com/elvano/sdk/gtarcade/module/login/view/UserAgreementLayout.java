package com.elvano.sdk.gtarcade.module.login.view;

import android.content.Context;
import android.view.View;

import com.elvano.sdk.gtarcade.common.view.BaseLayout;

/**
 * The user agreement screen. Its views come with the login part.
 */
public class UserAgreementLayout extends BaseLayout {
    public UserAgreementLayout(Context context) {
        super(context);
    }

    public void setOnRefuseButtonListener(View.OnClickListener listener) {
    }

    public void setOnAgreeButtonListener(View.OnClickListener listener) {
    }

    public void setOnUserAgreementListener(View.OnClickListener listener) {
    }

    public void setOnPrivacyPolicyListener(View.OnClickListener listener) {
    }
}
