/*
 * Reads and writes strings in one private SharedPreferences file named by SP_NAME.
 */
package com.elvano.uapm.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceTools {

    private static final String SP_NAME = "yz_uapm_sdk";

    public static final String KEY_DEVICE_ID = "key_device_id";

    public static String getString(final Context context, final String key) {
        if (context == null) {
            // A null context and a missing key both produce an empty string.
            return "";
        }
        final SharedPreferences sharedPreferences = context.getSharedPreferences(SP_NAME
                , Context.MODE_PRIVATE);
        return sharedPreferences.getString(key, "");
    }

    public static boolean saveString(final Context context, final String key, final String value) {
        final SharedPreferences sharedPreferences = context.getSharedPreferences(SP_NAME
                , Context.MODE_PRIVATE);
        // commit() writes synchronously and returns whether the write succeeded.
        return sharedPreferences.edit().
                putString(key, value).commit();
    }
}
