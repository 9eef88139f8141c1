/*
 * Collects per-level frame-rate data for a game and reports it, driven by static calls from the
 * game. Callers must go in order: initContext, then init, whose asynchronous config reply sets
 * isInit and, only when the server config reports it open, isOpen. After that come setUserId, then
 * loadLevel or loadLevelAndQuality per scene, loadLevelComplete, and levelFinished. Each level
 * start registers a fresh world id in the shared MonitorBean, starts Fps and arms a five-minute
 * timer that ends the level if levelFinished is not called first. UAPMUpdate feeds frame deltas to
 * FrameUpdateManager.
 */
package com.elvano.uapm;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;

import com.elvano.uapm.callback.OnConfigCallback;
import com.elvano.uapm.internal.bean.MonitorBean;
import com.elvano.uapm.internal.fps.Fps;
import com.elvano.uapm.internal.fps.FrameUpdateManager;
import com.elvano.uapm.internal.report.Report;
import com.elvano.bcore.base.BCoreLog;
import com.elvano.uapm.utils.ConfigBean;
import com.elvano.uapm.utils.InitBean;
import com.elvano.uapm.utils.MD5Utils;
import com.elvano.uapm.utils.UAPMUtils;

import java.io.File;
import java.util.Random;

public class UAPM {

    private UAPM() {
        mMonitor = new MonitorBean();
    }

    private static final String FILE_HEAD = "upam";
    private static final String VERSION = "1.0.1";
    /**
     * Must be non-empty before the level calls do any work.
     */
    public static String userId = "";
    /**
     * This is the quality loadLevel uses; loadLevelAndQuality takes its own value instead.
     */
    public static int globalQuality = 1;
    private static int targetFrameRate = 0;
    /**
     * Five minutes in milliseconds: 5 × 60 × 1000 = 300,000.
     */
    private static final long LEVEL_TIME_OVER = 5 * 60 * 1000;
    private static MonitorBean mMonitor = new MonitorBean();
    private static CountDownTimer countDownTimer;
    /**
     * Stays false until init's reply has code 0 and getIsOpen() == 1, so setters and level calls
     * made before then are dropped with only a log line.
     */
    private static boolean isOpen = false;
    private static boolean isInit = false;
    /**
     * Counts retries for the current init call and is reset to 0 on each new init.
     */
    private static int reInitCount = 0;
    private static Context mContext;
    private static InitBean initBean;
    private static ConfigBean configBean;
    
    public static Context getContext(){
        return mContext;
    }

    /**
     * 初始化Context
     */
    public static void initContext(Context context) {
        // Must run before init, because init and Report use mContext and getRootPath returns ""
        // while it is null.
        mContext = context;
        BCoreLog.initClientLog(context);
        BCoreLog.e("------------------------------");
        BCoreLog.e("------UAPM VERSION:" + VERSION + "------");
        BCoreLog.e("------------------------------");
        BCoreLog.d("uapm initContext成功");
    }

    /**
     * 初始化接口，游戏启动时调用；失败时最多重试3次
     * 
     * @param APP_ID
     *            App ID
     * @param APP_KEY
     *            App Key
     * @param sdkGameId
     *            游戏 ID
     * @param sdkGameType
     *            游戏类型
     * @param gpuVendor
     *            显卡厂商
     * @param gpuRenderer
     *            显卡渲染器
     * @param gpuVersion
     *            显卡版本
     */
    public static void init(final String APP_ID, final String APP_KEY, final String sdkGameId, final int sdkGameType,
            final String gpuVendor, final String gpuRenderer, final String gpuVersion) {
        reInitCount = 0;
        UAPMUtils.init(mContext, APP_ID, APP_KEY, sdkGameId, sdkGameType, new OnConfigCallback() {
            @Override
            public void onResult(int code, ConfigBean configBean) {
                // The reply arrives asynchronously; code 0 is success, and configBean is read only
                // in that branch.
                if (code == 0) {
                    isInit = true;
                    UAPM.configBean = configBean;
                    isOpen = configBean.getIsOpen() == 1;
                    if (isOpen) {
                        // initBean and Report are set up only when collection is open, so
                        // getInitBean returns null until this runs.
                        initBean = new InitBean(APP_ID, sdkGameId, sdkGameType);
                        Report.instance().init(mContext, gpuVendor, gpuRenderer, gpuVersion);
                        BCoreLog.d("uapm init成功");
                    } else {
                        BCoreLog.d("uapm isOpen: false [UAPM后台关闭]");
                    }
                } else {
                    if(reInitCount < 3) {
                        reInitCount++;
                        // The same anonymous callback is passed again as this, so a later failure
                        // re-enters this branch. With reInitCount starting at 0, that allows at
                        // most three retries, four attempts in all.
                        UAPMUtils.init(mContext, APP_ID, APP_KEY, sdkGameId, sdkGameType, this);
                        BCoreLog.d("uapm init失败，开启重试");
                    }else{
                        BCoreLog.d("uapm init失败,功能无法正常运行,请检查appid和appkey是否正常");
                    }
                }
            }
        });
    }

    /**
     * 帧更新，交给帧管理器处理
     */
    public static void UAPMUpdate(long deltaTime) {
        // Not gated by isOpen or isInit; every delta goes straight to FrameUpdateManager.
        FrameUpdateManager.instance().doFrame(deltaTime);
    }

    /**
     * 设置UserId
     *
     * @param USER_ID
     *            UserID
     */
    public static void setUserId(String USER_ID) {
        if(isOpen== false) {
            BCoreLog.d("uapm is closed");
            return;
        }
        UAPM.userId = USER_ID;
        BCoreLog.d("setUserId:" + USER_ID);
    }

