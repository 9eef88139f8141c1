package com.elvano.bcore.utils;

import android.content.Context;

import com.elvano.bcore.base.BCoreLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * App helpers.
 */
public class AppUtils {

    /**
     * Reads an asset as UTF-8 text; a missing or unreadable asset gives "".
     */
    public static String readFileToString(Context context, String assetName) {
        try (InputStream in = context.getAssets().open(assetName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int length;
            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            BCoreLog.w("read asset " + assetName + " failed: " + e);
            return "";
        }
    }
}
