package com.elvano.sdk.gtarcade.module.base;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

/**
 * The account SDK's log. Errors and info always go out; debug lines only in a debuggable app
 * (initAdLog).
 */
public final class GtaLog {
    private static final String TAG = "GtaSDK";
    private static boolean sDebug;

    private GtaLog() {
    }

    public static void initAdLog(Context context) {
        sDebug = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void d(String msg) {
        if (sDebug) {
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void debugLog(String msg) {
        d(msg);
    }

    /**
     * Logs a long text in pieces of at most the given length, as the log cuts long lines.
     */
    public static void showLargeLog(String msg, int length) {
        String text = String.valueOf(msg);
        for (int start = 0; start < text.length(); start += length) {
            Log.i(TAG, text.substring(start, Math.min(text.length(), start + length)));
        }
    }
}
