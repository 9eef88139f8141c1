/*
 * Gates Android logging behind two static switches that are off by default: `allowLog` controls v,
 * d, i, e and w, and `debugLog` controls `debugLog`. Each message gets a tag built from the fixed
 * prefix plus the calling method, file and line, read from the current stack. `initOpenLog` turns
 * both switches on when a content-provider row's `bcore_log` column contains "all".
 */
package com.elvano.data.store.report.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

public class SdkLog {
	public static boolean allowLog = false;
	public static boolean debugLog = false;
	private static String logTag = "dataReportSDK";

	public static void v(String msg) {
		if (allowLog)
			Log.v(genTag(), (msg == null) ? "msg is empty" : msg);
	}

	public static void d(String msg) {
		if (allowLog)
			Log.d(genTag(), (msg == null) ? "msg is empty" : msg);
	}

	public static void i(String msg) {
		if (allowLog)
			Log.i(genTag(), (msg == null) ? "msg is empty" : msg);
	}

	public static void e(String msg) {
		if (allowLog)
			Log.e(genTag(), (msg == null) ? "msg is empty" : msg);
	}

	public static void w(String msg) {
		if (allowLog)
			Log.w(genTag(), (msg == null) ? "msg is empty" : msg);
	}

	public static void debugLog(String msg) {
		if (debugLog)
			Log.d(genTag(), (msg == null) ? "msg is empty" : msg);
	}

	private static String genTag() {
		// Index 4 skips the stack frames of `getStackTrace` itself, `genTag` and the public log
		// method, landing on that method's caller. Adding another wrapper layer would shift it.
		final int n = 4;
		final StackTraceElement[] stacks = Thread.currentThread().getStackTrace();
		final StringBuffer buffer = new StringBuffer(logTag);
		control(buffer, stacks[n]);
		return buffer.toString();
	}

	private static void control(StringBuffer buffer, StackTraceElement element) {
		if (element == null) {
			buffer.append("no ele");
		} else {
			buffer.append(element.getMethodName());
			buffer.append("(").append(element.getFileName());
			buffer.append(":").append(element.getLineNumber()).append(")");
		}
	}

	/**
	 * 内部日志，初始化debug模式
	 */
	public static void initOpenLog(Context ctx) {
		ContentResolver rs = ctx.getContentResolver();
		String log_info = null;
		Cursor cursor = null;
		try {
			// A failed query is caught and leaves the cursor null, so the method returns without
			// changing the switches.
			cursor = rs.query(Uri.parse("content://com.elvano.bcore.control/info/1"), null, null, null, null);
		} catch (Exception e) {
			Log.w("读取外部控制数据", "init client log Exception: " + e.toString());
		}
		if (cursor == null)
			return;
		if (cursor.getCount() == 0) {
			cursor.close();
			return;
		}
		// Only the first row's `bcore_log` value is read.
		if (cursor.moveToNext())
			log_info = cursor.getString(cursor.getColumnIndex("bcore_log"));
		cursor.close();
		 Log.i("initGtaLog","GtaLog info: " + log_info);
		// This is a substring test, so any value containing "all", such as "all" or "small",
		// enables both switches.
		if (TextUtils.isEmpty(log_info) || !log_info.contains("all"))
			return;
		// 打开调试日志
		Log.i("initGtaLog", "打开调试日志");
		SdkLog.debugLog = true;
		SdkLog.allowLog = true;
		return;
	}
}
