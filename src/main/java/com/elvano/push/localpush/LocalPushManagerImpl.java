/*
 * Connects the game to local push storage. savePush, fetchPush, deletePush and deleteAllPush turn
 * game requests into DBManager queue calls, and results come back through backGame to the listener
 * held in YZRequestConfig. init must run first, because it sets the activity, config and DBManager
 * that the other methods use. It also broadcasts the local push action on init and onResume, and
 * reports a notification carried by the launch intent or a new intent.
 */
package com.elvano.push.localpush;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.elvano.push.bcore.config.YZRequestConfig;
import com.elvano.push.bcore.entity.BackGameEntity;
import com.elvano.pushUtils.utils.GsonUtils;
import com.elvano.pushUtils.utils.LogUtils;
import com.elvano.pushUtils.utils.PreferenceTools;

import java.util.HashMap;
import java.util.Map;

public class LocalPushManagerImpl extends LocalPushManager {

    private static LocalPushManagerImpl instance;
    private YZRequestConfig mConfig;
    private Activity mActivity;
    private DBManager dbManager;

    private LocalPushManagerImpl() {
    }

    public static synchronized LocalPushManagerImpl getInstance() {
        if (instance == null) {
            instance = new LocalPushManagerImpl();
        }
        return instance;
    }

    @Override
    public void init(Activity activity, YZRequestConfig config) {
        LogUtils.v("local push: 1.1.1");
        mConfig = config;
        mActivity = activity;
        dbManager = DBManager.getInstance(activity);
        sendReciever();
        PreferenceTools.init("yz_push");
        Intent intent = activity.getIntent();
        //解析intent
        dealIntent(intent);
    }

    @Override
    public void savePush(Map<String, Object> map) {
        NotifyEntity entity;
        try {
            // A missing required key throws on toString, and a non-numeric identifier, isSound or
            // fireDate throws NumberFormatException. Both cases end in code -1 with an empty map.
            // For example, a fireDate of "tomorrow" fails Long.parseLong.
            entity = new NotifyEntity(Integer.parseInt(map.get("identifier").toString()),
                    map.get("alertTitle").toString(),
                    map.get("alertBody").toString(),
                    Integer.parseInt(map.get("isSound").toString()),
                    map.get("userInfo").toString(),
                    Long.parseLong(map.get("fireDate").toString()),
                    0);
            if (map.get("showType") != null) {
                entity.setShowType(Integer.parseInt(map.get("showType").toString()));
            }
            if (map.get("soundName") != null) {
                entity.setSoundName(map.get("soundName").toString());
            }
            if (map.get("iconName") != null) {
                entity.setIconName(map.get("iconName").toString());
            }
            // vibrate defaults to 1 when it is absent, while the other optional keys stay unset.
            if (map.get("vibrate") != null) {
                entity.setVibrate(Integer.parseInt(map.get("vibrate").toString()));
            } else {
                entity.setVibrate(1);
            }
        } catch (Exception e) {
            LocalUtils.printException("add params error",e);
            backGame("addLocalNotifcation", -1, "参数错误", new HashMap<String, Object>());
            return;
        }
        // An entity that parses but fails isEmpty is rejected with code -1 and echoed back as
        // JSON.
        if (entity.isEmpty()) {
            backGame("addLocalNotifcation", -1, "参数错误", entity.toJson());
            return;
        }
        // The save is only queued here, and the add result arrives later from the db thread.
        dbManager.setEntity(entity);
    }


    @Override
    public void onNewIntent(Intent intent) {
        dealIntent(intent);
    }

    @Override
    public void fetchPush(int identifer) {
        dbManager.getEntity(identifer);
    }

    @Override
    public void deletePush(int identifer) {
        dbManager.deleteEntity(identifer);
    }

    @Override
    public void deleteAllPush() {
        dbManager.deleteAllEntity();
    }

    @Override
    public void onResume() {
        super.onResume();
        sendReciever();
    }

    private void sendReciever() {
        // Does nothing until init has stored an activity.
        if (mActivity != null) {
            Intent intent = new Intent("com.elvano.localPush.action");
            // also deliver to receivers of apps in the background
            intent.addFlags(16777216);
            intent.addCategory("com.elvano.localPush.category");
            mActivity.sendBroadcast(intent);
        }
    }

    public boolean backGame(final String type, final int code, final String msg, final Map<String, Object> data) {
        LogUtils.v("back game type:"+type+ " code:"+code+" msg:"+msg+"  data:"+data );
        // Drops the result and returns false when init has not supplied an activity, config or
        // listener. A true return only means the callback was posted to the UI thread.
        if (mActivity == null || mConfig == null || mConfig.getListener() == null) {
            LogUtils.e("back game ,but params is null " + type + "|" + code + "|" + msg + "|" + data);
            return false;
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mConfig.getListener().onResult(type, GsonUtils.toString(new BackGameEntity(code, msg, data)));
                // The add result goes out twice, under the type as spelled here and under
                // addLocalNotification, so listeners of either name receive it.
                if ("addLocalNotifcation".equals(type)) {
                    mConfig.getListener().onResult("addLocalNotification", GsonUtils.toString(new BackGameEntity(code, msg, data)));
                }
            }
        });

        return true;
    }

    private void dealIntent(Intent intent) {
        LogUtils.v("dealIntent");
        if (null != intent) {
            LogUtils.v("dealIntent!=null");
            // Only intents whose boolean extra localMsgId is true are reported as received
            // notifications. The entity is read from the bundle extra under notifyEntity, and a
            // missing entity is reported as an empty map.
            if (intent.getBooleanExtra("localMsgId", false)) {
                Bundle bundle = intent.getBundleExtra("bundle");
                NotifyEntity notifyEntity=(NotifyEntity) bundle.getSerializable("notifyEntity");
                backGame("receiveLocalNotification", 1, "收到本地推送消息", notifyEntity==null?new HashMap<String, Object>():notifyEntity.toJson());
            }
        }
    }
}
