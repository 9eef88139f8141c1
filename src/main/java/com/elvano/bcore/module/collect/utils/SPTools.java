/*
 * Thin wrappers over one private SharedPreferences file. Reads default to "" for strings and 0 for
 * longs, so a missing key looks the same as a stored empty value or zero.
 */
package com.elvano.bcore.module.collect.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The collect module's preferences ("collect_sp_name"): token, its expiry and the fingerprint id.
 */
public class SPTools {
    private static final String SP_NAME = "collect_sp_name";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        return preferences(context).getString(key, "");
    }

    public static long getLong(Context context, String key) {
        return preferences(context).getLong(key, 0);
    }

    public static void saveString(Context context, String key, String value) {
        // apply writes to disk in the background and reports no failure, but reads in this process
        // see the new value at once.
        preferences(context).edit().putString(key, value).apply();
    }

    public static void saveLong(Context context, String key, long value) {
        preferences(context).edit().putLong(key, value).apply();
    }
}
