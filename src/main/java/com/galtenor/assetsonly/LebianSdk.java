/*
 * Static entry point that turns host app calls into work for the SDK's helper classes, the
 * SettingsStore flags and the BGService background service. Most calls either delegate straight to
 * BwbxUtilHelper or start BGService with an action intent that the intent's extras describe. Three
 * calls are asynchronous: queryUpdate, downloadFullRes and getDownloadProportion. Each of them
 * registers a receiver for a result broadcast limited to the host package. queryUpdate and
 * downloadFullRes also post a main-thread timeout task that broadcasts a negative result if no
 * answer comes. The timeout tasks read the static hostContext, so one of those calls must set it
 * before a task is posted.
 */
package com.galtenor.assetsonly;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.galtenor.assetsonly.base.BaseUtil;
import com.galtenor.assetsonly.base.BwbxUtilHelper;
import com.galtenor.assetsonly.base.ErrorReporter;
import com.galtenor.assetsonly.base.ReceiverRegistry;
import com.galtenor.assetsonly.base.SdkManager;
import com.galtenor.assetsonly.base.SettingsStore;
import com.galtenor.assetsonly.common.Logger;
import com.galtenor.assetsonly.common.UpdateState;
import com.galtenor.assetsonly.preferences.PreferencesHelper;

import java.lang.reflect.Method;

/**
 * 此类只作为对外入口，不包括实现
 */

public class LebianSdk {
    /**
     * Set by downloadFullRes, queryUpdate and getDownloadProportion, each overwriting the last
     * value. The timeout tasks use it to address their broadcasts, so it must be set before they
     * run.
     */
    private static Context hostContext;
    public static ClassLoader MUST_CL;
    /**
     * Bound to the main looper, so every timeout task below runs on the UI thread.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Holds one callback at a time. Each queryUpdate call with a non-null callback replaces it, so
     * an earlier caller is no longer notified.
     */
    private static IQueryUpdateCallback updateCallback;
    /**
     * Keeps updateReceiver from being registered more than once. Nothing in this class resets it,
     * so the receiver stays registered after the first query.
     */
    private static boolean updateRegistered = false;

