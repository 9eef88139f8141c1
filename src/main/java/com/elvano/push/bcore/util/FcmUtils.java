/*
 * Static helpers for opening links, finding the app's launcher activity and reading device, app
 * and locale details that go into report payloads. The methods share no state. Lookups that can
 * fail catch the error and return null, false or 0 instead of throwing.
 */
package com.elvano.push.bcore.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.app.NotificationManagerCompat;

import com.elvano.pushUtils.utils.LogUtils;
import com.elvano.pushUtils.utils.PreferenceTools;

import java.util.List;
import java.util.Locale;

public class FcmUtils {

    //sdk版本
    public static final String Version = "1.0.0";

    /**
     * 打开链接
     *
     * @param url 链接
     */
    public static void openUrl(Activity activity, String url) {
        LogUtils.d("openUrl" + url);
        // A null or empty url only logs and returns, so no chooser opens.
        if (TextUtils.isEmpty(url)) {
            LogUtils.d("no url be recevied");
            return;
        }
        // The intent is wrapped in a chooser, so the user picks a handler even when a default
        // browser is set.
        activity.startActivity(Intent.createChooser(getOpenUrlIntent(url),
                "Please select a browser"));
    }

    /**
     * 获取打开链接的intent
     *
     * @param url 链接
     */
    public static Intent getOpenUrlIntent(String url) {
        // ACTION_VIEW with the BROWSABLE category limits matches to activities that accept web
        // links.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setData(Uri.parse(url));
        return intent;
    }


    /**
     * 获取应用启动Activity
     */
    public static Class<?> getLauncherActivity(Context context) {
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN, null);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            // Lists every launcher activity on the device; the loop keeps the first one whose
            // package is this app's.
            List<ResolveInfo> resolveInfoList = context.getPackageManager().queryIntentActivities(intent, 0);

            for (int i = 0; i < resolveInfoList.size(); i++) {
                ResolveInfo info = resolveInfoList.get(i);
                if (info.activityInfo.packageName.equals(context.getPackageName())) {
                    // If the class cannot be loaded, the catch logs it and the method returns
                    // null, as it also does when no entry matches.
                    return Class.forName(info.activityInfo.name);
                }
            }
        } catch (Exception e) {
            LogUtils.d("getLauncherActivity error ,e:" + e.getMessage());
        }
        return null;
    }

    public static boolean isNotificationEnabled(Context context) {
        try {
            // Any exception is treated as notifications being disabled.
            return NotificationManagerCompat.from(context).areNotificationsEnabled();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * android id
     */
    public static String getAdid(Context context) {
        // Settings.Secure.getString returns null when the setting is not present.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }


    /**
     * 包名
     */
    public static String getPackageName(Context context) {
        String packageNmae = context.getPackageName();
        LogUtils.d("DeviceInfo app包名==" + packageNmae);
        return packageNmae;
    }

    /**
     * 版本
     */
    public static int getVersionCode(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // Reads the int versionCode field; when the package info cannot be read, the method
            // returns 0.
            int versionCode = packageInfo.versionCode;
            LogUtils.d("DeviceInfo APP版本==" + versionCode);
            return versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 获取手机品牌
     */
    public static String getBrand() {
        String brand = Build.BRAND;
        LogUtils.d("DeviceInfo 手机品牌==" + brand);
        return brand;
    }

    /**
     * 获取手机型号
     */
    public static String getModel() {
        String model = Build.MODEL;
        LogUtils.d("DeviceInfo 手机型号==" + model);
        return model;
    }

    /**
     * 获取os
     */
    public static String getOs() {
        return "Android";
    }

    /**
     * 获取操作系统版本
     */
    public static String getOsver() {
        String osver = Build.VERSION.RELEASE;
        LogUtils.d("DeviceInfo 操作系统版本==" + osver);
        return osver;
    }


    /**
     * 获取sdk版本
     */
    public static String getSdkVersion() {
        LogUtils.d("DeviceInfo sdk版本==" + Version);
        return Version;
    }


    /**
     * 获取国家信息
     */
    public static String getCountry() {
        // Returns the country code of the default locale, which is an empty string for a locale
        // with no country. The report sends this value under "language".
        return Locale.getDefault().getCountry();
    }

    /**
     * 数美设备id
     */
    public static String getSmid(Context context) {
        // Calls PreferenceTools.getString with an explicit store name and key, as getYzid does;
        // getFingerprintId passes only a key.
        return PreferenceTools.getString(context, "elvano_device_id_sp_name", "shumei_id");
    }

    /**
     * yz id
     */
    public static String getYzid(Context context) {
        return PreferenceTools.getString(context, "yzid_sp_name", "elvano_id");
    }

    /**
     * 指纹id
     */
    public static String getFingerprintId(Context context) {
        return PreferenceTools.getString(context, "fingerprint_id");
    }

}
