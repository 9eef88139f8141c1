/*
 * A thin wrapper over private SharedPreferences files. Methods without a file argument use the
 * default store, and those with one open the named store. Every write uses apply, so the change is
 * visible to reads in this process at once while the disk write happens asynchronously. clear
 * removes only the session keys.
 */
package com.elvano.sdk.gtarcade.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's preferences: the default store ("yz_grarcade_normal", where the refund SDK reads the
 * language too: session, language, cached config) and named stores. Absent numbers read as -1 in named stores and 0 in the default one.
 */
public final class PreferenceTools {
    private static final String DEFAULT_STORE = "yz_grarcade_normal";
    /**
     * These are the only keys clear removes. Any other value saved in the default store survives
     * clear.
     */
    private static final String[] SESSION_KEYS = {"sessionId", "sessionKey", "sequence", "token"};

    private PreferenceTools() {
    }

    private static SharedPreferences store(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        // A missing string reads as "", so callers cannot tell a missing value from a saved empty
        // one.
        return store(context, DEFAULT_STORE).getString(key, "");
    }

    public static void saveString(Context context, String key, String value) {
        store(context, DEFAULT_STORE).edit().putString(key, value).apply();
    }

    public static int getInt(Context context, String key) {
        return store(context, DEFAULT_STORE).getInt(key, 0);
    }

    public static void saveInt(Context context, String key, int value) {
        store(context, DEFAULT_STORE).edit().putInt(key, value).apply();
    }

    /**
     * Clears the saved session; the language and the cached config stay.
     */
    public static void clear(Context context) {
        SharedPreferences.Editor editor = store(context, DEFAULT_STORE).edit();
        // One editor batches all the removals into a single apply.
        for (String key : SESSION_KEYS) {
            editor.remove(key);
        }
        editor.apply();
    }

    public static boolean getBoolean(Context context, String file, String key) {
        // A missing boolean reads as false.
        return store(context, file).getBoolean(key, false);
    }

    public static void createSaveBoolean(Context context, String file, String key, boolean value) {
        store(context, file).edit().putBoolean(key, value).apply();
    }

    public static int getInt(Context context, String file, String key) {
        // A missing int reads as -1 here, so a saved 0 can be told apart from no value, but a
        // saved -1 looks missing.
        return store(context, file).getInt(key, -1);
    }

    public static void createSaveInt(Context context, String file, String key, int value) {
        store(context, file).edit().putInt(key, value).apply();
    }

    public static long getSaveLong(Context context, String file, String key) {
        // A missing long also reads as -1.
        return store(context, file).getLong(key, -1);
    }

    public static void createSaveLong(Context context, String file, String key, long value) {
        store(context, file).edit().putLong(key, value).apply();
    }

    public static String getSaveString(Context context, String file, String key) {
        return store(context, file).getString(key, "");
    }

    public static void createSaveString(Context context, String file, String key, String value) {
        store(context, file).edit().putString(key, value).apply();
    }
}
