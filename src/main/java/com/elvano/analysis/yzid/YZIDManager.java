package com.elvano.analysis.yzid;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.UUID;

/**
 * The install's own id (the yz id): made once and kept in the preferences "yzid_sp_name" under
 * "elvano_id", where the other parts read it.
 */
public class YZIDManager {
    private static final String SP_NAME = "yzid_sp_name";
    private static final String KEY = "elvano_id";

    private YZIDManager() {
    }

    public static YZIDManager getInstance() {
        return InstanceImpl.mInstance;
    }

    private static class InstanceImpl {
        private static final YZIDManager mInstance = new YZIDManager();
    }

    public synchronized String getYZID(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        String yzid = preferences.getString(KEY, "");
        if (TextUtils.isEmpty(yzid)) {
            yzid = UUID.randomUUID().toString().replace("-", "");
            preferences.edit().putString(KEY, yzid).apply();
        }
        return yzid;
    }
}
