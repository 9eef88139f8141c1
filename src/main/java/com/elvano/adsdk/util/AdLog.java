package com.elvano.adsdk.util;

import com.elvano.bcore.base.BCoreLog;

/**
 * The ad SDKs' log: each line tagged, through the BCore log and its switches.
 */
public class AdLog {

    public static void d(String tag, String msg) {
        BCoreLog.d(tag + ": " + msg);
    }

    public static void i(String tag, String msg) {
        BCoreLog.i(tag + ": " + msg);
    }

    public static void w(String tag, String msg) {
        BCoreLog.w(tag + ": " + msg);
    }

    public static void e(String tag, String msg) {
        BCoreLog.e(tag + ": " + msg);
    }
}
