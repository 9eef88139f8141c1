package com.elvano.sdk.gtarcade.module.login;

import android.content.Context;
import android.content.Intent;

import com.elvano.sdk.gtarcade.common.util.ToastUtils;
import com.elvano.sdk.gtarcade.common.util.Tools;
import com.elvano.sdk.gtarcade.module.base.Account;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The "welcome back" tip of a login with a saved session, which it verifies with the server. The
 * intent's "account" is the account to verify; its "googleRefundOrder" is the verify's type
 * ("autologin" verifies the account's own session, as the history screen asks, else the current
 * one).
 */
public final class LoginSuccessTips {
    private static LoginSuccessTips sInstance;

    private LoginSuccessTips() {
    }

    public static synchronized LoginSuccessTips getInstance() {
        if (sInstance == null) {
            sInstance = new LoginSuccessTips();
        }
        return sInstance;
    }

    public void show(Context context, Intent intent) {
        Account account = (Account) intent.getSerializableExtra("account");
        if (account != null) {
            ToastUtils.show(context, String.format(Tools.getString(context, "gta_welcome_back"),
                    account.getUsername() == null ? "" : account.getUsername()));
        }
        LoginManager.getInstance().verify(context, account, new AtomicBoolean(true),
                intent.getStringExtra("googleRefundOrder"));
    }
}
