/*
 * Routes log messages to android.util.Log under a tag built from the caller's stack frame, with
 * static flags gating each level. initClientLog reads a control string from a content provider and
 * passes it to setDebugLog. That control can turn levels on, redirect verbose and debug output to
 * info, and switch tags from file name to class and method. Once the control is applied,
 * setOpenLog no longer changes the info flag. The p-suffixed methods log each message twice, once
 * tagged with the caller's caller and once with the caller.
 */
package com.elvano.bcore.base;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

public class BCoreLog {

	private static final String TAG = "ucore";

	/**
	 * By default only warnings and errors are visible; verbose, debug and info stay off until
	 * something enables them.
	 */
	private static boolean allowV = false;
	private static boolean allowD = false;
	private static boolean allowI = false;
	private static boolean allowW = true;
	private static boolean allowE = true;
	/**
	 * When set, v, d, vp and dp forward to the info methods, so their output then depends on
	 * allowI.
	 */
	private static boolean isLogUp = false;
	/**
	 * Set once a provider control string is applied; it locks setOpenLog and makes control() write
	 * class and method names instead of the file name.
	 */
	private static boolean isControl = false;

	private static final String PROVIDER_URI = "content://com.elvano.bcore.control/info/1";
	private static final String PROVIDER_COL = "bcore_log";
	
