/*
 * Collects device, system and network attributes for one process-wide instance, mostly as strings,
 * by passing each lookup to static Tools helpers that read the stored Context. Stable attributes
 * are computed on first call and cached in fields, while gateway, IP details, language, network
 * type and battery are read fresh on every call. Boolean checks are stored as "1" or "0". Signal
 * and dBm readings arrive through DbmCallback and are written into fields rather than returned, so
 * what a reader sees depends on when the callback has run.
 */
package com.prinodor.gnms.base;

import android.content.Context;
import android.text.TextUtils;

import com.prinodor.gnms.GNMSDK;
import com.prinodor.gnms.fuction.executor.PingExecutor;

import java.util.concurrent.Executor;

import org.json.JSONArray;
import org.json.JSONObject;

public class DeviceInfo {

    /**
     * Each field caches one attribute as a string; for getters that test with == null, null means
     * "not loaded yet".
     */
    private String netOperator; // 运营商
    private String deviceCookie; //设备cookie
    private String newDeviceId; // 兼容的DeviceId
    private String routings; // 路由网关
    private String ipInfo; // ip信息
    private String pingInfo; //ping信息
    private String ipOut; // 出口IP
    private String deviceName; // 用户名称
    private String os; // 系统
    private String isHarmonyOS; //是否是鸿蒙系统
    private String root; // 是否Root
    private String version; // 版本号名
    private String packageName; // 包名
    private String resolution; // 分辨率
    private String cpsid;
    private String deviceId; // 设备id
    private String totalRomSize; // 总容量
    private String totalMemSize; // 总内存
    private String model; //手机机型
    private String factory; // 厂商（小米,魅族）
    private String signalLevel; // 信号强度
    /**
     * Starts at "0" so getNetDbm has something to return before any callback has written a
     * reading.
     */
    private String netDbm = "0"; // 网络强度(dbm)
    private String isNotification; //开关通知
    private String isVpnUsed; // Vpn是否使用
    private String availableRomSize; //可用的ROM大小
    private String availableMemSize; //可用的RAM大小
    private Context mContext;
    private String phone;
    private Executor networkConfigExecutor = new PingExecutor();

    /**
     * Carries a signal reading as a string; getSignalLevel and getNetDbm use it to store the
     * reading into a field.
     */
    public interface DbmCallback {
        void onNetDbm(String dbm);
    }

    /**
     * The holder class below is initialised on the first call, so the instance is built lazily,
     * and the JVM's class-initialisation lock ensures it is created once even across threads.
     */
    public static final DeviceInfo getInstance() {
        return InstanceImpl.mInstance;
    }

    private static class InstanceImpl {
        private static final DeviceInfo mInstance = new DeviceInfo();
    }

    /**
     * Private so getInstance is the only way to reach the object; no field is filled here, and
     * each getter loads its own value on demand.
     */
    private DeviceInfo() {

    }


    /**
     * 设备昵称
     */
    private String getDeviceName() {
        // A null result from Tools is cached as an empty string, so the lookup runs at most once
        // per process even when it fails; the cookie, model, factory and total-size getters follow
        // the same rule.
        if (deviceName == null) {
            deviceName = Tools.getDeviceUser(mContext);
            if (deviceName == null) {
                deviceName = "";
            }
        }
        return deviceName;
    }

    /**
     * 设备cookie
     */
    private String getDeviceCookie() {
        if (deviceCookie == null) {
            deviceCookie = Tools.getDeviceCookie(mContext);
            if (deviceCookie == null) {
                deviceCookie = "";
            }
        }
        return deviceCookie;
    }

    /**
     * 获取CPSID
     *
     * @return cpsid
     */
    private String getCpsid(){
        // There is no empty-string fallback here, so a null result leaves cpsid null and the
        // lookup repeats on the next call; os, packageName, version and resolution behave the same
        // way.
        if(cpsid == null){
            cpsid = Tools.getYZCpsId(mContext);
        }
        return cpsid;
    }


    /**
     * android是否root
     */
    private String getRoot() {
        if (root == null) {
            // The result is never null, so the guard lets the root check run only once.
            root = Tools.isRootSystem() ? "1" : "0";
        }
        return root;
    }

    /**
     * 获取操作系统版本号
     */
    private String getOs() {
        if (os == null) {
            os = Tools.getAndroidVerion();
        }
        return os;
    }

    /**
     *是否鸿蒙系统
     */
    public String isHarmonyOS() {
        // Uses isEmpty rather than a null check, but since "1" or "0" is always stored, the lookup
        // still runs only on the first call.
        if(TextUtils.isEmpty(isHarmonyOS)){
            isHarmonyOS = Tools.isHarmonyOS() ? "1" : "0";
        }
        return isHarmonyOS;
    }

    /**
     * 获取 包名
     */
    private String getPackageName() {
        if (packageName == null) {
            packageName = Tools.getPackageName(mContext);
        }
        return packageName;
    }

    /**
     * 获取 版本号名
     */
    private String getVersion() {
        if (version == null) {
            version = Tools.getVersionName(mContext);
        }
        return version;
    }

    /**
     * 获取 android手机型号
     */
    private String getModel() {
        if (model == null) {
            model = Tools.getBrand();
            if (model == null) {
                model = "";
            }
        }
        return model;
    }

    /**
     * 获取 android手机厂商
     */
    private String getFactory() {
        if (factory == null) {
            factory = Tools.getFactory();
            if (factory == null) {
                factory = "";
            }
        }
        return factory;
    }

