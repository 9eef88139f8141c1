package com.elvano.sdk.gtarcade.module.login;

import android.content.Intent;

import com.elvano.sdk.gtarcade.SdkActivity;

/**
 * The storage-permission tip again, after the player refused it: what is lost without it.
 */
public class PermissionsSDConfirmModel extends PerSDCardModel {
    public PermissionsSDConfirmModel(SdkActivity activity, Intent intent) {
        super(activity, intent);
    }

    @Override
    protected String messageKey() {
        return "per_sdcard_confirm_desc";
    }
}
