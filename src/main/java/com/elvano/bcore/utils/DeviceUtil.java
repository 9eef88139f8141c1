/*
 * Collects device facts for reporting: identifiers built from the Android ID and from a UUID
 * derived from build properties, plus the OS version, language, model, screen size and network
 * state. The identifier methods give the shared DeviceInfo singleton a context before reading its
 * Android ID, and substitute "0" for an empty one. They choose their layout from the foreign flag
 * in BCoreUrls. IMSI, IMEI, operator and phone number are fixed values.
 */
package com.elvano.bcore.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.elvano.analysis.internal.DeviceInfo;
import com.elvano.bcore.base.BCoreLog;
import com.elvano.bcore.base.BCoreUrls;

import java.util.Locale;
import java.util.UUID;

/**
 * 获取设备信息公共类
 */
public class DeviceUtil {


    /**
     * 获得设备硬件标识
     *
     * @return 设备硬件标识
     */
    public static String getDeviceIDNew(Activity act) {
        // The result has the form <pseudo UUID>_<Android ID or 0>_0 in every region.
        StringBuffer sbDeviceID = new StringBuffer();
        sbDeviceID.append(getUniquePsuedoID());
        sbDeviceID.append("_");

        DeviceInfo.getInstance().setContext(act);
        String androidId = DeviceInfo.getInstance().getAndroidId();

        androidId = TextUtils.isEmpty(androidId) ? "0" : androidId;
        sbDeviceID.append(androidId).append("_").append("0");

        BCoreLog.d("getDeviceIDNew  = " + sbDeviceID.toString());
        return sbDeviceID.toString();
    }

    /**
     * 默认返回 "0"
     */
    public static String getIMSIValue(Context context) {
        return "0";
    }


    /**
     * 获取android_id
     * 国内要先优先获取imei，获取不到就取androidid
     * 国外不需要imei
     */
    public static String getNewDeviceID(Context context) {
        DeviceInfo.getInstance().setContext(context);
        String androidId = DeviceInfo.getInstance().getAndroidId();
        androidId = TextUtils.isEmpty(androidId) ? "0" : androidId;
        // getDeviceIdImei always returns "0", so this branch never returns early, and both regions
        // end with the Android ID.
        if (!BCoreUrls.getInstance().isForeign()) {
            //如果是国外，就不要取imei
            String imei = getDeviceIdImei(context);
            if (!"0".equals(imei)) {
                return imei;
            }
        }
        return androidId;
    }


    /**
     * 获得国内设备硬件标识，如果为国外版本，加上静态化unique deviceid
     *
     * @return 拼接后的设备硬件
     */
    public static String getDeviceId(Context context) {
        StringBuffer sbDeviceID = new StringBuffer();
        // Foreign builds lead with the pseudo UUID and others with "0"; a domestic device with
        // Android ID abc gets 0_abc_0.
        if (BCoreUrls.getInstance().isForeign()) {
            sbDeviceID.append(getUniquePsuedoID());
            sbDeviceID.append("_");
        } else {
            sbDeviceID.append("0");
            sbDeviceID.append("_");
        }

        DeviceInfo.getInstance().setContext(context);
        String androidId = DeviceInfo.getInstance().getAndroidId();

        androidId = TextUtils.isEmpty(androidId) ? "0" : androidId;
        sbDeviceID.append(androidId).append("_").append("0");
        return sbDeviceID.toString();
    }


    /**
     * 获得国内设备硬件标识 IMEI，默认返回 "0"
     *
     * @return 设备硬件标识
     */
    public static String getDeviceIdImei(Context context) {
        return "0";
    }


    /**
     * 获得设备品牌
     *
     * @return 设备品牌
     */
    public static String getDivaceName() {
        return android.os.Build.MANUFACTURER;
    }


    /**
     * 获得Android版本名称
     *
     * @return Android版本
     */
    public static String getAndroidVerion() {
        String Verison = android.os.Build.VERSION.RELEASE;
        // An empty release string is reported as "1.0".
        return TextUtils.isEmpty(Verison) ? "1.0" : Verison;
    }


