/*
 * Gathers the device facts the collect module reports and the ids it keeps. deviceInfo builds the
 * report JSON from DeviceUtil, DeviceInfo, YZIDManager and the getters here. battery and glVersion
 * are static fields that deviceInfo only reads, so they hold whatever setBattery and getGlInfo
 * last stored, and "" before that. The first deviceInfo call also registers a battery-change
 * receiver on the application context.
 */
package com.elvano.bcore.module.collect.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.elvano.analysis.internal.DeviceInfo;
import com.elvano.analysis.yzid.YZIDManager;
import com.elvano.bcore.utils.DeviceUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The device facts that the collect module reports, and the ids it keeps.
 */
public class DeviceInfoUtil {
    /**
     * Reported exactly as last set; "" until setBattery runs.
     */
    private static String battery = "";
    private static String glVersion = "";
    /**
     * Set by the first deviceInfo call so that later calls skip registering the receiver again.
     */
    private static boolean batteryWatched;

    public static String getFingerprintId(Context context) {
        // "" when no fingerprint id has been saved, because SPTools returns "" for a missing key.
        return SPTools.getString(context, "fingerprint_id");
    }

    public static String getYzid(Context context) {
        return YZIDManager.getInstance().getYZID(context);
    }

    public static void setBattery(String batteryInfo) {
        battery = batteryInfo;
    }

    /**
     * Reads the OpenGL ES version the device supports.
     */
    public static void getGlInfo(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // The version is stored rather than returned, so this must run before deviceInfo for
        // gl_version to be filled in.
        glVersion = manager.getDeviceConfigurationInfo().getGlEsVersion();
    }

    /**
     * The report body: the device's facts, the time the report began, the op id and the game id;
     * the battery is watched from the first call on.
     */
    public static JSONObject deviceInfo(Context context, long beginTime, String opId, String gameId) {
        if (!batteryWatched) {
            batteryWatched = true;
            // Registered on the application context, so the registration is not tied to the
            // context the caller passed.
            context.getApplicationContext().registerReceiver(new BatInfoReceiver(), new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        }
        JSONObject info = new JSONObject();
        try {
            info.put("op_id", opId);
            info.put("game_id", gameId);
            info.put("begin_time", beginTime);
            info.put("android_id", getAdid(context));
            info.put("client_id", getYzid(context));
            info.put("brand", DeviceUtil.getDivaceName());
            info.put("model", DeviceUtil.getModel());
            info.put("os_version", DeviceUtil.getAndroidVerion());
            info.put("language", DeviceUtil.getLanguage());
            info.put("network", DeviceUtil.getNetworkType(context));
            info.put("resolution", DeviceUtil.getResolution(context));
            info.put("gl_version", glVersion);
            info.put("battery", battery);
            info.put("wifi_mac", getMac(context));
            info.put("prop_serialno", getPropSerialno(context));
        } catch (JSONException e) {
            // A failed put drops the whole report: the caller gets null, never a partly filled
            // object.
            return null;
        }
        return info;
    }

    public static String getAdid(Context context) {
        DeviceInfo.getInstance().setContext(context);
        return DeviceInfo.getInstance().getAndroidId();
    }

    /**
     * IMEI is not read: "0", as DeviceUtil gives it.
     */
    public static String getImei(Context context) {
        return DeviceUtil.getDeviceIdImei(context);
    }

    public static String getImsi(Context context) {
        return DeviceUtil.getIMSIValue(context);
    }

    /**
     * The advertising id needs Google Play services, which this build does not ship: "".
     */
    public static String getGoogleADId(Context context) {
        return "";
    }

    public static String getAbtMac(Context context) {
        String address = Settings.Secure.getString(context.getContentResolver(), "bluetooth_address");
        // Settings.Secure.getString gives null when the key is not set; that becomes "".
        return address == null ? "" : address;
    }

    /**
     * The SIM serial, or "" without the permission to read it.
     */
    public static String getIccid(Context context) {
        try {
            // getSimSerialNumber throws SecurityException without the phone-state permission and
            // may return null; both cases give "".
            String serial = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimSerialNumber();
            return serial == null ? "" : serial;
        } catch (SecurityException e) {
            return "";
        }
    }

    public static String getMac(Context context) {
        WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // A missing WifiManager, missing connection info or null address each give "".
        WifiInfo info = manager == null ? null : manager.getConnectionInfo();
        return info == null || info.getMacAddress() == null ? "" : info.getMacAddress();
    }

    public static String getPropSerialno(Context context) {
        // Reads the ro.serialno system property through SystemPropertiesProxy, with "" when it is
        // absent.
        return SystemPropertiesProxy.get(context, "ro.serialno", "");
    }
}
