package com.elvano.sdk.gtarcade.module.login;

import android.content.Intent;

import com.elvano.sdk.gtarcade.SdkActivity;
import com.elvano.sdk.gtarcade.module.base.User;

/**
 * The storage-permission tip of a guest login (extra "account", the guest): either answer goes on
 * with the guest's login, which keeps the guest on the storage when allowed and closes the screen
 * once done; back or close cancels the login.
 */
public class PerSDCardExtModel extends PerSDCardModel {
    private final User mUser;

    public PerSDCardExtModel(SdkActivity activity, Intent intent) {
        super(activity, intent);
        mUser = (User) intent.getSerializableExtra("account");
    }

    @Override
    protected boolean isLoginStep() {
        return true;
    }

    @Override
    protected void onPermission(boolean granted) {
        LoginManager.getInstance().checkPermissionEnd(mSdkActivity, mUser, granted);
    }

    @Override
    protected String getBackModel() {
        LoginManager.getInstance().loginCancel("存储权限提示页");
        return "";
    }
}
