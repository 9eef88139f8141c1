/*
 * Stand-in for the AppsFlyer SDK (com.appsflyer.AppsFlyerLib), an attribution service that can't be
 * had: start and each event are written to the log (tag "AppsFlyerLib") instead of being sent.
 */
package com.appsflyer;

import android.content.Context;
import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public final class AppsFlyerLib {
    private static AppsFlyerLib instance;

    private AppsFlyerLib() {
    }

    public static synchronized AppsFlyerLib getInstance() {
        if (instance == null) {
            instance = new AppsFlyerLib();
        }
        return instance;
    }

    public void start(Context context) {
        Log.i("AppsFlyerLib", "start " + context.getPackageName());
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        Log.i("AppsFlyerLib", "logEvent " + eventName + " " + new TreeMap<>(eventValues));
    }
}
