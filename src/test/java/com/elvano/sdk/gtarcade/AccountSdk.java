package com.elvano.sdk.gtarcade;

import android.content.Context;

import com.elvano.sdk.gtarcade.config.GameConfig;

import org.robolectric.RuntimeEnvironment;

/**
 * Test helper: the game's config for an app id, and init as the game calls it.
 */
final class AccountSdk {
    private AccountSdk() {
    }

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    static GameConfig gameConfig(String appId) {
        GameConfig config = new GameConfig();
        config.setAppId(appId);
        config.setGameId("1001");
        config.setOpId("1");
        config.setOpGameId("1001001");
        return config;
    }

    /** Initialises the SDK for the app id and returns whether init reported completion. */
    static boolean init(String appId) {
        boolean[] completed = {false};
        SdkManager.getInstance().init(context(), gameConfig(appId), () -> completed[0] = true);
        return completed[0];
    }
}
