/*
 * Sends every message to android.util.Log under one shared tag, which init replaces for all later
 * calls; each method maps to the Log level of the same letter.
 */
package com.elvano.pushUtils.utils;

import android.util.Log;

/**
 * The push SDK's log, under one tag.
 */
public class LogUtils {
    private static String tag = "com_push";

    public static void init(String logTag) {
        tag = logTag;
    }

    public static void v(String msg) {
        Log.v(tag, msg);
    }

    public static void d(String msg) {
        Log.d(tag, msg);
    }

    public static void i(String msg) {
        Log.i(tag, msg);
    }

    public static void w(String msg) {
        Log.w(tag, msg);
    }

    public static void e(String msg) {
        Log.e(tag, msg);
    }
}
