package com.elvano.sdk.gtarcade.module.exit;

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
     * Signs the player out of the third-party services.
     */
    public void logoutOAthAccount() {
    }
}
