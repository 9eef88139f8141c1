package com.elvano.sdk.gtarcade;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.elvano.sdk.gtarcade.config.GameConfig;

import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/**
 * Test helper: the game's config for an app id, init as the game calls it, and waiting for the
 * replies that come back on the main thread.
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

    /** Runs the main looper until the condition holds, for up to ten seconds. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.getAsBoolean());
    }
}
