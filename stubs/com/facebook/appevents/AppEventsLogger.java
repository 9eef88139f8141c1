/*
 * Stand-in for Facebook's app-events logger (com.facebook.appevents.AppEventsLogger), an ad
 * service that can't be had: events are queued and flush writes each to the log (tag
 * "AppEventsLogger") instead of sending it to Facebook.
 */
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class AppEventsLogger {
    private static final List<String> QUEUE = new ArrayList<>();

    private AppEventsLogger() {
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName) {
        logEvent(eventName, null);
    }

    public void logEvent(String eventName, Bundle parameters) {
        synchronized (QUEUE) {
            QUEUE.add(eventName + (parameters == null ? "" : " " + parameters.getString("event_value")));
        }
    }

    public void flush() {
        synchronized (QUEUE) {
            for (String event : QUEUE) {
                Log.i("AppEventsLogger", "logEvent " + event);
            }
            QUEUE.clear();
        }
    }
}
