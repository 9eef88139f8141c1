package com.elvano.sdk.gtarcade.module.account;

import android.content.Context;

import com.elvano.sdk.gtarcade.callback.UserNameCallback;

/**
 * The account's data on the account server. The requests come with the account part; until then
 * each call does nothing.
 */
public final class AccountManager {
    private static AccountManager sAccountManager;

    private AccountManager() {
    }

    public static synchronized AccountManager getInstance() {
        if (sAccountManager == null) {
            sAccountManager = new AccountManager();
        }
        return sAccountManager;
    }

    public void queryGTaUserName(Context context, UserNameCallback callback) {
    }
}
