/*
 * Reads and writes strings in private SharedPreferences files, and returns a fingerprint id that
 * is cached in a static field after its first non-empty read.
 */
package com.elvano.adsdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class Tools {

    private static String fingerprintId = "";

    public static String getFingerprintId(Context context) {
        // Preferences are read again on every call until a non-empty id is stored. Until then "0"
        // is returned, and "0" is not cached.
        if (TextUtils.isEmpty(fingerprintId))
            fingerprintId = getSaveString(context, "collect_sp_name", "fingerprint_id");

        if (TextUtils.isEmpty(fingerprintId)) {
            return "0";
        } else {
            return fingerprintId;
        }
    }

    public static boolean createSaveString(Context context, String SP_NAME, String keyId, String value) {
        SharedPreferences spref = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        // commit writes synchronously and returns whether the write succeeded. Once
        // getFingerprintId has cached a value, a later stored fingerprint_id is not picked up.
        return spref.edit().putString(keyId, value).commit();
    }

    public static String getSaveString(Context context, String SP_NAME, String keyId) {
        SharedPreferences spref = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        return spref.getString(keyId, "");
    }

}