    /**
     * 获取 网络信号强度
     */
    private void getSignalLevel() {
        // Returns nothing: signalLevel is set whenever Tools invokes the callback, which may be
        // after this method has returned.
        Tools.getNetSignal(mContext, new DbmCallback() {
            @Override
            public void onNetDbm(String dbm) {
                signalLevel = dbm;
            }
        });
    }

    /**
     * 获取 路由网关
     */
    private String getRoutings() {
        // Not cached, so each call reflects the current network; getIpInfo, getLanguage,
        // getNetType and getBatteryRemain likewise query every time.
        return Tools.getEthernetRouteIpAddress();
    }

    /**
     * 获取 ip信息
     */
    private String getIpInfo() {
        return Tools.getIpDetail();
    }

    /**
     * 获取 ping信息
     */
    private String getPingInfo(String host) {
        JSONArray arrays = new JSONArray();
        // Both getPingInfo calls return before any JSON is built, so the caller waits for the two
        // in sequence.
        final String hostPing = Tools.getPingInfo(10, host);
        final String publicDnsPing = Tools.getPingInfo(10, "8.8.8.8");
        if(GNMSDK.getInstance().isForeign()){
            try {
                JSONObject hostEntry = new JSONObject();
                hostEntry.put("host", host);
                hostEntry.put("data", hostPing);
                arrays.put(hostEntry);
                JSONObject publicDnsEntry = new JSONObject();
                publicDnsEntry.put("host", "8.8.8.8");
                publicDnsEntry.put("data", publicDnsPing);
                arrays.put(publicDnsEntry);
            } catch (Throwable e) {
                e.printStackTrace();
                return "";
            }
        } else {
            try {
                JSONObject hostEntry = new JSONObject();
                hostEntry.put("host", host);
                hostEntry.put("data", hostPing);
                arrays.put(hostEntry);
                JSONObject publicDnsEntry = new JSONObject();
                publicDnsEntry.put("host", "8.8.8.8");
                publicDnsEntry.put("data", publicDnsPing);
                arrays.put(publicDnsEntry);
            } catch (Throwable e) {
                e.printStackTrace();
                return "";
            }
        }
        return arrays.toString();
    }

    /**
     * 获取 分辨率
     */
    private String getResolution() {
        if (resolution == null) {
            resolution = Tools.getResolution(mContext);
        }
        return resolution;
    }

    /**
     * 获取 总容量
     */
    private String getTotalRomSize() {
        if (totalRomSize == null) {
            totalRomSize = Tools.getRomTotalSize(mContext);
            if (totalRomSize == null) {
                totalRomSize = "";
            }
        }
        return totalRomSize;
    }

    /**
     * 获取 总运行内存
     */
    private String getTotalMemSize() {
        if (totalMemSize == null) {
            totalMemSize = Tools.getMemTotalSize(mContext);
            if (totalMemSize == null) {
                totalMemSize = "";
            }
        }
        return totalMemSize;
    }

    /**
     * 获取 系统语言
     */
    private String getLanguage() {
        return Tools.getLanguage();
    }

    /**
     * 获取 网络类型
     */
    private String getNetType() {
        String netType;
        // A null type becomes "", but nothing is cached, so the network type is queried again on
        // each call.
        netType = Tools.getNetworkType(mContext);
        if (netType == null) {
            netType = "";
        }
        return netType;
    }


    /**
     * 获取 网络强度(dbm)
     */
    private String getNetDbm() {
        // netDbm is returned right after the callback is registered: if Tools calls back later,
        // this call returns the previous reading (initially "0"), and the new reading shows on the
        // next call.
        Tools.getNetworkDbm(mContext, new DbmCallback() {

            @Override
            public void onNetDbm(String dbm) {
                netDbm = dbm;
            }
        });
        return netDbm;
    }

    /**
     * 获取是否开了通知
     */
    private String getIsNotify() {
        // Once "1" or "0" is stored it is never empty again, so a later change to the notification
        // setting is not picked up in this process.
        if(TextUtils.isEmpty(isNotification)){
            isNotification = Tools.isNotificationEnabled(mContext) ? "1" : "0";
        }
        return isNotification;
    }

    /**
     * 获取是否开了VPN
     */
    private String getIsVpn() {
        // The same once-only caching applies, so a VPN started or stopped after the first call is
        // not reflected.
        if(TextUtils.isEmpty(isVpnUsed)){
            isVpnUsed = Tools.isVpnUsed() ? "1" : "0";
        }
        return isVpnUsed;
    }

    /**
     * 获取可用的ROM大小
     */
    private String getAvailableRomSize() {
        // A failed lookup is stored as "", which isEmpty treats as unset, so this getter retries
        // on every call until it gets a value; a successful value stays cached even as free space
        // changes.
        if(TextUtils.isEmpty(availableRomSize)){
            availableRomSize = Tools.getRomAvailableSize(mContext);
            if (availableRomSize == null) {
                availableRomSize = "";
            }
        }
        return availableRomSize;
    }

    /**
     * 获取可用的RAM大小
     */
    private String getAvailableMemSize() {
        // Same retry-until-non-empty caching as the ROM getter; once a value is cached, later
        // changes in free RAM are not seen.
        if(TextUtils.isEmpty(availableMemSize)){
            availableMemSize = Tools.getMemAvailableSize(mContext);
            if (availableMemSize == null) {
                availableMemSize = "";
            }
        }
        return availableMemSize;
    }

    /**
     * 获取电池剩余量
     */
    private String getBatteryRemain() {
        return Tools.getBattery();
    }

    private void getIPAndLocalDNS() {
    }
}
