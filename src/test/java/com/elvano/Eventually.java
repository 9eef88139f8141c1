package com.elvano;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Test helper: lets the app run, its clock going on 100 ms a step, until a condition holds.
 */
public final class Eventually {

    private Eventually() {
    }

    /** Fails when the condition does not hold within ten seconds. */
    public static void until(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertTrue("the app did not get there in time", condition.getAsBoolean());
    }
}
