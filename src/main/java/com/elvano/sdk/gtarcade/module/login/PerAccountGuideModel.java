package com.elvano.sdk.gtarcade.module.login;

import android.content.Intent;

import com.elvano.sdk.gtarcade.SdkActivity;

/**
 * The storage-permission tip for the accounts list: the accounts logged in with are kept on the
 * device's storage for the history screen.
 */
public class PerAccountGuideModel extends PerSDCardModel {
    public PerAccountGuideModel(SdkActivity activity, Intent intent) {
        super(activity, intent);
    }

    @Override
    protected String messageKey() {
        return "per_account_guide_desc";
    }
}
