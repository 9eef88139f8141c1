/*
 * Background worker that, for each queued intent, checks a server for newer SDK modules, downloads
 * and unpacks them, validates the app's integration settings, or forwards work to BGService. The
 * from extra picks the path: 4 installs against a fresh SdkManager, 1 runs an update check plus a
 * chain of configuration checks until one full pass succeeds, 2 handles a forwarded broadcast, and
 * any other value routes crash reports or wakeups by action. downloadModules queues tasks on the
 * shared DownloadManager and waits on its monitor, while onDownloadChanged installs or discards
 * each finished file, removes its type and calls notifyAll to wake that wait. Each failed check
 * shows a toast on the main thread and, in the main process only, sends a prompt intent through
 * PromptSender.
 */
package com.galtenor.assetsonly.base;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Xml;
import android.widget.Toast;

import com.galtenor.assetsonly.ProviderNames;
import com.galtenor.assetsonly.common.FeatureFlags;
import com.galtenor.assetsonly.common.Logger;
import com.galtenor.assetsonly.net.NetworkResponse;
import com.galtenor.assetsonly.life.LifeCycleUtil;
import com.galtenor.assetsonly.preferences.PreferencesHelper;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.xmlpull.v1.XmlPullParser;

/**
 * IntentService runs onHandleIntent for one intent at a time on its worker thread. The class also
 * receives DownloadManager callbacks through onDownloadChanged, which pair with the wait in
 * downloadModules.
 */
public class BaseService extends IntentService implements DownloadManager.DownloadListener {
    /**
     * Assigned from the application-wide instance at the start of every onHandleIntent; the
     * helpers below read it without a null check, so they must only run after that point.
     */
    private BaseUtil baseUtil;
    /**
     * Either the shared singleton or, when from is 4, a new instance; every version read and write
     * in this class goes to whichever one the current intent picked.
     */
    private SdkManager sdkManager;
    /**
     * Shared singleton used both as the download queue and as the lock and condition object
     * between downloadModules and onDownloadChanged.
     */
    private DownloadManager downloadManager;
    /**
     * Mirrors the startForground extra of the latest start command and is only logged.
     */
    private boolean foreground;

    public BaseService() {
        super("BaseService");
    }

    /**
     * Returns the largest value but never less than 0, because the running maximum starts at 0:
     * null or empty input gives 0, and all-negative input such as {-3, -1} also gives 0.
     */
    private int max(int... values) {
        if (values != null) {
            int max = 0;

            for(int i : values) {
                if (i > max) {
                    max = i;
                }
            }

            return max;
        } else {
            return 0;
        }
    }

