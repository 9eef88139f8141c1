package com.elvano.sdk.gtarcade.module.exit;

import android.content.Context;

import com.elvano.sdk.gtarcade.common.oauth.facebook.FacebookManager;
import com.elvano.sdk.gtarcade.common.oauth.google.GoogleManager;
import com.elvano.sdk.gtarcade.common.oauth.naver.NaverManager;
import com.elvano.sdk.gtarcade.common.util.PreferenceTools;
import com.elvano.sdk.gtarcade.config.SdkConfig;
import com.elvano.sdk.gtarcade.module.base.GtaLog;

/**
 * Ends the player's session: the third-party sign-ins are signed out and the saved session is
 * cleared, while the accounts that logged in on this device stay for the next login.
 */
public final class LogoutManager {
    private static LogoutManager sLogoutManager;

    private LogoutManager() {
    }

    public static synchronized LogoutManager getInstance() {
        if (sLogoutManager == null) {
            sLogoutManager = new LogoutManager();
        }
        return sLogoutManager;
    }

    public void logout(Context context, LogoutCallback callback) {
        GtaLog.d("logout");
        logoutOAthAccount();
        PreferenceTools.clear(context);
        SdkConfig.getInstance().setLoginAccount(null);
        if (callback != null) {
            callback.onSuccess();
        }
    }

    /**
     * Signs the player out of the third-party services that keep a sign-in (Facebook, Google,
     * Naver), so that the next sign-in asks which account to use.
     */
    public void logoutOAthAccount() {
        FacebookManager.getInstance().logout();
        GoogleManager.getInstance().logout();
        NaverManager.getInstance().logout();
    }
}
