package com.elvano.bcore.utils;

import android.content.Context;

import com.elvano.android.framework.HttpUtils;
import com.elvano.bcore.base.BCoreLog;

import java.io.IOException;

/**
 * App helpers.
 */
public class AppUtils {

    /**
     * Reads an asset as UTF-8 text; a missing or unreadable asset gives "".
     */
    public static String readFileToString(Context context, String assetName) {
        try {
            return HttpUtils.read(context.getAssets().open(assetName));
        } catch (IOException e) {
            BCoreLog.w("read asset " + assetName + " failed: " + e);
            return "";
        }
    }
}