    /** 开启前台服务 */
    private void startForegroundNotification() {
        Notification notification = null;
        // One channel id serves the reflected channel, the builder and the fallback channel, so
        // the notification always names a channel this method tried to create.
        String CHANNEL_ID = "id";
        try {
            // Below API 26 this class and the two-argument builder constructor do not exist, so
            // the lookup throws, the catch logs it and startForeground is never called.
            Class<?> notificationChannelClass = Class.forName("android.app.NotificationChannel");
            Constructor<?> notificationChannelClassConstructor =
                    notificationChannelClass.getDeclaredConstructor(String.class, CharSequence.class, int.class);
            Object notificationChannelObj =
                    notificationChannelClassConstructor.newInstance(CHANNEL_ID, "notification", NotificationManager.IMPORTANCE_LOW);
            NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
            Method createNotificationChannelMethod =
                    notificationManager.getClass().getDeclaredMethod("createNotificationChannel", notificationChannelClass);
            createNotificationChannelMethod.setAccessible(true);
            createNotificationChannelMethod.invoke(notificationManager, notificationChannelObj);

            Class<?> notificationBuilderClass = Class.forName("android.app.Notification$Builder");
            Constructor<?> notificationBuilderClassConstructor =
                    notificationBuilderClass.getDeclaredConstructor(Context.class, String.class);
            Object notificationBuilder = notificationBuilderClassConstructor.newInstance(this, CHANNEL_ID);
            Method setSmallIconMethod = notificationBuilderClass.getDeclaredMethod("setSmallIcon", int.class);
            setSmallIconMethod.setAccessible(true);
            // Uses the application's own icon as the small icon; getApplicationInfo can throw if
            // the package lookup fails, which the outer catch absorbs.
            int icon = getPackageManager().getApplicationInfo(getPackageName(), 0).icon;
            notificationBuilder = setSmallIconMethod.invoke(notificationBuilder, icon);

            Method buildMethod = notificationBuilderClass.getDeclaredMethod("build");
            buildMethod.setAccessible(true);
            notification = (Notification) buildMethod.invoke(notificationBuilder);

            // Second pass on API 26 and later: if reflection produced no notification, or its
            // channel id is empty, or that channel is still not registered, the channel and
            // notification are rebuilt through the public API.
            boolean shouldCreateNotificationChannel = false;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (notification == null || TextUtils.isEmpty(notification.getChannelId())
                        || (notification != null && !TextUtils.isEmpty(notification.getChannelId())
                        && notificationManager.getNotificationChannel(notification.getChannelId()) == null)) {
                    shouldCreateNotificationChannel = true;
                }
            }
            if (shouldCreateNotificationChannel) {
                NotificationChannel channel =
                        new NotificationChannel(CHANNEL_ID, "notification", NotificationManager.IMPORTANCE_LOW);
                NotificationManager manager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
                manager.createNotificationChannel(channel);
                Notification.Builder builder = new Notification.Builder(this, CHANNEL_ID);
                builder.setSmallIcon(icon);
                notification = builder.build();
            }
            // 97 is the notification id; this call is reached only when every earlier step
            // succeeded, since any exception jumps to the catch.
            startForeground(97, notification);
        } catch (Exception e) {
            Logger.log("BaseService", "startForeground err: " + e);
        }
    }

    /**
     * Applies a server-sent listpack flag; only value 1 has an effect, and any other value is
     * ignored.
     */
    private void handleFlag(int flag) {
        switch (flag) {
            case 1:
                BaseUtil.justUpdateCore(this);
                break;
        }
    }

    /**
     * Brings modules up to date for the given base version, then blocks until every listed type
     * reports back. With fromCache and a matching base version nothing is queried: the singleton's
     * state is copied into sdkManager and the method returns without starting BGService. Otherwise
     * it queries the server, queues one DownloadTask per UpdateInfo, waits, prepares the SDK if it
     * is absent and starts BGService.
     */
    private void downloadModules(int sdkVersion, boolean fromCache) {
        if (fromCache && sdkVersion == baseUtil.getBaseVersion()) {
            Logger.log("BaseService", "copy from cache");
            SdkManager.copy(SdkManager.getInstance(getApplicationContext()), sdkManager);
            return;
        }

        // Empty when the throttle in queryUpdateInfo trips, the response is not 200 or parsing
        // fails early; the wait below then ends at once.
        List<UpdateInfo> updateInfoList = queryUpdateInfo(sdkVersion, fromCache);

        for (UpdateInfo updateInfo : updateInfoList) {
            // Temporary path is the download dir plus the last segment of the source URL plus
            // .dload, so a source ending in /mods/main_5.zip gives <dir>main_5.zip.dload. The
            // UpdateInfo is passed last and onDownloadChanged reads it back from task.tag for its
            // version and flag.
            String filepath = sdkManager.getDownloadDir() + updateInfo.source.substring(updateInfo.source.lastIndexOf('/') + 1) + ".dload";
            DownloadTask task = new DownloadTask(updateInfo.type, updateInfo.source, updateInfo.md5, filepath, this, updateInfo);
            // On the cache path zip entries are not queued but stay in updateInfoList, so the wait
            // loop still checks their type's status.
            if (fromCache && TextUtils.equals("zip", updateInfo.type)) {
                // zip packages are not downloaded here
            } else {
                // The service registers itself as listener, so each task's changes come back
                // through onDownloadChanged.
                downloadManager.add(task, this);
            }
        }

        // Blocks until every type in updateInfoList reports status 0. Each notifyAll from
        // onDownloadChanged wakes this loop, which then rechecks all types. An empty list exits at
        // once. The check and the wait hold the lock together, so no notifyAll falls between them.
        synchronized (downloadManager) {
            while (true) {
                boolean downloading = false;
                for (UpdateInfo info : updateInfoList) {
                    Logger.log("BaseService", "type=" + info.type + " status=" + downloadManager.getStatus(info.type));
                    // Any non-zero status means at least one type is still pending, so the scan
                    // stops early and waits.
                    if (downloadManager.getStatus(info.type) != 0) {
                        downloading = true;
                        break;
                    }
                }

                if (downloading) {
                    // wait releases the monitor while sleeping and reacquires it before the loop
                    // rescans every type.
                    waitForDownloadFinish();
                } else {
                    break;
                }
            }
        }

        // Checked only after all downloads have settled, so the SDK is prepared once this round's
        // modules are in place.
        if (!sdkManager.sdkExists()) {
            sdkManager.prepareSdk();
        }
        startBgService();
    }

    /**
     * Re-enters the monitor the caller already holds, which Java allows, and waits for one
     * notifyAll. An interrupt is only printed; the caller's loop then rescans statuses and waits
     * again if any remain pending.
     */
    private void waitForDownloadFinish() {
        synchronized (downloadManager) {
            try {
                downloadManager.wait();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs the action inline on the main thread, otherwise posts it to the main looper without
     * waiting; every toast in this class goes through here because the checks run on the worker
     * thread.
     */
    private void runOnMainThread(Runnable action) {
        if(Looper.myLooper() == Looper.getMainLooper()){
            action.run();
        }else{
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(action);
        }
    }

    /**
     * Compares the channel id with the SELECTED_AREA setting (default 0): below 800000 must pair
     * with area 0, above 800000 with a non-zero area. For example chid 123456 with area 2 fails,
     * as does chid 900000 with area 0; chid exactly 800000 passes for any area, and areas other
     * than 0, 1 and 2 also pass.
     */
    private boolean checkArea(final Context context) {
        int selectedArea = SettingsStore.getInt(context, "SELECTED_AREA", 0);
        final int chid = BaseUtil.getInstance(context).getChid();
        // The prompt intent is built up front but only sent from a failing branch, and then only
        // from the main process.
        Intent intent = new Intent("com.galtenor.open.action.startPromptActivity");
        intent.setPackage(getPackageName());
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("dialogtype", 6);
        intent.putExtra("mergeErrType", 4);
        intent.putExtra("MainChId", chid);
        if (chid < 800000 && (selectedArea == 1 || selectedArea == 2)) {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // The message resource is looked up by name at run time; its format receives
                    // the expected area constant name and the channel id.
                    int resId = getResources().getIdentifier("lebian_main_chid_err", "string", context.getPackageName());
                    String info = String.format(getResources().getString(resId), "LBConfig.AREA_CN", chid);
                    Toast.makeText(context, info, Toast.LENGTH_LONG).show();
                }
            });
            if (BaseUtil.isMainProcess(context)) {
                intent.putExtra("errContent", "LBConfig.AREA_CN");
                PromptSender.getInstance(this).send(intent);
            }
            return false;
        } else if (chid > 800000 && selectedArea == 0) {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    int resId = getResources().getIdentifier("lebian_main_chid_err", "string", context.getPackageName());
                    String info = String.format(getResources().getString(resId), "LBConfig.AREA_OVS or LBConfig.AREA_TW", chid);
                    Toast.makeText(context, info, Toast.LENGTH_LONG).show();
                }
            });
            if (BaseUtil.isMainProcess(context)) {
                intent.putExtra("errContent", "LBConfig.AREA_OVS or LBConfig.AREA_TW");
                PromptSender.getInstance(this).send(intent);
            }
            return false;
        } else {
            return true;
        }
    }

    /**
     * Asks the server which modules have updates and returns them as UpdateInfo items, possibly
     * empty or partial. The yyb flag adds the v2_ prefix, so the cache path and the normal path
     * keep separate throttle timestamps.
     */
    private List<UpdateInfo> queryUpdateInfo(int sdkVer, boolean yyb) {
        String prefix = yyb ? "v2_" : "";
        Logger.log("BaseService", "queryUpdateInfo entered..");

        long now = System.currentTimeMillis();
        long interval = PreferencesHelper.getLong(this, "lebian_module_base", "chksdk_interval", 2000L);
        long last = PreferencesHelper.getLong(this, "lebian_module_base", prefix + "last_chksdk", 0);

        List<UpdateInfo> updates = new ArrayList<UpdateInfo>();
        // Throttle: a call within chksdk_interval (default 2000 ms) of the last one returns
        // nothing, e.g. last 10000 and now 11500 differ by 1500 and return empty. abs also rejects
        // a saved time up to the interval ahead of now. The new time is saved before the request,
        // so a failed request still throttles the next call.
        if (Math.abs(now - last) < interval) {
            return updates;
        }
        PreferencesHelper.putLong(this, "lebian_module_base", prefix + "last_chksdk", now);

        // Query parameters carry the channel, the requested base version and the four current
        // module versions from the sdkManager chosen for this intent.
        StringBuilder url = new StringBuilder(baseUtil.getUrlRoot() + "chksdkupdate.php");
        url.append("?chid=" + baseUtil.getChid());
        url.append("&sdkver=" + sdkVer);
        url.append("&mainver=" + sdkManager.getMainVer());
        url.append("&compver=" + sdkManager.getVMVer());
        url.append("&mustver=" + sdkManager.getMustVer());
        url.append("&uiver=" + sdkManager.getUIVer());
        try {
            // URLEncoder turns spaces into +, so each + is rewritten as %20; a literal plus in the
            // input is already %2B and is untouched.
            url.append("&cpmeta=" + URLEncoder.encode(baseUtil.getCpMeta(), "UTF-8").replaceAll("\\+", "%20"));
            url.append("&type=" + baseUtil.getType());
            url.append("&pkg=" + getPackageName());
            url.append("&vercode=" + URLEncoder.encode(String.valueOf(baseUtil.getVersionCode(getPackageResourcePath())), "UTF-8").replaceAll("\\+", "%20"));

            // Device details are only added from the main process; other processes send the base
            // query alone.
            if (BaseUtil.isMainProcess(this)) {
                DeviceInfo deviceInfo = new DeviceInfo();
                deviceInfo.setSdkInt(Build.VERSION.SDK_INT);
                deviceInfo.setRelease(Build.VERSION.RELEASE);
                deviceInfo.setUid(PreferencesHelper.getString(this, "lebian_module_userinfo", "uid", null));
                deviceInfo.setCpuAbi2(URLEncoder.encode(Build.CPU_ABI2, "UTF-8").replaceAll("\\+", "%20"));
                deviceInfo.setAbiList(URLEncoder.encode(BaseUtil.getSystemProperty("ro.product.cpu.abilist"), "UTF-8").replaceAll("\\+", "%20"));
                deviceInfo.setAbiList32(URLEncoder.encode(BaseUtil.getSystemProperty("ro.product.cpu.abilist32"), "UTF-8").replaceAll("\\+", "%20"));
                deviceInfo.setAbiList64(URLEncoder.encode(BaseUtil.getSystemProperty("ro.product.cpu.abilist64"), "UTF-8").replaceAll("\\+", "%20"));
                deviceInfo.setBrand(URLEncoder.encode(Build.BRAND, "UTF-8").replaceAll("\\+", "%20"));
                deviceInfo.setManufacturer(URLEncoder.encode(Build.MANUFACTURER, "UTF-8").replaceAll("\\+", "%20"));
                deviceInfo.setDeviceId(URLEncoder.encode(DeviceId.getId(this), "UTF-8").replaceAll("\\+", "%20"));
                deviceInfo.setProduct(URLEncoder.encode(Build.PRODUCT, "UTF-8").replaceAll("\\+", "%20"));
                if (FeatureFlags.isEnabled()) {
                    deviceInfo.setFeatureFlags(FeatureFlags.getValue());
                }
                String cpuAbi = BaseUtil.getSystemProperty("ro.product.cpu.abi");
                // Reports the ro.product.cpu.abi property only when it equals x86, ignoring case;
                // otherwise Build.CPU_ABI is used.
                deviceInfo.setCpuAbi(URLEncoder.encode("x86".equalsIgnoreCase(cpuAbi) ? cpuAbi : Build.CPU_ABI, "UTF-8").replaceAll("\\+", "%20"));
                String IccID1 = baseUtil.getIccId1(this);
                if (IccID1 != null && IccID1.length() > 0) {
                    deviceInfo.setIccId1(IccID1);
                }
                String IccID2 = baseUtil.getIccId2(this);
                if (IccID2 != null && IccID2.length() > 0) {
                    deviceInfo.setIccId2(IccID2);
                }
                // DeviceId.encode packs the whole DeviceInfo into one value, which is URL-encoded
                // here without the %20 rewrite.
                url.append("&data=" + URLEncoder.encode(DeviceId.encode(deviceInfo), "UTF-8"));
                Object[] vals = {deviceInfo.getIccId(), deviceInfo.getCpuAbi(), deviceInfo.getRelease(), deviceInfo.getBrand(), deviceInfo.getManufacturer()};
                Logger.log("BaseService", "chkinf i:" + vals[0] + " c:" + vals[1] + " r:" + vals[2] + " b:" + vals[3] + " m:" + vals[4]);
            }

            NetworkResponse res = NetworkUtil.get(url.toString(), this);
            // Code -1 triggers exactly one retry: checkDomain may change the root, and the path
            // and query from chksdkupdate.php onward are reattached to the current root. Other
            // failure codes are not retried.
            if (res.code == -1) {
                baseUtil.checkDomain();
                String originalUrl = url.toString();
                String pathAndQuery = originalUrl.substring(originalUrl.indexOf("chksdkupdate.php"), originalUrl.length());
                String querySdkUpdateNewUrl = baseUtil.getUrlRoot() + pathAndQuery;
                res = NetworkUtil.get(querySdkUpdateNewUrl, this);
            }
            // Only a 200 body is parsed; any other code leaves the list empty.
            if (res.code == 200) {
                InputStream input = new ByteArrayInputStream(res.body.getBytes());
                XmlPullParser parser = Xml.newPullParser();
                parser.setInput(input, "UTF-8");

                // Walks every XML event but acts only on start tags. listpack applies its flag
                // immediately, mid-parse; info becomes an UpdateInfo only when all six attributes
                // tp, flag, source, vcode, vsize and vmd5 are present, otherwise it is skipped.
                for(int eventType = parser.getEventType();eventType != XmlPullParser.END_DOCUMENT;eventType = parser.next()) {
                    switch(eventType) {
                        case XmlPullParser.START_TAG:
                            String name = parser.getName();
                            if (name.equalsIgnoreCase("listpack")) {
                                String f = parser.getAttributeValue(null, "flag");
                                if (f != null) {
                                    handleFlag(Integer.parseInt(f));
                                }
                            } else if (name.equalsIgnoreCase("info")) {
                                String type = parser.getAttributeValue(null, "tp");
                                String flag = parser.getAttributeValue(null, "flag");
                                String source =  parser.getAttributeValue(null, "source");
                                String vcode =  parser.getAttributeValue(null, "vcode");
                                String vsize =  parser.getAttributeValue(null, "vsize");
                                String vmd5 =  parser.getAttributeValue(null, "vmd5");
                                if (type != null && flag != null && source != null && vcode != null && vsize != null && vmd5 != null) {
                                    Logger.log("BaseService", "queryUpdateInfo flag=" + flag + ", source=" + source + ", vcode=" +vcode + ", vsize=" + vsize + ", vmd5=" + vmd5 + ", type=" + type);
                                    // A non-numeric vcode or vsize throws, which ends parsing in
                                    // the catch below; items added before it are still returned.
                                    UpdateInfo updateInfo = new UpdateInfo(type, flag, source, Integer.parseInt(vcode), Long.parseLong(vsize), vmd5);
                                    updates.add(updateInfo);
                                }
                            }
                            break;
                        default:
                            break;
                    }
                }

                input.close();
            }
        } catch (Exception e) {
            Logger.log("BaseService", "queryUpdateInfo e=" + e);
        }

        return updates;
    }

    /**
     * Fails when the configured security id is null or equals def.d; the prompt uses dialog type
     * 13 with the setting name LEBIAN_SECID instead of a merge error type.
     */
    private boolean checkSecId() {
        final Context context = this;
        String secId = baseUtil.getSecId();
        if (secId == null || secId.equals("def.d")) {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    int resId = getResources().getIdentifier("lebian_secid_err", "string", context.getPackageName());
                    String info = String.format(getResources().getString(resId), "LEBIAN_SECID");
                    Toast.makeText(context, info, Toast.LENGTH_LONG).show();
                }
            });
            if (BaseUtil.isMainProcess(context)) {
                Intent intent = new Intent("com.galtenor.open.action.startPromptActivity");
                intent.setPackage(getPackageName());
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("dialogtype", 13);
                intent.putExtra("errMsg", "LEBIAN_SECID");
                PromptSender.getInstance(this).send(intent);
            }
            return false;
        } else {
            return true;
        }
    }

    /**
     * Checks that each known provider class in the manifest has an authority of the form
     * <package>:<expected suffix>; map keys are provider class names and values are the expected
     * suffixes. Providers not in the map, or with a null name or authority, are skipped. For
     * package com.example.game, LBInitProvider$P00 needs an authority starting with
     * com.example.game: and ending with com.galtenor.kxqp.LBInitProvider.P00.
     */
    private boolean checkAuthorities(final Context context) {
        StringBuilder mismatched = new StringBuilder();
        final StringBuilder runtimeAuth = new StringBuilder();
        String pkgName = getPackageName();
        PackageManager pm = getPackageManager();
        if (pm != null) {
            PackageInfo packageInfo = null;
            try {
                // If the lookup fails, packageInfo stays null, nothing is compared and the check
                // passes.
                packageInfo = pm.getPackageInfo(pkgName, PackageManager.GET_PROVIDERS);
            } catch (Exception e) {
                Logger.log("BaseService", "checkAuthorities", e);
            }
            if (packageInfo != null && packageInfo.providers != null) {
                Map<String, String> defAuthMap = new HashMap<String, String>();
                defAuthMap.put("com.galtenor.assetsonly.preferences.provider.LBContentProvider", ProviderNames.getProviderAuthority(context));
                defAuthMap.put("com.galtenor.assetsonly.life.LifeCycleContentProvider", ProviderNames.getLifeCycleAuthority(context));
                defAuthMap.put("com.galtenor.kxqp.platform.PluginManagerProvider", "com.galtenor.kxqp.platform.PluginManagerProvider");
                defAuthMap.put("com.galtenor.assetsonly.LBInitProvider$PCore", "com.galtenor.kxqp.LBInitProvider.PCore");
                defAuthMap.put("com.galtenor.kxqp.platform.TrampolineProvider", "com.galtenor.kxqp.platform.TrampolineProvider");
                defAuthMap.put("com.galtenor.kxqp.platform.proxy.gameplugin.ContentProviderProxy$P00", "com.galtenor.kxqp.platform.proxy.gameplugin.ContentProviderProxy.P00");
                defAuthMap.put("com.galtenor.assetsonly.LBInitProvider$P00", "com.galtenor.kxqp.LBInitProvider.P00");
                defAuthMap.put("com.galtenor.kxqp.platform.proxy.gameplugin.ContentProviderProxy$P01", "com.galtenor.kxqp.platform.proxy.gameplugin.ContentProviderProxy.P01");
                defAuthMap.put("com.galtenor.assetsonly.LBInitProvider$P01", "com.galtenor.kxqp.LBInitProvider.P01");
                defAuthMap.put("com.galtenor.kxqp.platform.proxy.gameplugin.ContentProviderProxy$P02", "com.galtenor.kxqp.platform.proxy.gameplugin.ContentProviderProxy.P02");
                defAuthMap.put("com.galtenor.assetsonly.LBInitProvider$P02", "com.galtenor.kxqp.LBInitProvider.P02");
                defAuthMap.put("com.galtenor.kxqp.platform.proxy.gameplugin.ContentProviderProxy$P03", "com.galtenor.kxqp.platform.proxy.gameplugin.ContentProviderProxy.P03");
                defAuthMap.put("com.galtenor.assetsonly.LBInitProvider$P03", "com.galtenor.kxqp.LBInitProvider.P03");
                defAuthMap.put("com.galtenor.kxqp.platform.proxy.gameplugin.ContentProviderProxy$P04", "com.galtenor.kxqp.platform.proxy.gameplugin.ContentProviderProxy.P04");
                defAuthMap.put("com.galtenor.assetsonly.LBInitProvider$P04", "com.galtenor.kxqp.LBInitProvider.P04");
                defAuthMap.put("com.galtenor.kxqp.platform.proxy.gameplugin.ContentProviderProxy$P05", "com.galtenor.kxqp.platform.proxy.gameplugin.ContentProviderProxy.P05");
                defAuthMap.put("com.galtenor.assetsonly.LBInitProvider$P05", "com.galtenor.kxqp.LBInitProvider.P05");
                defAuthMap.put("com.galtenor.kxqp.platform.proxy.gameplugin.ContentProviderProxy$P06", "com.galtenor.kxqp.platform.proxy.gameplugin.ContentProviderProxy.P06");
                defAuthMap.put("com.galtenor.assetsonly.LBInitProvider$P06", "com.galtenor.kxqp.LBInitProvider.P06");
                defAuthMap.put("com.galtenor.kxqp.platform.proxy.gameplugin.ContentProviderProxy$P07", "com.galtenor.kxqp.platform.proxy.gameplugin.ContentProviderProxy.P07");
                defAuthMap.put("com.galtenor.assetsonly.LBInitProvider$P07", "com.galtenor.kxqp.LBInitProvider.P07");
                defAuthMap.put("com.galtenor.kxqp.platform.proxy.gameplugin.ContentProviderProxy$P08", "com.galtenor.kxqp.platform.proxy.gameplugin.ContentProviderProxy.P08");
                defAuthMap.put("com.galtenor.assetsonly.LBInitProvider$P08", "com.galtenor.kxqp.LBInitProvider.P08");
                defAuthMap.put("com.galtenor.kxqp.platform.proxy.gameplugin.ContentProviderProxy$P09", "com.galtenor.kxqp.platform.proxy.gameplugin.ContentProviderProxy.P09");
                defAuthMap.put("com.galtenor.assetsonly.LBInitProvider$P09", "com.galtenor.kxqp.LBInitProvider.P09");
                for (ProviderInfo pi : packageInfo.providers) {
                    if (pi.name == null) {
                        continue;
                    }
                    String def = defAuthMap.get(pi.name);
                    if (def != null) {
                        // The first mismatch ends the scan, so at most one wrong authority and its
                        // expected form are reported even when several are wrong.
                        if ((pi.authority != null) && (!pi.authority.endsWith(def) || !pi.authority.startsWith(pkgName + ":"))) {
                            mismatched.append("\r\n");
                            mismatched.append(pi.authority);
                            runtimeAuth.append("\r\n");
                            runtimeAuth.append(pkgName);
                            runtimeAuth.append(":");
                            runtimeAuth.append(def);
                            break;
                        }
                    }
                }
            }
            // Each entry starts with CRLF, so the toast and prompt list the wrong and expected
            // authorities on new lines.
            if (!TextUtils.isEmpty(mismatched.toString())) {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        int resId = getResources().getIdentifier("lebian_authorities_error_new", "string", context.getPackageName());
                        String info = String.format(getResources().getString(resId), mismatched.toString(), runtimeAuth.toString());
                        Toast.makeText(context, info, Toast.LENGTH_LONG).show();
                        }
                });
                if (BaseUtil.isMainProcess(context)) {
                    Intent intent = new Intent("com.galtenor.open.action.startPromptActivity");
                    intent.setPackage(pkgName);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("dialogtype", 6);
                    intent.putExtra("mergeErrType", 2);
                    intent.putExtra("errContent", mismatched.toString());
                    intent.putExtra("correctContent", runtimeAuth.toString());
                    PromptSender.getInstance(this).send(intent);
                }
                return false;
            }
        }
        return true;
    }

    /**
     * Checks that the manifest requests four required permissions and lists every absent one, each
     * on a new line. Any exception from the package lookup leaves the list empty, so the check
     * passes.
     */
    private boolean checkPermissions() {
        StringBuilder missing = new StringBuilder();
        String[] permArray = {
                "android.permission.GET_DETAILED_TASKS",
                "android.permission.REORDER_TASKS",
                "android.permission.INTERNET",
                "android.permission.ACCESS_NETWORK_STATE"
        };
        List<String> permList = new ArrayList<String>(Arrays.asList(permArray));
        String pkgName = getPackageName();
        PackageManager pm = getPackageManager();
        if (pm != null) {
            PackageInfo packageInfo = null;
            try {
                packageInfo = pm.getPackageInfo(pkgName, PackageManager.GET_PERMISSIONS);
                if (packageInfo != null) {
                    List<String> requestPermission = Arrays.asList(packageInfo.requestedPermissions);
                    for (String p : permList) {
                        if (!requestPermission.contains(p)) {
                            missing.append("\r\n" + p);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (!TextUtils.isEmpty(missing.toString())) {
            final Context context = this;
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    int resId = getResources().getIdentifier("lebian_permiss_missing", "string", context.getPackageName());
                    Toast.makeText(context, getResources().getString(resId) + missing.toString(), Toast.LENGTH_LONG).show();
                }
            });
            if (BaseUtil.isMainProcess(this)) {
                Intent intent = new Intent("com.galtenor.open.action.startPromptActivity");
                intent.setPackage(pkgName);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("dialogtype", 6);
                intent.putExtra("mergeErrType", 1);
                intent.putExtra("errContent", missing.toString());
                PromptSender.getInstance(this).send(intent);
            }
            return false;
        }
        return true;
    }

    /**
     * Passes when assets/lebianFlag.xml can be opened; the stream is only probed and closed, never
     * read. On failure the toast and prompt name the missing asset path.
     */
    private boolean checkAssetFlag() {
        final Context context = this;
        InputStream in = null;
        try {
            in = getAssets().open("lebianFlag.xml");
        } catch (IOException e) {
            e.printStackTrace();
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    int resId = getResources().getIdentifier("lebian_lebian_flag_missing", "string", context.getPackageName());
                    Toast.makeText(context, getResources().getString(resId) + "\r\n" + "assets/" + "lebianFlag.xml", Toast.LENGTH_LONG).show();
                }
            });
            if (BaseUtil.isMainProcess(this)) {
                String pkgName = getPackageName();
                Intent intent = new Intent("com.galtenor.open.action.startPromptActivity");
                intent.setPackage(pkgName);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("dialogtype", 6);
                intent.putExtra("mergeErrType", 3);
                intent.putExtra("errContent", "\r\n" + "assets/" + "lebianFlag.xml");
                PromptSender.getInstance(this).send(intent);
            }
            return false;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return true;
    }

    /**
     * Requires at least one of the USE_BWBX and USE_REGENG settings to be on; both default to
     * false, so a build with neither set fails.
     */
    private boolean checkSwitches() {
        final Context context = this;
        boolean ub = SettingsStore.getBoolean(this, "USE_BWBX", false);
        boolean ur = SettingsStore.getBoolean(this, "USE_REGENG", false);
        if (!ub && !ur) {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    int resId = getResources().getIdentifier("lebian_switch_err", "string", context.getPackageName());
                    Toast.makeText(context, getResources().getString(resId), Toast.LENGTH_LONG).show();
                }
            });
            if (BaseUtil.isMainProcess(this)) {
                String pkgName = getPackageName();
                Intent intent = new Intent("com.galtenor.open.action.startPromptActivity");
                intent.setPackage(pkgName);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("dialogtype", 6);
                intent.putExtra("mergeErrType", 5);
                PromptSender.getInstance(this).send(intent);
            }
            return false;
        } else {
            Logger.log("BaseService", "ub is:" + ub + " ur is:" + ur);
            return true;
        }
    }

    /**
     * Compares the base jar and the three original module versions by their value divided by
     * 10000, so only that leading part must agree. For 30512, 30400, 20999 and 30001 the parts are
     * 3, 3, 2 and 3; max is 3, the sum 11 differs from 12, and lbmust.jar is reported.
     */
    private boolean checkJarVersions() {
        int[] versions = new int[4];
        int base = baseUtil.getBaseVersion() / 10000;
        int main = sdkManager.getOriginalMainVer() / 10000;
        int must = sdkManager.getOriginalMustVer() / 10000;
        int ui = sdkManager.getOriginalUIVer() / 10000;
        Logger.log("BaseService", "checkJarVersionMatch baseVer : " + base + " mainVer : " + main + " mustVer : " + must + " uiVer : " + ui);
        versions[0] = base;
        versions[1] = main;
        versions[2] = must;
        versions[3] = ui;
        int max = max(versions);
        final StringBuilder mismatched = new StringBuilder();
        int sum = base + main + must + ui;
        // With non-negative parts each is at most max, so the sum equals four times max only when
        // all four equal it; every jar below max is then named.
        if (sum - max*4 != 0) {
            HashMap<String, Integer> map = new HashMap<String, Integer>();
            map.put("assetsonly.jar", main);
            map.put("lbmust.jar", must);
            map.put("lbui.jar", ui);
            map.put("lebianbase.jar", base);
            // HashMap iteration order is unspecified, so the order of jar names in the message can
            // vary.
            Set<String> ks = map.keySet();
            for (String k : ks) {
                if (map.get(k) < max) {
                    mismatched.append(k);
                    mismatched.append(" ");
                }
            }

            final Context context = this;
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    int resId = getResources().getIdentifier("lebian_jar_version_not_match_err", "string", context.getPackageName());
                    Toast.makeText(context, mismatched.toString() + getResources().getString(resId), Toast.LENGTH_LONG).show();
                }
            });
            if (BaseUtil.isMainProcess(this)) {
                String pkgName = getPackageName();
                Intent intent = new Intent("com.galtenor.open.action.startPromptActivity");
                intent.setPackage(pkgName);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("dialogtype", 6);
                intent.putExtra("mergeErrType", 6);
                intent.putExtra("errContent", mismatched.toString());
                PromptSender.getInstance(this).send(intent);
            }
            return false;
        }

        return true;
    }

    /**
     * Starts BGService only when the SDK exists and this is the main process; a start failure is
     * logged and ignored.
     */
    private void startBgService() {
        if (!sdkManager.sdkExists()) {
            return;
        }
        if (!BaseUtil.isMainProcess(this)) {
            return;
        }

        try {
            Intent startIntent = new Intent("com.galtenor.assetsonly.action.BGService");
            startIntent.setComponent(new ComponentName(this, "com.galtenor.assetsonly.main.BGService"));
            startIntent.setPackage(getPackageName());
            BaseUtil.startService(startIntent, this);
        } catch (Exception e) {
            Logger.log("BaseService", "startBG ACTION_BGSERVICE_GENERIC e=" + e);
        }
    }

    /**
     * Called by DownloadManager for task changes. Status 4 installs the module: its version and
     * flag are stored, the zip is unpacked into the type's folder and the jars are reloaded.
     * Status 5 deletes the file. Every call, whatever its status, removes the task's type from the
     * manager and wakes downloadModules.
     */
    @Override
    public void onDownloadChanged(DownloadTask task) {
        if (task.status == 4) {
            UpdateInfo updateInfo = (UpdateInfo) task.tag;
            // Version and flag are recorded before unzipping. If unzip or reload throws, the old
            // version is put back below.
            SdkManager manager = sdkManager;
            String folder = sdkManager.getDownloadDir();
            int oldVer;
            // The type picks the subfolder and which version and flag setters apply; main, must
            // and ui match exactly, and any other type is treated as the VM module, which also
            // sets the vmupdate preference.
            if (task.type.equals("main")) {
                folder += "main/";
                oldVer = manager.getMainVer();
                manager.setMainVer(updateInfo.versionCode);
                manager.setMainFlag(updateInfo.flag);
            } else if (task.type.equals("must")) {
                folder += "must/";
                oldVer = manager.getMustVer();
                manager.setMustVer(updateInfo.versionCode);
                manager.setMustFlag(updateInfo.flag);
            } else if (task.type.equals("ui")) {
                folder += "ui/";
                oldVer = manager.getUIVer();
                manager.setUIVer(updateInfo.versionCode);
                manager.setUIFlag(updateInfo.flag);
            } else {
                folder += "vm/";
                oldVer = manager.getVMVer();
                manager.setVMVer(updateInfo.versionCode);
                PreferencesHelper.putBoolean(this, "lebian_module_base", "vmupdate", true);
                manager.setVMFlag(updateInfo.flag);
            }

            // Makes sure the module folder exists before unpacking into it.
            new File(folder).mkdirs();
            File zipfile = new File(task.filePath);
            try {
                BaseUtil.unzip(zipfile, folder);
                manager.reloadJars(false);
            } catch (Exception e) {
                e.printStackTrace();
                // With the old version the next check asks for this module again.
                if (task.type.equals("main")) {
                    manager.setMainVer(oldVer);
                } else if (task.type.equals("must")) {
                    manager.setMustVer(oldVer);
                } else if (task.type.equals("ui")) {
                    manager.setUIVer(oldVer);
                } else {
                    manager.setVMVer(oldVer);
                }
            } finally {
                // The downloaded archive is deleted whether the install worked or not, so a failed
                // module is fetched again on a later check.
                zipfile.delete();
            }

            Logger.log("BaseService", "finish " + task.type);
        } else if (task.status == 5) {
            // The file is discarded without installing, yet the type is still removed below so the
            // waiting loop is not left blocked on it.
            new File(task.filePath).delete();
        }

        // notify completion
        synchronized(downloadManager) {
            // Removal comes before notifyAll so the woken loop rescans the state after this type
            // is gone.
            downloadManager.remove(task.type);
            downloadManager.notifyAll();
        }
    }

    /**
     * Drops the foreground notification, if one was posted, before the service is torn down.
     */
    @Override
    public void onDestroy() {
        Logger.log("BaseService", "onDestroy");
        stopForeground(true);
        super.onDestroy();
    }

    /**
     * Handles one queued intent on the worker thread; a null intent does nothing. The from extra
     * (default 0) chooses the path.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        // Set before any helper runs; every path below depends on these fields.
        baseUtil = BaseUtil.getInstance(getApplicationContext());
        downloadManager = DownloadManager.getInstance();
        int from = intent.getIntExtra("from", 0);
        String action = intent.getAction();
        Logger.log("BaseService", "from=" + from + ", action=" + action);
        Context context = getApplicationContext();
        // from == 4 gets a fresh SdkManager; every other path shares the singleton.
        // downloadModules with fromCache copies the singleton into it.
        if (from == 4) {
            sdkManager = SdkManager.newInstance(context, true);
        } else {
            sdkManager = SdkManager.getInstance(context);
        }
        if (from == 4) {
            // The version comes from the sender's sdkVersion extra (default 0) and is compared
            // with the base version to choose between copying the singleton and querying.
            int yybSdkVersion = intent.getIntExtra("sdkVersion", 0);
            downloadModules(yybSdkVersion, true);
        } else if (from == 1) {
            // Without a network the update is skipped, but verification and the checks still run.
            if (NetworkUtil.isConnected(this)) {
                downloadModules(baseUtil.getBaseVersion(), false);
            }

            VerifyManager.getInstance(this).check();

            // check_imploded is set only when every check passes, so the chain runs on each from
            // == 1 intent until one full pass. The && chain stops at the first failing check, so
            // at most one error is shown per run, in the order listed.
            boolean imploded = PreferencesHelper.getBoolean(this, "lebian_module_base", "check_imploded", false);
            if (!imploded && checkSwitches() && checkPermissions() &&
                    checkAuthorities(this) && checkAssetFlag() &&
                    checkArea(this) && checkSecId() && checkJarVersions()) {
                PreferencesHelper.putBoolean(this, "lebian_module_base", "check_imploded", true);
            }
        } else if (from == 2) {
            Parcelable forward = intent.getParcelableExtra("intent");
            if(forward instanceof Intent) {
                Intent receiveIntent = (Intent)forward;
                String receiveAction = receiveIntent.getAction();
                Logger.log("BaseService", "forwarded action=" + receiveAction);
                if (receiveAction.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                    Logger.log("BaseService", "connected=" + NetworkUtil.isConnected(this));
                    if (NetworkUtil.isConnected(this)) {
                        long now = System.currentTimeMillis();
                        long last = PreferencesHelper.getLong(this, "lebian_module_base", "last_chk_nw", 0);
                        // nw_interval is in minutes (default 10, i.e. 600000 ms). The time is
                        // saved before downloading, so repeated connectivity broadcasts inside
                        // that window do nothing.
                        if (now - last > PreferencesHelper.getInt(this, "lebian_module_base", "nw_interval", 10) * 60 * 1000) {
                            PreferencesHelper.putLong(this, "lebian_module_base", "last_chk_nw", now);
                            downloadModules(baseUtil.getBaseVersion(), false);
                            // After the update, BGService gets a periodic-check start; when the
                            // app is not in the foreground and BaseUtil.shouldDownloadAll allows
                            // it, a download-all request flagged as a network change follows.
                            if (sdkManager.sdkExists()) {
                                Bundle bgExtra = new Bundle();
                                bgExtra.putBoolean("checkPeriod", true);
                                sdkManager.startBg(bgExtra);
                                if (!LifeCycleUtil.isForeground(this) && BaseUtil.shouldDownloadAll(this)) {
                                    try {
                                        Intent start = new Intent("com.galtenor.open.action.bwbxdla");
                                        start.setPackage(getPackageName());
                                        start.setComponent(new ComponentName(this, "com.galtenor.assetsonly.main.BGService"));
                                        start.putExtra("netChange", true);
                                        BaseUtil.startService(start, this);
                                    } catch (Exception e2) {
                                        Logger.log("BaseService", "startBG ACT_BWBX_DOWLOADALL e=", e2);
                                    }
                                }
                            }
                        }
                    }
                } else if (receiveAction.equals("com.galtenor.open.action.queryUpdate")) {
                    // An explicit update request skips the nw_interval window but still passes
                    // through the chksdk_interval throttle in queryUpdateInfo.
                    downloadModules(baseUtil.getBaseVersion(), false);
                    VerifyManager.getInstance(this).check();
                } else if(receiveAction.equals("com.galtenor.open.action.verify")) {
                    VerifyManager vm = VerifyManager.getInstance(this);
                    String token = receiveIntent.getStringExtra("token");
                    // The token comes from the forwarded intent's extra and is null when that
                    // extra is absent.
                    vm.verify(token);
                } else {
                    // Any other forwarded broadcast goes to BGService with target ReceiverService
                    // and the original intent attached, but only when the SDK exists; otherwise it
                    // is dropped.
                    if (sdkManager.sdkExists()) {
                        try {
                            Intent start = new Intent("com.galtenor.assetsonly.action.BGService");
                            start.setComponent(new ComponentName(this, "com.galtenor.assetsonly.main.BGService"));
                            start.putExtra("target", "ReceiverService");
                            start.putExtra("intent", receiveIntent);
                            start.setPackage(getPackageName());
                            BaseUtil.startService(start, this);
                        } catch (Exception e2) {
                            Logger.log("BaseService", "startBG ACTION_BGSERVICE_GENERIC e=", e2);
                        }
                    }
                }
            }
        } else {
            // Crash reports go to BGService's CrashReportService with the whole intent attached;
            // without the SDK they are dropped.
            if (action != null && action.equals("com.galtenor.kxqp.platform.action.CRASH_REPORT")) {
                if (sdkManager.sdkExists()) {
                    try {
                        Intent start = new Intent("com.galtenor.assetsonly.action.BGService");
                        start.setComponent(new ComponentName(this, "com.galtenor.assetsonly.main.BGService"));
                        start.putExtra("target", "CrashReportService");
                        start.putExtra("intent", intent);
                        start.setPackage(getPackageName());
                        BaseUtil.startService(start, this);
                    } catch (Exception e2) {
                        Logger.log("BaseService", "startBG CRASH_REPORT_SERVICE_ACTION e=", e2);
                    }
                }
            } else if (action != null && action.equals("com.galtenor.assetsonly.action.BaseService")) {
                if (sdkManager.sdkExists()) {
                    String target = null;
                    String reason = intent.getStringExtra("reason");
                    // Only reason wakeup sets a target; otherwise BGService receives the intent
                    // with no target extra.
                    if (reason != null && reason.equals("wakeup")) {
                        target = "StartQueryService";
                    }
                    try {
                        Intent start = new Intent("com.galtenor.assetsonly.action.BGService");
                        start.setComponent(new ComponentName(this, "com.galtenor.assetsonly.main.BGService"));
                        if (target != null) {
                            start.putExtra("target", target);
                        }
                        start.putExtra("intent", intent);
                        start.setPackage(getPackageName());
                        BaseUtil.startService(start, this);
                    } catch (Exception e2) {
                        Logger.log("BaseService", "startBG ACTION_BGSERVICE_GENERIC e=" + e2);
                    }
                }
            }
        }
    }

    /**
     * Runs on the main thread before super queues the intent, so any foreground promotion happens
     * before onHandleIntent starts; senders must use the extra key spelled startForground.
     * BGReceiver.register runs on every start command, including ones with a null intent.
     * START_NOT_STICKY is returned whatever super returns, so the system does not recreate the
     * service after killing it.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            foreground = intent.getBooleanExtra("startForground", false);
            Logger.log("BaseService", "onStartCommand:startForground= " + foreground);
            if (foreground) {
                startForegroundNotification();
            }
        }

        BGReceiver.register(getApplication());
        super.onStartCommand(intent, flags, startId);
        // 设置重启标志
        return START_NOT_STICKY;
    }
}
