/*
 * Wraps SharedPreferences in private mode. Every call uses the file named in spName, except the
 * getString overload that takes a name. Reads fall back to "" or 0 both when the key is absent and
 * when the context is null. Saves use apply, so they return before the write reaches disk.
 */
package com.elvano.pushUtils.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The push SDK's saved values, in one preferences file unless a call names another. Without a
 * context, reads give the empty value and saves do nothing.
 */
public class PreferenceTools {
    /**
     * Read afresh by each call, so init takes effect from the next call on; values saved under the
     * old name stay in that file.
     */
    private static String spName = "yz_push";

    public static void init(String name) {
        spName = name;
    }

    /**
     * Returns null only for a null context; callers test for it instead of throwing, and that test
     * is what turns a missing context into an empty read or a skipped save.
     */
    private static SharedPreferences preferences(Context context, String name) {
        return context == null ? null : context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        return getString(context, spName, key);
    }

    /**
     * Reads from the named file instead of spName; there is no matching save that takes a name.
     */
    public static String getString(Context context, String name, String key) {
        SharedPreferences preferences = preferences(context, name);
        return preferences == null ? "" : preferences.getString(key, "");
    }

    public static void saveString(Context context, String key, String value) {
        SharedPreferences preferences = preferences(context, spName);
        if (preferences != null) {
            preferences.edit().putString(key, value).apply();
        }
    }

    /**
     * 0 doubles as the not-saved value, so a stored 0 cannot be told apart from a missing key; the
     * same holds for getInt.
     */
    public static long getLong(Context context, String key) {
        SharedPreferences preferences = preferences(context, spName);
        return preferences == null ? 0 : preferences.getLong(key, 0);
    }

    public static void saveLong(Context context, String key, long value) {
        SharedPreferences preferences = preferences(context, spName);
        if (preferences != null) {
            preferences.edit().putLong(key, value).apply();
        }
    }

    public static int getInt(Context context, String key) {
        SharedPreferences preferences = preferences(context, spName);
        return preferences == null ? 0 : preferences.getInt(key, 0);
    }

    public static void saveInt(Context context, String key, int value) {
        SharedPreferences preferences = preferences(context, spName);
        if (preferences != null) {
            preferences.edit().putInt(key, value).apply();
        }
    }
}
