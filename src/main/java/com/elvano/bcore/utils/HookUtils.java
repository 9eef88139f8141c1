/*
 * Installs dynamic proxies in this process over the Wi-Fi and package manager binders. Until
 * setUserAgree(true) is called, connection info comes back with an all-zero MAC address and the
 * installed package list comes back null. Every other call passes through to the saved original
 * object. The handlers read the static userAgree flag on each call, so consent given later takes
 * effect without reinstalling the hooks. initHook installs both proxies, and each failure is only
 * logged.
 */
package com.elvano.bcore.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.elvano.bcore.base.BCoreLog;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class HookUtils {
    /**
     * Read by both proxy handlers at call time; false until setUserAgree changes it.
     */
    private static boolean userAgree = false;//默认不同意

    public static void setUserAgree(boolean userAgree) {
        HookUtils.userAgree = userAgree;
    }

    public static void initHook(Context context) {
        BCoreLog.i("initHook==");
        hookMacAddress(context);
        hookPM(context);

    }

    public static void hookMacAddress(Context context) {
        try {
            Class<?> iWifiManagerClazz = Class.forName("android.net.wifi.IWifiManager");
            Field serviceField = WifiManager.class.getDeclaredField("mService");
            serviceField.setAccessible(true);
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            // The original binder is read before the field is replaced so the proxy can forward to
            // it; the hook covers the WifiManager returned for this context.
            Object mService = serviceField.get(wifiManager);
            serviceField.set(wifiManager, Proxy.newProxyInstance(iWifiManagerClazz.getClassLoader(), new Class[]{iWifiManagerClazz}, new IWMInvocationHandler(mService)));
            BCoreLog.i("wifiManager hook success");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void hookPM(Context context) {

        try {
            Class<?> atClazz = Class.forName("android.app.ActivityThread");
            Method getAtMethod = atClazz.getDeclaredMethod("currentActivityThread");
            Object at = getAtMethod.invoke(null);
            // sPackageManager holds the static cached package manager binder; the proxy is built
            // around its old value before that value is replaced.
            Field sPackageManagerField = atClazz.getDeclaredField("sPackageManager");
            sPackageManagerField.setAccessible(true);
            Object oldMPM = sPackageManagerField.get(at);

            Class<?> iPackageManagerClazz = Class.forName("android.content.pm.IPackageManager");
            Object newMPM = Proxy.newProxyInstance(iPackageManagerClazz.getClassLoader(), new Class[]{iPackageManagerClazz}, new IPmHookBinderInvocationHandler(oldMPM));
            sPackageManagerField.set(at, newMPM);
            // The context's PackageManager keeps its own mPM reference to the binder, so it is
            // replaced too; otherwise calls through this manager would skip the proxy.
            PackageManager pm = context.getPackageManager();
            Field mPMField = pm.getClass().getDeclaredField("mPM");
            mPMField.setAccessible(true);
            mPMField.set(pm, newMPM);
            BCoreLog.i("PackageManager hook success");
        } catch (Exception e) {
            BCoreLog.e("hook pm error:" + Log.getStackTraceString(e));
        }


    }

    private static class IWMInvocationHandler implements InvocationHandler {
        private Object real;

        public IWMInvocationHandler(Object object) {
            this.real = object;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {

            if ("getConnectionInfo".equals(method.getName())) {
                //要拦截的
                if (userAgree) {
                    //同意协议了，直接放行
                    BCoreLog.i("同意协议，开放调用" + method.getName());
                    return method.invoke(real, args);
                } else {
                    //未同意时通过反射返回MAC地址为全零的WifiInfo
                    WifiInfo wifiInfo = null;
                    try {
                        Class<?> uclz = WifiInfo.class;
                        // If creating or filling the WifiInfo fails, wifiInfo stays null and the
                        // caller of getConnectionInfo receives null.
                        wifiInfo = (WifiInfo) uclz.newInstance();
                        Field mac = uclz.getDeclaredField("mMacAddress");
                        mac.setAccessible(true);
                        String macStr = "00:00:00:00:00:00";
                        mac.set(wifiInfo, macStr);
                        BCoreLog.d("wifiInfo:" + wifiInfo);
                    } catch (Exception e) {
                        BCoreLog.e("WifiInfo error:" + e.getMessage());
                    }
                    return wifiInfo;
                }
            } else {
                return method.invoke(real, args);
            }
        }
    }


    private static class IPmHookBinderInvocationHandler implements InvocationHandler {
        private Object real;

        public IPmHookBinderInvocationHandler(Object object) {
            this.real = object;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            BCoreLog.i("method invoke ==" + method.getName());
            if ("getInstalledPackages".equals(method.getName())) {
                //要拦截的
                if (userAgree) {
                    //同意协议了，直接放行
                    BCoreLog.i("同意协议，开放调用" + method.getName());
                    return method.invoke(real, args);
                } else {
                    // Before consent the installed package list is returned as null rather than as
                    // an empty list, so callers must handle null.
                    return null;
                }
            } else {
                return method.invoke(real, args);
            }
        }
    }


}
