package com.elvano.sdk.gtarcade.module.exit;

import com.elvano.sdk.gtarcade.common.oauth.facebook.FacebookManager;
import com.elvano.sdk.gtarcade.common.oauth.google.GoogleManager;
import com.elvano.sdk.gtarcade.common.oauth.naver.NaverManager;

/**
 * Ends the player's session. The logout flow comes with the account part; until then each call
 * does nothing.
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