    /**
     * 获得手机语言
     *
     * @return 手机语言
     */
    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }


    /**
     * 获得网络类型
     *
     * @return 网络类型
     */
    public static String getNetworkType(Context context) {
        ConnectivityManager con = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (con == null) {
            return "NETWORK UNAVAILABLE";
        }

        NetworkInfo activeNetInfo = null;
        try {
            // Without the network state permission this throws SecurityException; the info then
            // stays null and the network is reported unavailable.
            activeNetInfo = con.getActiveNetworkInfo();
        } catch (SecurityException e) {
            Log.w("Tools", "获取networkinfo失败，可能是权限问题");
        }

        // Only a connected active network is classified. Wi-Fi reports its type name and mobile
        // reports a generation, while other connected types such as ethernet fall through to
        // NETWORK UNAVAILABLE.
        if (activeNetInfo != null && activeNetInfo.isConnected()) {

            //WIFI
            if (ConnectivityManager.TYPE_WIFI == activeNetInfo.getType()) {
                return activeNetInfo.getTypeName();
            }

            //手机网络
            if (activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                switch (activeNetInfo.getSubtype()) {
                    //2G
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        return "2G";

                    //3G
                    case TelephonyManager.NETWORK_TYPE_EVDO_A: 	//EVDO_A
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                        return "3G";

                    //4G
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        return "4G";

                    // Subtypes not listed above, including newer ones, are matched by name against
                    // three 3G names and are otherwise reported as WAP.
                    default: {
                        //按子类型名称识别的3G网络
                        String subType = activeNetInfo.getSubtypeName();
                        if ("TD-SCDMA".equalsIgnoreCase(subType) ||
                                "WCDMA".equalsIgnoreCase(subType) ||
                                "CDMA2000".equalsIgnoreCase(subType)) {
                            return "3G";
                        }
                        return "WAP";
                    }
                }
            }
        }

        return "NETWORK UNAVAILABLE";
    }

    public static String getNetOperator(Context context) {
        return "other";
    }


    /**
     * 获得本机电话号码，默认返回 "-1"
     *
     * @return 电话号码
     */
    public static String getPhoneNumber(Context context) {
        return "-1";
    }


    /**
     * 获得屏幕分辨率
     *
     * @return 屏幕分辨率
     */
    public static String getResolution(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        // An Activity gives the metrics of its window's display, and other contexts use the
        // resource metrics. The result is width*height in pixels, for example 1080*2340.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        } else {
            dm = context.getResources().getDisplayMetrics();
        }

        return dm.widthPixels + "*" + dm.heightPixels;
    }


    /**
     * 获得设备型号
     *
     * @return 设备型号
     */
    public static String getModel() {
        return android.os.Build.MODEL;
    }


    /**
     * 判断是否可联网
     *
     * @return 是否可以联网
     */
    public static boolean isNetworkConnected(Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // An unavailable manager or any exception counts as connected, so callers are not
            // blocked when the state cannot be read; no active network counts as disconnected.
            if (connectivityManager == null) {
                // 防御式
                return true;
            }

            NetworkInfo mNetworkInfo = connectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isConnected();
            } else {
                return false;
            }
        } catch (Exception e) {
            // 防御式
            return true;
        }
    }

    public static String getUniquePsuedoID() {
        // Each of the seven build strings adds the last digit of its length, so the string is
        // always nine digits; a BOARD of msm8998, length 7, adds 7.
        String m_szDevIDShort = "35" + //we make this look like a valid IMEI
                Build.BOARD.length() % 10 + Build.BRAND.length() % 10 +
                Build.CPU_ABI.length() % 10 + Build.DEVICE.length() % 10 +
                Build.MANUFACTURER.length() % 10 + Build.MODEL.length() % 10 +
                Build.PRODUCT.length() % 10;

        String serial;
        try {
            // Build.SERIAL is read reflectively, so any failure, including a null value, lands in
            // the catch and the fixed string is used instead.
            serial = Build.class.getField("SERIAL").get(null).toString();
            // The two int hash codes are widened into the UUID's most and least significant 64-bit
            // halves, so the same build lengths and serial give the same ID on every run.
            UUID deviceUuid = new UUID(m_szDevIDShort.hashCode(), serial.hashCode());
            return deviceUuid.toString();
        } catch (Exception exception) {
            //取不到SERIAL时使用固定值
            serial = "serial";
        }
        // With the fixed serial, devices whose seven lengths match get the same ID.
        UUID deviceUuid = new UUID(m_szDevIDShort.hashCode(), serial.hashCode());
        return deviceUuid.toString();
    }


}
