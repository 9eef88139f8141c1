/*
 * Sends each SDK message to Logcat at debug level under the tag RefundSdk.
 */
package com.elvano.sdk.refund.common;

import android.util.Log;

/**
 * The refund SDK's log.
 */
public final class RefundLog {

    private static final String TAG = "RefundSdk";

    private RefundLog() {
    }

    public static void debugLog(String message) {
        Log.d(TAG, message);
    }
}