    /**
     * 设置图像质量
     *
     * @param quality
     *            全局质量等级
     */
    public static void setGlobalQuality(int quality) {
        if(isOpen== false) {
            BCoreLog.d("uapm is closed");
            return;
        }
        UAPM.globalQuality = quality;
        BCoreLog.d("setGlobalQuality:" + quality);
    }

    /**
     * 设置帧率
     *
     * @param frameRate
     *            帧率
     */
    public static void setTargetFrameRate(int frameRate) {
        if(isOpen== false) {
            BCoreLog.d("uapm is closed");
            return;
        }
        UAPM.targetFrameRate = frameRate;
        BCoreLog.d("setTargetFrameRate:" + frameRate);
    }

    /**
     * 获取SDK 根目录
     */
    public static String getRootPath() {
        if (mContext != null) {
            // A files dir of /data/files gives "/data/files/upam/", with a trailing separator.
            return mContext.getFilesDir() + File.separator + FILE_HEAD + File.separator;
        }
        return "";
    }

    /**
     * 游戏关卡(场景切换时调用)
     *
     * @param levelName
     *            关卡名称
     * @param quality
     *            图像质量
     */
    public static String loadLevelAndQuality(String levelName, int quality) {
        if(isOpen== false) {
            BCoreLog.d("uapm is closed");
            return "";
        }
        BCoreLog.d("loadLevel sceneName:" + levelName + "  quality:" + quality);
        if (!isInit) {
            BCoreLog.e("请先进行初始化");
            return "";
        }
        if (TextUtils.isEmpty(userId)) {
            BCoreLog.e("请先设置USER_ID");
            return "";
        }
        // A level still being monitored is closed first. That stops Fps, clears the monitor, sends
        // a report and cancels its timer, so only one level is tracked at a time.
        if (mMonitor.isWork) {
            levelFinished();
        }
        // The MD5 hex of the level name, current millis and a random 0–998, joined by underscores:
        // level "Arena" at time t with random 57 hashes "Arena_t_57". The random part separates
        // two calls in the same millisecond.
        String world_id = MD5Utils.md5Hex(levelName + "_" + System.currentTimeMillis() + "_" + new Random().nextInt(999));
        mMonitor.add(levelName, world_id);
        Fps.instance().work(levelName, world_id, quality);
        // The old timer is cancelled before a new one is armed, so each level start leaves a
        // single five-minute timeout running.
        finalizeCountDownTimer();
        setCountDownTimer();
        return world_id;
    }


    /**
     * 游戏关卡(场景切换时调用)
     *
     * @param levelName
     *            关卡名称
     */
    public static String loadLevel(String levelName) {
        if(isOpen== false) {
            BCoreLog.d("uapm is closed");
            return "";
        }
        BCoreLog.d("loadLevel sceneName:" + levelName + "  quality:" + globalQuality);
        if (!isInit) {
            BCoreLog.e("请先进行初始化");
            return "";
        }
        if (TextUtils.isEmpty(userId)) {
            BCoreLog.e("请先设置USER_ID");
            return "";
        }
        if (mMonitor.isWork) {
            levelFinished();
        }
        String world_id = MD5Utils.md5Hex(levelName + "_" + System.currentTimeMillis() + "_" + new Random().nextInt(999));
        mMonitor.add(levelName, world_id);
        // Same flow as loadLevelAndQuality, except that Fps receives globalQuality. Call
        // setGlobalQuality beforehand to change it.
        Fps.instance().work(levelName, world_id, globalQuality);
        finalizeCountDownTimer();
        setCountDownTimer();
        return world_id;
    }

    /**
     * 游戏关卡加载完毕的接口
     */
    public static void loadLevelComplete() {
        if(isOpen== false) {
            BCoreLog.d("uapm is closed");
            return;
        }
        BCoreLog.d("loadLevelComplete");
        if (!isInit) {
            BCoreLog.e("请先进行初始化");
            return;
        }
        // Without a user id this returns silently, unlike the level-start calls, which log an
        // error.
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        Fps.instance().load();
    }

    /**
     * 游戏结束，退出游戏，关卡结束
     */
    public static void levelFinished() {
        if(isOpen== false) {
            BCoreLog.d("uapm is closed");
            return;
        }
        BCoreLog.d("levelFinished");
        if (!isInit) {
            BCoreLog.e("请先进行初始化");
            return;
        }
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        // Stops collection, empties the monitor and sends the report before the timer is
        // cancelled. When the timer itself triggers this call, cancelling a finished timer just
        // clears the field.
        Fps.instance().shutdown();
        mMonitor.clear();
        Report.instance().reportUAPM();
        finalizeCountDownTimer();
    }

    public static MonitorBean getMonitor() {
        return mMonitor;
    }

    public static ConfigBean getConfig() {
        return configBean;
    }

    public static InitBean getInitBean(){
        return initBean;
    }

    private static void setCountDownTimer() {
        // Ticks once a minute, but only onFinish acts. After 300,000 ms it calls levelFinished,
        // which still checks isOpen, isInit and userId.
        countDownTimer = new CountDownTimer(LEVEL_TIME_OVER, 60 * 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }
            @Override
            public void onFinish() {
                BCoreLog.d("对局超时，自动结束对决采集。");
                levelFinished();
            }
        }.start();
    }

    private static void finalizeCountDownTimer() {
        // The null check lets this run when no level has been started.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }
}