	public static void initClientLog(Context context) {
       
		String logControl = null;
		ContentResolver cr = context.getContentResolver();
        Cursor cursor = null;

        try {
            // If the query throws, cursor stays null, so only a warning is logged and the flags
            // keep their values.
            cursor = cr.query(Uri.parse(PROVIDER_URI), null, null, null, null);
        } catch (Exception e) {
            BCoreLog.w("init client log Exception: " + e.toString());
        }

        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToNext()) {
                logControl = cursor.getString(cursor.getColumnIndex(PROVIDER_COL));
            }
            BCoreLog.i("client logcontrol info: " + logControl);
            // An empty or absent column value leaves the flags and isControl untouched.
            if (!TextUtils.isEmpty(logControl)) {
                BCoreLog.setDebugLog(logControl);
            }
        }
        if (cursor != null) {
            cursor.close();
        }
	}

	public static void internalOpen() {
		allowV = true;
		allowD = true;
		allowI = true;
		allowW = true;
		allowE = true;
	}

	/**
	 * Restores the default level flags but leaves isLogUp and isControl as they are.
	 */
	public static void internalRevert() {
		allowV = false;
		allowD = false;
		allowI = false;
		allowW = true;
		allowE = true;
	}

	// Enables log levels from the control string; "up" routes verbose/debug to info
	private static void setDebugLog(String logControl) {
		// Flags are only ever turned on here, never off; for example "iup" sets allowI and
		// isLogUp, so later v and d calls come out at info level.
		if (logControl.contains("all")) {
			allowV = true;
			allowD = true;
			allowI = true;
			allowW = true;
			allowE = true;
		} else {
			if (logControl.contains("v")) {
				allowV = true;
			}
			if (logControl.contains("d")) {
				allowD = true;
			}
			if (logControl.contains("i")) {
				allowI = true;
			}
			if (logControl.contains("w")) {
				allowW = true;
			}
			if (logControl.contains("e")) {
				allowE = true;
			}
		}
		if (logControl.contains("up")) {
			isLogUp = true;
		}
		// Set even when no letter matched, so any non-empty control string locks setOpenLog and
		// switches the tag format.
		isControl = true;
	}

	public static void setOpenLog(boolean setAllow) {
		// A setting supplied by the provider takes precedence over callers toggling info logging
		// at runtime.
		if (isControl) {
			return;
		}
		allowI = setAllow;
	}

	public static void v(String s) {
        if (isLogUp) {
        	i(s);
            return;
        }
		if (allowV) {
			// A null message is replaced with placeholder text, so Log never receives null.
			Log.v(genTag(), s == null ? "msg is empty" : s);
		}
	}

	public static void d(String s) {
        if (isLogUp) {
            i(s);
            return;
        }
		if (allowD) {
			Log.d(genTag(), s == null ? "msg is empty" : s);
		}
	}

	public static void i(String s) {
		if (allowI) {
			Log.i(genTag(), s == null ? "msg is empty" : s);
		}
	}

	public static void w(String s) {
		if (allowW) {
			Log.w(genTag(), s == null ? "msg is empty" : s);
		}
	}

	public static void e(String s) {
		if (allowE) {
			Log.e(genTag(), s == null ? "msg is empty" : s);
		}
	}

	public static void vp(String s) {
        if (isLogUp) {
            ip(s);
            return;
        }
		if (allowV) {
			Log.v(genTagPre(), s == null ? "msg is empty" : s);
			Log.v(genTag(), s == null ? "msg is empty" : s);
		}
	}

	public static void dp(String s) {
        if (isLogUp) {
        	ip(s);
            return;
        }
		if (allowD) {
			Log.d(genTagPre(), s == null ? "msg is empty" : s);
			Log.d(genTag(), s == null ? "msg is empty" : s);
		}
	}

	public static void ip(String s) {
		if (allowI) {
			Log.i(genTagPre(), s == null ? "msg is empty" : s);
			Log.i(genTag(), s == null ? "msg is empty" : s);
		}
	}

	public static void wp(String s) {
		if (allowW) {
			Log.w(genTagPre(), s == null ? "msg is empty" : s);
			Log.w(genTag(), s == null ? "msg is empty" : s);
		}
	}

	public static void ep(String s) {
		if (allowE) {
			Log.e(genTagPre(), s == null ? "msg is empty" : s);
			Log.e(genTag(), s == null ? "msg is empty" : s);
		}
	}

	@Deprecated
	public static void v(String tag, String s) {
        if (isLogUp) {
        	i(tag, s);
            return;
        }
		if (allowV) {
			Log.v(genTag(tag), s == null ? "msg is empty" : s);
		}
	}

	@Deprecated
	public static void d(String tag, String s) {
        if (isLogUp) {
        	i(tag, s);
            return;
        }
		if (allowD) {
			Log.d(genTag(tag), s == null ? "msg is empty" : s);
		}
	}

	@Deprecated
	public static void i(String tag, String s) {
		if (allowI) {
			Log.i(genTag(tag), s == null ? "msg is empty" : s);
		}
	}

	@Deprecated
	public static void w(String tag, String s) {
		if (allowW) {
			Log.w(genTag(tag), s == null ? "msg is empty" : s);
		}
	}

	@Deprecated
	public static void e(String tag, String s) {
		if (allowE) {
			Log.e(genTag(tag), s == null ? "msg is empty" : s);
		}
	}

	private static String genTag() {
	    StackTraceElement[] elements = Thread.currentThread().getStackTrace();
	    // Index 4 is a fixed depth that assumes genTag is called directly from a public logging
	    // method; adding a wrapper in between changes which frame names the tag.
	    StackTraceElement element = elements[4];
	    StringBuffer stringBuffer = new StringBuffer(TAG);
        control(stringBuffer, element);
	    return stringBuffer.toString();
	}
	
	private static String genTagPre() {
		// The length check covers stacks too shallow to have a frame at index 5; the stack is then
		// captured a second time for the lookup.
		if (Thread.currentThread().getStackTrace().length < 6) {
			return TAG + ": no previous";
		} else {
			StackTraceElement[] elements = Thread.currentThread().getStackTrace();
	        StackTraceElement element = elements[5];
	        StringBuffer stringBuffer = new StringBuffer(TAG);
	        control(stringBuffer, element);
	        return stringBuffer.toString();
		}
	}
	
	private static String genTag(String message) {
	    StackTraceElement[] elements = Thread.currentThread().getStackTrace();
	    StackTraceElement element = elements[4];
	    StringBuffer stringBuffer = new StringBuffer(TAG);
        control(stringBuffer, element);
        // The caller's tag is appended after the location, for example "ucore: Foo.java(L:42):
        // net".
        return stringBuffer.append(": " + message).toString();
	}
	
	private static void control(StringBuffer stringBuffer, StackTraceElement element) {
		if (element == null) {
			// With no separator, a null frame gives "ucoreno ele".
			stringBuffer.append("no ele");
		} else {
            if (isControl) {
                stringBuffer.append(": " + element.getClassName());
                stringBuffer.append("." + element.getMethodName());
                stringBuffer.append("(L:" + element.getLineNumber() + ")");
            } else {
                stringBuffer.append(": " + element.getFileName());
                stringBuffer.append("(L:" + element.getLineNumber() + ")");
            }
		}
	}
}
