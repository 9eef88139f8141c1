/*
 * Stand-in for the Fabric kit loader (not on Maven Central), plain: only the members the code
 * calls.
 */
package io.fabric.sdk.android;

import android.content.Context;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Holds the kits the app set up.
 */
public class Fabric {
    private static volatile List<Kit> sKits = Collections.emptyList();

    public static void with(Context context, Kit... kits) {
        sKits = Collections.unmodifiableList(Arrays.asList(kits));
    }
}
