/*
 * A stateless singleton that sends monitoring only to the log. init logs the package name. Each
 * reported failure becomes one error line with its name, description, code and message.
 */
package com.elvano.sdk.gtarcade.common.util;

import android.content.Context;

import com.elvano.sdk.gtarcade.module.base.GtaLog;

/**
 * Reports the SDK's failures (name, description, code and message) to the log.
 */
public final class GtaMonitorUtils {
    private static final GtaMonitorUtils INSTANCE = new GtaMonitorUtils();

    private GtaMonitorUtils() {
    }

    public static GtaMonitorUtils getInstance() {
        return INSTANCE;
    }

    public void initYZMonitorUtils(Context context) {
        GtaLog.d("monitor init: " + context.getPackageName());
    }

    public void reportMonitor(String name, String desc, int code, String msg) {
        GtaLog.e("monitor " + name + " " + desc + " code=" + code + " msg=" + msg);
    }
}
