package com.elvano.sdk.gtarcade.module.login;

import android.content.Intent;

import com.elvano.sdk.gtarcade.SdkActivity;

/**
 * The storage-permission tip for the accounts list again, after the player refused it.
 */
public class PerAccountModel extends PerSDCardModel {
    public PerAccountModel(SdkActivity activity, Intent intent) {
        super(activity, intent);
    }

    @Override
    protected String messageKey() {
        return "per_account_desc";
    }
}
