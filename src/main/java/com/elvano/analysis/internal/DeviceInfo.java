/*
 * Keeps the application context of the last non-null context it was given, and reads the
 * ANDROID_ID secure setting through it, returning "" when there is no context or no value.
 */
package com.elvano.analysis.internal;

import android.content.Context;
import android.provider.Settings;

/**
 * The device's identifiers, read through the context last set.
 */
public class DeviceInfo {
    /**
     * Stays null until setContext gets a non-null context.
     */
    private Context context;

    private DeviceInfo() {
    }

    public static DeviceInfo getInstance() {
        return InstanceImpl.mInstance;
    }

    private static class InstanceImpl {
        private static final DeviceInfo mInstance = new DeviceInfo();
    }

    public void setContext(Context context) {
        // A null argument is ignored and keeps the context set earlier.
        if (context != null) {
            this.context = context.getApplicationContext();
        }
    }

    /**
     * The Android id, or "" without a context.
     */
    public String getAndroidId() {
        if (context == null) {
            return "";
        }
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId == null ? "" : androidId;
    }
}
