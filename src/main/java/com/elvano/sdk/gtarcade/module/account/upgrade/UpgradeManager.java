package com.elvano.sdk.gtarcade.module.account.upgrade;

import android.content.Context;
import android.content.Intent;

import com.elvano.sdk.gtarcade.SdkActivity;
import com.elvano.sdk.gtarcade.callback.AccountLinkCallback;
import com.elvano.sdk.gtarcade.callback.LinkStatusCallback;

/**
 * The guest upgrade and account link. The flows come with the account part; until then each call
 * does nothing.
 */
public final class UpgradeManager {
    private static UpgradeManager sUpgradeManager;

    private UpgradeManager() {
    }

    public static synchronized UpgradeManager getInstance() {
        if (sUpgradeManager == null) {
            sUpgradeManager = new UpgradeManager();
        }
        return sUpgradeManager;
    }

    public void guestUpgrade(Context context) {
    }

    public void queryLinkStatus(Context context, LinkStatusCallback callback) {
    }

    public void accountLink(Context context, int accountTag, AccountLinkCallback callback, boolean isSwitch) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void notifyLinkFailure(SdkActivity activity) {
    }

    public void notifyLinkSuccess() {
    }

    public void bindAccountAgreement(SdkActivity activity) {
    }

    public void bindConfirmAgain(SdkActivity activity) {
    }

    public void BindOldAccount(SdkActivity activity) {
    }

    public void showRoleExistedView() {
    }

    public void guestBindFirstConfirmUi() {
    }
}
