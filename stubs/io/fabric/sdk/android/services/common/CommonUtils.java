/*
 * Stand-in for the Fabric kit loader (not on Maven Central), plain: only the members the code
 * calls.
 */
package io.fabric.sdk.android.services.common;

import android.util.Log;

public class CommonUtils {
    /**
     * Logs the misuse (a release build only logs it).
     */
    public static void logOrThrowIllegalStateException(String tag, String message) {
        Log.e(tag, message);
    }
}
