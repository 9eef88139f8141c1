package com.elvano.sdk.gtarcade.module.account.pay;

import android.content.Context;

import com.elvano.sdk.gtarcade.SdkActivity;

/**
 * The Japanese payment compliance (the player's birth date). The flow comes with the account
 * part; until then each call does nothing.
 */
public final class JaPayComplianceManager {
    private static JaPayComplianceManager sManager;

    private JaPayComplianceManager() {
    }

    public static synchronized JaPayComplianceManager getInstance() {
        if (sManager == null) {
            sManager = new JaPayComplianceManager();
        }
        return sManager;
    }

    public void jaPayCompliance(Context context, ComplianceCallback callback, String url) {
    }

    public void settingFailed() {
    }

    public void putDateRequest(SdkActivity activity, int year, int month, int day, long millis) {
    }
}
