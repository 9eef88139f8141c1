package com.elvano.sdk.gtarcade.common.util;

import android.content.Context;

import com.elvano.android.framework.DbUtils;

/**
 * Opens the SDK's database, which keeps the accounts that logged in on this device.
 */
public final class DbHelper {
    private static final String DB_NAME = "gtarcade_account.db";
    private static final int DB_VERSION = 1;
    private static final DbHelper INSTANCE = new DbHelper();

    private DbHelper() {
    }

    public static DbHelper getInstance() {
        return INSTANCE;
    }

    public DbUtils getDbUtils(Context context) {
        return DbUtils.create(context, DB_NAME, DB_VERSION, null);
    }
}
