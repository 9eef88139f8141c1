/*
 * Wraps android.util.Log behind two static switches: v and d print only when allowDebug is set, i,
 * e and w print only when allowLog is set, and every tag is prefixed with "gnms: ". Both switches
 * start off; initAdLog can turn both on by reading an external content provider, and callers may
 * also set the public fields directly.
 */
package com.prinodor.gnms.base;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

public class GNMSLog {

    private static String logTag = "gnms";

    public static boolean allowLog = false;
    public static boolean allowDebug = false;

    /**
     * VERBOSE  log
     */
    public static void v(String tag, String msg) {
        if (allowDebug) {
            // A null message is replaced with a placeholder so Log never receives null.
            if (msg == null) {
                msg = "msg is empty";
            }
            Log.v(logTag + ": " + tag, msg);
        }

    }

    /**
     * DEBUG log
     */
    public static void d(String tag, String msg) {
        if (allowDebug) {
            if (msg == null) {
                msg = "msg is empty";
            }
            Log.d(logTag + ": " + tag, msg);
        }

    }

    /**
     * 信息类型 log
     */
    public static void i(String tag, String msg) {
        if (allowLog) {
            if (msg == null) {
                msg = "msg is empty";
            }
            Log.i(logTag + ": " + tag, msg);
        }

    }

    /**
     * 错误类型 log
     */
    public static void e(String tag, String msg) {
        if (allowLog) {
            if (msg == null) {
                msg = "msg is empty";
            }
            Log.e(logTag + ": " + tag, msg);
        }

    }

    /**
     * 警告类型 log
     */
    public static void w(String tag, String msg) {
        if (allowLog) {
            if (msg == null) {
                msg = "msg is empty";
            }
            Log.w(logTag + ": " + tag, msg);
        }

    }

    /**
     * 通过广告控制获取是否开启log
     */
    public static void initAdLog(Context context) {
        ContentResolver contentResolver = context.getContentResolver();
        Uri contentUrl = Uri.parse("content://com.elvano.bcore.control/info/1");
        // Try-with-resources closes the cursor even when reading fails; query can return null when
        // the provider is absent, hence the null check.
        try (Cursor cursor = contentResolver.query(contentUrl, null, null, null, null)) {
            if (cursor != null && cursor.getCount() > 0) {
                String info = null;
                // Only the first row is read, and its bcore_log column decides logging.
                if (cursor.moveToNext()) {
                    int index = cursor.getColumnIndex("bcore_log");
                    info = cursor.getString(index);
                }
                Log.i("gnms initAdLog", "ad logcontrol info: " + info);
                if (!TextUtils.isEmpty(info)) {
                    // Any value containing "all" enables both the debug and the info/warn/error
                    // output; other values leave the switches as they were, and nothing here ever
                    // turns them off.
                    if (info.contains("all")) {
                        Log.i("gnms initAdLog", "打开调试日志");
                        GNMSLog.allowLog = true;  // 打开调试日志
                        allowDebug = true;
                    }
                }
            }
        } catch (Exception e) {
            Log.w("gnms 读取外部控制数据", "init client log Exception: " + e.toString());
        }
    }

}