    /**
     * Shared, long-lived receiver for update results. It forwards every matching broadcast to the
     * current updateCallback and treats a missing "result" extra as 1.
     */
    private static final BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts that arrive before any callback has been stored are dropped.
            if (updateCallback == null) return;
            String action = intent.getAction();
            if (action.equals("com.galtenor.open.action.updateInfo")) {
                try {
                    int result = intent.getIntExtra("result", 1);
                    Logger.info("LebianSdk", "updateReceiver result:" + result);
                    updateCallback.onUpdateResult(result);
                    // The timeout is removed only after the callback returns normally, which keeps
                    // a later -4 result from following the real one. If the callback throws, the
                    // timeout stays pending.
                    mainHandler.removeCallbacks(updateTimeoutTask);
                } catch (Exception e) {
                    Logger.info("LebianSdk", "LBIGNORE updateReceiver onReceive");
                }
            }
        }
    };

    /**
     * Posted by queryUpdate with a 20 s delay. Its -4 broadcast uses the same action that
     * updateReceiver listens for, so a timeout reaches the caller as onUpdateResult(-4).
     */
    private static final Runnable updateTimeoutTask = new Runnable() {
        @Override
        public void run() {
            Logger.info("LebianSdk", "queryUpdate timeout");
            //超时后广播超时结果
            Intent timeoutIntent = new Intent("com.galtenor.open.action.updateInfo");
            // setPackage limits delivery to receivers inside the host app.
            timeoutIntent.setPackage(hostContext.getPackageName());
            timeoutIntent.putExtra("result", -4);
            hostContext.sendBroadcast(timeoutIntent);
        }
    };
    /**
     * Posted by downloadFullRes with a 10 s delay. Its -7 broadcast reaches any per-call download
     * receiver still registered, which passes -7 on and unregisters. It is removed only when
     * downloadFullRes is called again.
     */
    private static final Runnable fullResTimeoutTask = new Runnable() {
        @Override
        public void run() {
            Logger.info("LebianSdk", "downloadFullRes timeout");
            //超时后广播超时结果
            Intent timeoutIntent = new Intent("com.galtenor.open.action.downloadResInfo");
            timeoutIntent.setPackage(hostContext.getPackageName());
            timeoutIntent.putExtra("result", -7);
            hostContext.sendBroadcast(timeoutIntent);
        }
    };
    /**
     * The action is built from the host package name in the same way as the receiver in
     * getDownloadProportion, and it carries proportion -5.
     */
    private static final Runnable proportionTimeoutTask = new Runnable() {
        @Override
        public void run() {
            Logger.info("LebianSdk", "downloadProportion timeout");
            //超时后广播超时结果
            Intent timeoutIntent = new Intent(hostContext.getPackageName()+".action.downloadProportionInfo");
            timeoutIntent.setPackage(hostContext.getPackageName());
            timeoutIntent.putExtra("proportion", -5);
            hostContext.sendBroadcast(timeoutIntent);
        }
    };

    /**
     * 弹出第一次安装弹窗
     *
     * @param context 宿主上下文
     */
    public static void showFirstDialog(Context context) {
        Logger.info("LebianSdk", "showFirstDialog context:" + context);
        BwbxUtilHelper.showFirstDialog(context);
    }

    /**
     * 开启快速加载
     *
     * @param context
     */
    public static void openShowLoadAnimImmediately(Context context) {
        BwbxUtilHelper.setShowProgressImmediately(context, true);
    }

    /**
     * 关闭快速加载
     *
     * @param context
     */
    public static void closeShowLoadAnimImmediately(Context context) {
        BwbxUtilHelper.setShowProgressImmediately(context, false);
    }

    /**
     * 开启下载
     *
     * @param context
     */
    public static void openDownload(Context context) {
        // The flag is the inverse of this method's name: false here, true in closeDownload.
        BwbxUtilHelper.downloadAllControl(context, false);
    }

    /**
     * 关闭下载
     *
     * @param context
     */
    public static void closeDownload(Context context) {
        BwbxUtilHelper.downloadAllControl(context, true);
    }

    /**
     * 下载资源
     *
     * @param context
     */
    public static void downloadFullRes(Context context) {
        // Defaults to a prompted download with no callback.
        downloadFullRes(context, false, null);
    }

    /**
     * 下载完整资源
     *
     * @param context
     * @param callback
     */
    public static void downloadFullRes(Context context, IDownloadFullResCallback callback) {
        downloadFullRes(context, false, callback);
    }

    public static void downloadFullRes(final Context context, boolean noPrompt) {
        downloadFullRes(context, noPrompt, null);
    }

    /**
     * Codes the callback can receive: -5 when the SDK is absent, -6 on an exception here or a
     * broadcast with no result extra, -7 on timeout, or any value the result broadcast carries.
     * Even when -5 is reported, the download request is still issued and the timeout is still
     * posted.
     */
    public static void downloadFullRes(final Context context, boolean noPrompt, final IDownloadFullResCallback callback) {
        Logger.info("LebianSdk", "downloadFullRes context:" + context + " noPrompt:" + noPrompt + " cb:" + callback);
        try {
            // Stores the context as given, unlike queryUpdate, which stores the application
            // context.
            hostContext = context;
            // Removing the task before posting it keeps a single pending timeout, so a repeated
            // call restarts the 10 s window.
            mainHandler.removeCallbacks(fullResTimeoutTask);
            mainHandler.postDelayed(fullResTimeoutTask, 10000);//给10s, 结果回调
            if (callback != null) {
                if (SdkManager.getInstance(context).sdkExists() == false) {
                    callback.onDownloadResult(-5);
                } else {
                    // One-shot receiver: it unregisters after the first matching broadcast,
                    // whether that is a real result or the -7 timeout. Because a new receiver is
                    // registered on each call, overlapping calls all receive the same broadcast.
                    BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
                        @Override
                        public void onReceive(Context context, Intent intent) {
                            String action = intent.getAction();
                            if (action.equals("com.galtenor.open.action.downloadResInfo")) {
                                try {
                                    int result = intent.getIntExtra("result", -6);
                                    Logger.info("LebianSdk", "downloadReceiver result:" + result);
                                    callback.onDownloadResult(result);
                                    ReceiverRegistry.unregister(context, this);
                                } catch (Exception e) {
                                    Logger.info("LebianSdk", "LBIGNORE downloadReceiver onReceive");
                                }
                            }
                        }
                    };
                    IntentFilter filter = new IntentFilter();
                    filter.addAction("com.galtenor.open.action.downloadResInfo");
                    ReceiverRegistry.register(context, downloadReceiver, filter);
                }
            }
            // noPrompt true goes to the two-argument helper, and false goes to the one-argument
            // helper.
            if (noPrompt) {
                BwbxUtilHelper.downloadFullRes(context, noPrompt);
            } else {
                BwbxUtilHelper.downloadFullRes(context);
            }
        }catch (Exception e) {
            Logger.info("LebianSdk", "downloadFullRes");
            if (callback != null) {
                callback.onDownloadResult(-6);
            }
            e.printStackTrace();
        }
    }

    /**
     * 查询更新
     *
     * @param context 宿主上下文
     */
    public static void queryUpdate(Context context, IQueryUpdateCallback callback, String customChannel) {
        queryUpdate(context, callback, customChannel, null);
    }

    /**
     * Codes the callback can receive: -3 when USE_LEBIAN is off (checked before any timeout is
     * posted), -2 when the SDK is not ready, 2 when UpdateState.isRunningInOp() is true, -1 on an
     * exception, -4 on timeout, or the value BGService later broadcasts. With a null callback the
     * query still runs, but no one is notified.
     */
    public static void queryUpdate(Context context, IQueryUpdateCallback callback, String customChannel, Bundle custParams) {
        try {
            if (SettingsStore.getBoolean(context, "USE_LEBIAN", true) == false) {
                ErrorReporter.getInstance(context).report(-1, "use_lebian关闭了", null);
                if (callback != null) {
                    callback.onUpdateResult(-3);
                }
                return;
            }

            // The application context is preferred because the shared receiver and the timeout
            // keep it for the life of the process. The given context is used when
            // getApplicationContext() returns null.
            hostContext = context.getApplicationContext();
            if (hostContext == null) hostContext = context;
            mainHandler.removeCallbacks(updateTimeoutTask);
            mainHandler.postDelayed(updateTimeoutTask, 20000);//给20s
            if (callback != null) {
                // This return happens after the 20 s timeout was posted, so that task stays
                // pending.
                if (SdkManager.getInstance(hostContext).sdkExists() == false) {
                    ErrorReporter.getInstance(context).report(-1, "SDK未准备好", null);
                    callback.onUpdateResult(-2);
                    return;
                }

                updateCallback = callback;
                if (!updateRegistered) {
                    IntentFilter filter = new IntentFilter();
                    filter.addAction("com.galtenor.open.action.updateInfo");
                    ReceiverRegistry.register(hostContext, updateReceiver, filter);
                    updateRegistered = true;
                }
            }

            //未指定自定义渠道且已在查询更新中时不再重复查询
            boolean queryUpdating = PreferencesHelper.getBoolean(hostContext, "lebian_module_gameinfo", "queryUpdating", false);
            // The flag is read and then removed, so it blocks at most one call. For example, with
            // the flag true and customChannel null the call returns here and the next call goes
            // ahead. With a non-null customChannel the flag is cleared and this call goes ahead.
            PreferencesHelper.remove(hostContext, "lebian_module_gameinfo", "queryUpdating");
            // An early return here leaves the timeout pending and the callback stored. The caller
            // then hears from a later broadcast or gets -4.
            if (customChannel == null && queryUpdating) {
                return;
            }

            // When the SDK is absent and there is no callback, nothing is started and only the
            // timeout remains.
            if (SdkManager.getInstance(hostContext).sdkExists()) {
                if (UpdateState.isRunningInOp()) {
                    Logger.info("LebianSdk", "running in op, exit");
                    // The result is known at once, so the timeout is cancelled before 2 is
                    // reported directly.
                    mainHandler.removeCallbacks(updateTimeoutTask);
                    if (callback != null) {
                        callback.onUpdateResult(2);
                    }
                } else {
                    try {
                        PreferencesHelper.putInt(hostContext, "lebian_module_prompt", "queryPid", android.os.Process.myPid());
                        Intent intent = new Intent("com.galtenor.open.action.gameverchk");
                        intent.setPackage(hostContext.getPackageName());
                        // The explicit component sends the intent to BGService inside the host
                        // package. The customChannel and optional custParams travel as extras.
                        intent.setComponent(new ComponentName(hostContext, "com.galtenor.assetsonly.main.BGService"));
                        intent.putExtra("extra.lbsdk.hostintent", true);
                        intent.putExtra("queryUpdate", true);
                        intent.putExtra("customChannel", customChannel);
                        if (custParams != null) {
                            intent.putExtra("custParams", custParams);
                        }
                        BaseUtil.startService(intent, hostContext);
                    } catch (Exception e) {
                        // A failure to start the service is only logged, so a caller with a
                        // callback learns of it through the -4 timeout.
                        Logger.info("LebianSdk", "startService e=" + e);
                    }
                }
            }
        } catch (Exception e) {
            Logger.info("LebianSdk", "queryUpdate");
            ErrorReporter.getInstance(context).report(-1, null, e);
            if (callback != null) {
                callback.onUpdateResult(-1);
            }
            e.printStackTrace();
        }
    }

    /**
     * 获取宿主包信息
     *
     * @return
     */
    public static PackageInfo getHostPackageInfo(Context context) {

        // Before an update the package info comes straight from PackageManager, and it is null if
        // the package is not found. After an update it comes from LBSdkHelper.invoke with the
        // context and flag 0.
        if (!UpdateState.isAfterUpdate()) {
            try {
                return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            return null;
        }
        return (PackageInfo) LBSdkHelper.getInstance(context).invoke(2, new Object[]{context, Integer.valueOf(0)});
    }


    /**
     * 获取最新apk的路径
     *
     * @return
     */
    public static String getApkPath(Context context) {
        try {
            // Loaded reflectively through SdkManager.MUST_CL without running static initialisers.
            // Any failure, including a missing class or method, yields null.
            Class<?> cls = Class.forName("com.galtenor.assetsonly.must.LBSdkHelper", false, SdkManager.MUST_CL);
            Method m = cls.getDeclaredMethod("getApkPath", Context.class);
            m.setAccessible(true);
            // A null receiver is passed because the method is invoked as a static method.
            return (String) m.invoke(null, context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 判断下载是否全部完成
     *
     * @return
     */
    public static boolean isDownloadFinished(Context context) {
        return BwbxUtilHelper.isDownloadFinished(context);

    }

    /**
     * 是否处于更新之后
     *
     * @return
     */
    public static boolean afterUpdate() {
        return UpdateState.isAfterUpdate();
    }

    /**
     * 模块下载退出游戏
     *
     * @param context 宿主上下文
     */
    public static void quitGame(Context context) {
        Logger.info("LebianSdk", "quitGame");
        // Does nothing when the SDK is absent or USE_LEBIAN is off. Otherwise it sends BGService a
        // gamecontrol intent with type 2, where restartGame sends type 1.
        if (SdkManager.getInstance(context).sdkExists() == false
                || SettingsStore.getBoolean(context, "USE_LEBIAN", true) == false) {
            return;
        }
        try {
            Intent intent = new Intent("com.galtenor.open.action.gamecontrol");
            intent.setPackage(context.getPackageName());
            intent.setComponent(new ComponentName(context, "com.galtenor.assetsonly.main.BGService"));
            intent.putExtra("type", 2);
            intent.putExtra("extra.lbsdk.hostintent", true);
            BaseUtil.startService(intent, context);
            Logger.info("LebianSdk", "quitGame start service");
        } catch (Exception e) {
            Logger.warn("LebianSdk", "startService e=" + e);
        }
    }

    /**
     * 模块下载重启游戏
     *
     * @param context 宿主上下文
     */
    public static void restartGame(Context context) {
        Logger.info("LebianSdk", "restartGame");
        // Same guards and intent as quitGame, except type is 1.
        if (SdkManager.getInstance(context).sdkExists() == false
                || SettingsStore.getBoolean(context, "USE_LEBIAN", true) == false) {
            return;
        }
        try {
            Intent intent = new Intent("com.galtenor.open.action.gamecontrol");
            intent.setPackage(context.getPackageName());
            intent.setComponent(new ComponentName(context, "com.galtenor.assetsonly.main.BGService"));
            intent.putExtra("type", 1);
            intent.putExtra("extra.lbsdk.hostintent", true);
            BaseUtil.startService(intent, context);
            Logger.info("LebianSdk", "restartGame start service");
        } catch (Exception e) {
            Logger.warn("LebianSdk", "startService e=" + e);
        }
    }

    /**
     * 获取当前已下载大小，可利用getTotalSize()来计算比
     *
     * @param context 宿主上下文
     * @return
     */
    public static long getCurrentDlSize(Context context) {
        return BwbxUtilHelper.getCurrentDlSize(context);
    }

    /**
     * 获取当前下载的总大小
     *
     * @param context 宿主上下文
     * @return
     */
    public static long getTotalSize(Context context) {
        // Defaults the size source flag to true.
        return getTotalSize(context, true);
    }

    /**
     * 获取当前下载的总大小
     *
     * @param context 宿主上下文
     * @param dialog  大小获取来源
     * @return
     */
    public static long getTotalSize(Context context, boolean dialog) {
        return BwbxUtilHelper.getTotalSize(context, dialog);
    }

    /**
     * 单文件下载接口
     *
     * @param context  宿主上下文
     * @param fileName 要下载的文件
     * @return 调用状态
     */
    public static int singleFileDownload(Context context, String fileName) {
        return BwbxUtilHelper.singleFileDownload(context, fileName);
    }

    /**
     * twiceLoad
     *
     * @param context 宿主上下文
     */
    public static void twiceLoad(Context context) {
        Logger.info("LebianSdk", "twiceLoad enter");
        // All four conditions must hold. TWLOAD_API_CONTROL defaults to false, so this does
        // nothing unless that setting was stored as true.
        if (SettingsStore.getBoolean(context, "TWLOAD_API_CONTROL", false) == false
                || SdkManager.getInstance(context).sdkExists() == false
                || BaseUtil.isDownloadEnabled(context) == false
                || BaseUtil.isDownloadReady(context) == false
        ) {
            return;
        }
        try {
            //先取消
            Intent intent = new Intent("com.galtenor.open.action.bwbxdla");
            intent.setPackage(context.getPackageName());
            intent.setComponent(new ComponentName(context, "com.galtenor.assetsonly.main.BGService"));
            intent.putExtra("cancel", true);
            intent.putExtra("extra.lbsdk.hostintent", true);
            BaseUtil.startService(intent, context);
            Intent restartIntent = new Intent("com.galtenor.open.action.bwbxdla");
            restartIntent.setPackage(context.getPackageName());
            restartIntent.setComponent(new ComponentName(context, "com.galtenor.assetsonly.main.BGService"));
            restartIntent.putExtra("dlsType", 2);
            restartIntent.putExtra("downloadingCheck", true);
            restartIntent.putExtra("extra.lbsdk.hostintent", true);
            BaseUtil.startService(restartIntent, context);
        } catch (Exception e) {
            Logger.info("LebianSdk", "startService e=" + e);
        }
    }

    /**
     * Sends the token in a broadcast limited to the host package. Unlike the service calls, it
     * checks neither the SDK's presence nor USE_LEBIAN.
     */
    public static void verify(Context context, String token) {
        Intent intent = new Intent("com.galtenor.open.action.verify");
        intent.setPackage(context.getPackageName());
        intent.putExtra("token", token);
        context.sendBroadcast(intent);
    }

    /**
     * 设置资源是否正在解压
     *
     * @param context    宿主上下文
     * @param isExtracting 是否正在解压
     */
    public static void setResExtracting(Context context, boolean isExtracting) {
        Logger.info("LebianSdk", "setResExtracting context:" + context + " isExtracting:" + isExtracting);
        BwbxUtilHelper.setResExtracting(context, isExtracting);
    }

    /**
     * 获取游戏目录缓存的存放路径
     *
     * @param context 宿主上下文
     * @return
     */
    public static String getResCachePath(Context context) {
        return BwbxUtilHelper.getResCachePath(context);
    }

    /**
     * 获取当前是大版包还是小版包
     *
     * @param context 宿主上下文
     * @return
     */
    public static boolean isSmallPkg(Context context) {
        return BwbxUtilHelper.isSmallPkg(context);
    }

    /**
     * 二次加载结果获取
     *
     * @param context 宿主上下文
     * @return
     */
    public static boolean isTwloadFinished(Context context) {
        return BwbxUtilHelper.isTwloadFinished(context);
    }

    /**
     * 显示剩余资源下载
     *
     * @param context 宿主上下文
     */
    public static void showDownloadRemainingRes(Context context) {
        BwbxUtilHelper.showDownloadRemainingRes(context);
    }

    /**
     * 获取最新下载进度（0-100整数）
     *
     * @param callback 通知获取结果回调函数
     */
    public static void getDownloadProportion(final Context context, final IDownloadProportionCallback callback) {
        // With a null callback nothing happens apart from hostContext being set. Otherwise the
        // checks run in order: USE_LEBIAN off gives -1, a finished download gives 100, an absent
        // SDK gives -3, and download enabled and ready waits for a broadcast; anything else gives
        // -4. An exception gives -2. No timeout is posted here.
        Logger.info("LebianSdk", "downloadProportion context:" + context + " cb:" + callback);
        try {
            hostContext = context;
            if (callback != null) {
                if (SettingsStore.getBoolean(context, "USE_LEBIAN", true) == false) {
                    callback.onDownloadProportion(-1);
                    return;
                }
                // Because this check runs before the SDK check, a finished download reports 100
                // even when the SDK is absent.
                if (isDownloadFinished(hostContext)) {//全下完了
                    Logger.info("LebianSdk", "downloadProportion finished");
                    callback.onDownloadProportion(100);
                    return;
                }
                if (SdkManager.getInstance(context).sdkExists() == false) {
                    callback.onDownloadProportion(-3);
                    return;
                }
                if (BaseUtil.isDownloadEnabled(context) && BaseUtil.isDownloadReady(context)) {
                    // This receiver takes the next progress broadcast for the callback and then
                    // unregisters, so each call is answered once.
                    BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
                        @Override
                        public void onReceive(Context receiverContext, Intent intent) {
                            String action = intent.getAction();
                            if (action.equals(context.getPackageName()+".action.downloadProportionInfo")) {
                                try {
                                    // A broadcast without the proportion extra is reported as -2,
                                    // the same code used for exceptions.
                                    int result = intent.getIntExtra("proportion", -2);
                                    Logger.info("LebianSdk", "downloadProportionReceiver proportion:" + result);
                                    callback.onDownloadProportion(result);
                                    // Unregisters with the outer context, not receiverContext, to
                                    // match the context used to register.
                                    ReceiverRegistry.unregister(context, this);
                                } catch (Exception e) {
                                    Logger.info("LebianSdk", "LBIGNORE downloadProportionReceiver onReceive");
                                }
                            }
                        }
                    };
                    IntentFilter filter = new IntentFilter();
                    filter.addAction(context.getPackageName()+".action.downloadProportionInfo");
                    ReceiverRegistry.register(context, downloadReceiver, filter);
                    return;
                }
                callback.onDownloadProportion(-4);
            }
        }catch (Exception e) {
            Logger.info("LebianSdk", "downloadProportion");
            if (callback != null) {
                callback.onDownloadProportion(-2);
            }
            e.printStackTrace();
        }
    }

    /**
     * 获取流式资源补丁查询信息
     */
    public static void queryStreamingResourcePatch(Context context) {
        Log.d("LebianSdk", "queryStreamingResourcePatch: context:" + context);
        BwbxUtilHelper.queryStreamingResourcePatch(context);
    }

    /**
     * 下载模块新资源获取
     */
    public static String getNewResPath(Context context) {
        try {
            // Unlike getApkPath, this looks in the main package through BaseUtil's class loader
            // and calls a no-argument static method.
            Class<?> cls = Class.forName("com.galtenor.assetsonly.main.LBSdkHelper", false, BaseUtil.getClassLoader(context));
            Method m = cls.getDeclaredMethod("getHotResPath");
            m.setAccessible(true);
            Object newHotRes = m.invoke(null);
            if (newHotRes == null) {
                return null;
            }
            // A null result returns null. A non-String result throws ClassCastException, which is
            // caught below and also yields null.
            return (String) newHotRes;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 设置隐私是否同意
     */
    @Deprecated
    public static boolean setPrivacyChecked(Application app, Context context) {
        // Applies the privacy flow through the single-argument overload, then reports the privacy
        // state read from the given context.
        setPrivacyChecked(app);
        return BaseUtil.isPrivacyChecked(context);
    }



    public static void setPrivacyChecked(Application app) {
        //准备attachBaseContext
        Context context = app.getApplicationContext();
        // Falls back to the base context when getApplicationContext() returns null.
        if (context == null) {
            context = app.getBaseContext();
        }
        //发送一个更新广播
        if (!BaseUtil.isPrivacyChecked(context)) {
            Intent intent = new Intent("com.galtenor.open.action.queryUpdate");
            intent.setPackage(context.getPackageName());
            context.sendBroadcast(intent);
        }
        BaseUtil.setPrivacyAllowed(app);
        //补充一个attachBaseContext
        LBSdkHelper.getInstance(context)
                .attachBaseContext(app, context);
    }

    /**
     * 注册下载状态监听回调
     */
    public static boolean addDownloadStatusCallback(IDownloadStatusCallback callback) {
        // A null callback is rejected with false before the helper is reached. Otherwise the
        // helper's result is returned.
        if (callback == null) {
            return false;
        }
        return BwbxUtilHelper.addDownloadStatusCallback(callback);
    }

    public static boolean removeDownloadStatusCallback(IDownloadStatusCallback callback) {
        if (callback == null) {
            return false;
        }
        return BwbxUtilHelper.removeDownloadStatusCallback(callback);
    }

    /**
     * 获取下载状态 int
     */
    public static int getDownloadStatus() {
        return BwbxUtilHelper.getDownloadStatus();
    }

    /**
     * 取消热更新下载
     */
    public static void cancelHotUpdateDownload(Context context) {
        Logger.info("LebianSdk", "cancelHotUpdateDownload");
        // Same guards as quitGame. It uses the gameverchk action, as queryUpdate does, but carries
        // canceldownloading instead of queryUpdate.
        if (SdkManager.getInstance(context).sdkExists() == false
                || SettingsStore.getBoolean(context, "USE_LEBIAN", true) == false) {
            return;
        }
        try {
            Intent intent = new Intent("com.galtenor.open.action.gameverchk");
            intent.setPackage(context.getPackageName());
            intent.setComponent(new ComponentName(context, "com.galtenor.assetsonly.main.BGService"));
            intent.putExtra("canceldownloading", true);
            intent.putExtra("extra.lbsdk.hostintent", true);
            BaseUtil.startService(intent, context);
            Logger.info("LebianSdk", "cancelHotUpdateDownload start service");
        } catch (Exception e) {
            Logger.warn("LebianSdk", "startService e=" + e);
        }
    }

    /**
     * 允许权限
     */
    public static void allowPermission(Context context) {
        Logger.info("LebianSdk", "allowPermission");
        // Unlike setPrivacyChecked, this only sets the allowed flag, with no broadcast and no
        // attachBaseContext.
        BaseUtil.setPrivacyAllowed(context);
    }

    /**
     * 设置全局布尔配置
     */
    public static void setGlobalSettingsBoolean(Context context, String key, boolean value) {
        Logger.info("LebianSdk", "setGlobalSettings: key:" + key + " value:" + value);
        // The match ignores case, so "use_lebian" is rejected as well.
        if (key.equalsIgnoreCase("USE_LEBIAN")) {//use_lebian不能通过此接口设置
            Logger.info("LebianSdk", "setGlobalSettingsBoolean: cant set USE_LEBIAN");
            return;
        }
        PreferencesHelper.putBoolean(context, "lebian_module_global_settings", key, value);
    }

    public static void setGlobalSettingsInt(Context context, String key, int value) {
        Logger.info("LebianSdk", "setGlobalSettings: key:" + key + " value:" + value);
        // Unlike the boolean setter, this accepts any key.
        PreferencesHelper.putInt(context, "lebian_module_global_settings", key, value);
    }
}
