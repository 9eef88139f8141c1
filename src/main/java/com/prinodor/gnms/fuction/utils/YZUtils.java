/*
 * Static helpers for an Android SDK: a reused toast, reflection lookups of a generic type argument
 * or of an optional class and method, lookup of the app's launcher activity, the elapsed time
 * between two recorded events, and a cached identifier read from shared preferences. Two statics,
 * mToast and shumeiId, keep their values across calls.
 */
package com.prinodor.gnms.fuction.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.prinodor.gnms.base.GNMSLog;

import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

public class YZUtils {
    /**
     * A single Toast is reused, so a new message replaces the one on screen instead of queuing
     * behind it.
     */
    private static  Toast mToast;
    private static String shumeiId;

    private static final String TAG = "http";
    public static void showToast(Context context, String text, int dura) {
        // Only the first call's context and duration are used; later calls change only the text,
        // so the dura argument has no effect after that.
        if (mToast == null) {
            mToast = Toast.makeText(context, text, dura);
        } else {
            mToast.setText(text);
        }
        mToast.show();
    }
    /**
     * 获取泛型的类型
     */
    public static Class getGenericsType(Object o) {
        if (o.getClass().isInterface()) {
            Type[] types = o.getClass().getGenericInterfaces();
            return (Class) ((ParameterizedType) types[0]).getActualTypeArguments()[0];
        } else {
            // Reads the first type argument of the direct superclass, e.g. an instance of class
            // Foo extends Bar<String> yields String.class; a non-generic superclass throws
            // ClassCastException.
            Type type = o.getClass().getGenericSuperclass();
            return (Class) ((ParameterizedType) type).getActualTypeArguments()[0];
        }

    }
    /**
     * 获取launcher Activity
     */
    public static Class<?> getLauncherActivity(Context context) {

        try {
            Intent intent = new Intent("android.intent.action.MAIN", null);
            intent.addCategory("android.intent.category.LAUNCHER");
            // Lists every activity on the device that handles MAIN with category LAUNCHER, then
            // keeps the first one from this app's own package.
            List<ResolveInfo> pkgAppsList = context.getPackageManager().queryIntentActivities(intent, 0);
            for (int i = 0; i < pkgAppsList.size(); i++) {
                ResolveInfo info = pkgAppsList.get(i);
                if (info.activityInfo.packageName.equals(context.getPackageName())) {
                    return Class.forName(info.activityInfo.name);
                }

            }
        } catch (Exception e) {
            GNMSLog.d(TAG, "getLauncherActivity error ,e:" + e.getMessage());
        }
        // Null both when no matching activity exists and after any exception.
        return null;
    }

    /**
     * 获得两个事件阶段之间的时间，单位毫秒
     */
    public static long getEventCostTime(Map<String, Long> timeMap, String start, String end) {
        if (timeMap.containsKey(start) && timeMap.containsKey(end)) {
            // Both values are absolute times in the same unit, e.g. start 1000 and end 1500 give
            // 500; an end earlier than start gives a negative result.
            return timeMap.get(end) - timeMap.get(start);
        }
        // A missing key gives 0, the same as two equal times.
        return 0;
    }

    /**
     * 提供外部调用返回sumeiId（如果gnms sdk使用过）
     */
    public static String getSuMeiId(Context context) {
        // Empty counts as unset, so the preference is read again on each call until it holds a
        // value.
        if (TextUtils.isEmpty(shumeiId)) {
            shumeiId = SharePreferenceTools.getString(context, "elvano_device_id_sp_name", "shumei_id");
        }
        return shumeiId;
    }

    /**
     * 判断某个类及其方法是否存在
     */
    public static boolean hasRequestMethod(String className, String methodName, Class parmas) {
        Class<?> klass;
        try {
            klass = Class.forName(className);
            if (klass == null) {
                return false;
            }
            // An empty method name means only the class has to exist.
            if (TextUtils.isEmpty(methodName)) {
                return true;
            }
            // getMethod finds only public methods, inherited ones included, that take exactly the
            // given parameter type.
            Method m = klass.getMethod(methodName, parmas);
            return m != null;
        } catch (ClassNotFoundException e) {
            // A missing class or method is logged and reported as false rather than thrown.
            Log.d("GNMS","兼容检测"+className+"不存在，功能不启用");
            return false;
        } catch (NoSuchMethodException e) {
            Log.d("GNMS","兼容检测"+methodName+"不存在，功能不启用");
            return false;
        }

    }

}
