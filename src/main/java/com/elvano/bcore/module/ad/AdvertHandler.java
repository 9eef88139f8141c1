/*
 * Keeps one lazily created AdvertHandler that forwards app and activity lifecycle calls, event
 * tracking and campaign requests to a single AdvertTemplate plugin. attachBaseContext must run
 * first: it takes the "sdk_list" value from the incoming JSON into mAdInfo and obtains the plugin
 * object. Every later forwarder does nothing while that object is null. The lifecycle forwarders
 * from appOnCreate through onNewIntent also check the open switch first, while track and the three
 * campaign methods do not.
 */
package com.elvano.bcore.module.ad;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elvano.bcore.base.BCoreLog;
import com.elvano.bcore.base.OnModuleListener;
import com.elvano.bcore.utils.ClassUtils;
import com.elvano.bcore.utils.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class AdvertHandler {

    /**
     * Plugin from attachBaseContext; null before that call or when ClassUtils.getInstance returned
     * null.
     */
    private AdvertTemplate temp;
    /**
     * Master switch, on by default; it gates only the lifecycle forwarders.
     */
    private boolean open = true;

    /**
     * Stays null when the config is empty, parses to null or lacks "sdk_list", and that null is
     * still handed to the plugin.
     */
    private String mAdInfo;

    public static final AdvertHandler getInstance() {
        return InstanceImpl.mInstance;
    }

    /**
     * Returns true only when a plugin instance was obtained; AdvertModule treats false as failure
     * and forbids the module. An empty adInfo leaves mAdInfo as it was.
     */
    public boolean attachBaseContext(Application application, Context context, String adInfo) {

        if (!TextUtils.isEmpty(adInfo)) {
            JSONObject jsonObject = JSON.parseObject(adInfo);
            if (jsonObject != null) {
                mAdInfo = jsonObject.getString("sdk_list");
            }
        }

        BCoreLog.v("advert info: " + mAdInfo);
        temp = ClassUtils.getInstance("com.elvano.adsdk.PluginImplAds", AdvertTemplate.class);
        if (temp != null) {
            temp.attachBaseContext(application, context, mAdInfo);
            return true;
        } else return false;
    }

    public void appOnCreate(Context context) {
        // 判断广告总开关
        if (!open) {
            BCoreLog.d("appOnCreate: ad module is close, finish");
            return;
        }
        BCoreLog.d("appOnCreate: ad module is open, start");

        if (null != temp)
            temp.appOnCreate(context, mAdInfo);
    }

    /**
     * The listener is not passed on; the plugin receives only the activity and the sdk_list
     * string.
     */
    public void init(Activity activity, OnModuleListener listener) {
        // 判断广告总开关
        if (!open) {
            BCoreLog.d("init: ad module is close, finish");
            return;
        }
        BCoreLog.d("init: ad module is open, start");

        if (null != temp)
            temp.init(activity, mAdInfo);
    }

    public void onStart() {
        // 判断广告总开关
        if (!open) {
            BCoreLog.d("onStart: ad module is close, finish");
            return;
        }
        BCoreLog.d("onStart: ad module is open, start");

        if (null != temp)
            temp.onStart();
    }

    public void onStop() {
        // 判断广告总开关
        if (!open) {
            BCoreLog.d("onStop: ad module is close, finish");
            return;
        }
        BCoreLog.d("onStop: ad module is open, start");

        if (null != temp)
            temp.onStop();
    }

    public void onResume() {
        // 判断广告总开关
        if (!open) {
            BCoreLog.d("onResume: ad module is close, finish");
            return;
        }
        BCoreLog.d("onResume: ad module is open, start");

        if (null != temp)
            temp.onResume();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 判断广告总开关
        if (!open) {
            BCoreLog.d("onActivityResult: ad module is close, finish");
            return;
        }
        BCoreLog.d("onActivityResult: ad module is open, start");

        if (null != temp)
            temp.onActivityResult(requestCode, resultCode, data);
    }

    public void onPause() {
        // 判断广告总开关
        if (!open) {
            BCoreLog.d("onPause: ad module is close, finish");
            return;
        }
        BCoreLog.d("onPause: ad module is open, start");

        if (null != temp)
            temp.onPause();
    }

    public void onNewIntent(Intent intent) {
        // 判断广告总开关
        if (!open) {
            BCoreLog.d("onNewIntent: ad module is close, finish");
            return;
        }
        BCoreLog.d("onNewIntent: ad module is open, start");

        if (null != temp)
            temp.onNewIntent(intent);
    }

    /**
     * A null map or a missing "event_id" is logged and dropped. Otherwise every entry, event_id
     * included, is copied through StringUtil.toString into a string-valued map, and the converted
     * event_id becomes the event name. Nothing reaches a plugin while temp is null.
     */
    public void track(Map<String, Object> params) {

        if (null == params || params.get("event_id") == null) {
            BCoreLog.d("event: " + "params is null, finish");
            return;
        }
        String event = StringUtil.toString(params.get("event_id"));
        BCoreLog.d("action: " + "event_id is " + event + ", start");

        if (null != temp) {
            Map<String, String> properties = new HashMap<>();
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                properties.put(entry.getKey(), StringUtil.toString(entry.getValue()));
            }
            temp.track(event, properties);
        }

    }

    /**
     * 广告总开关
     */
    public void open(boolean open) {
        // Only stores the flag; the plugin is not told, so the change shows up at the next
        // lifecycle forwarder.
        this.open = open;
    }

    /**
     * These three methods pass the caller's map to the plugin unchanged and ignore the open
     * switch.
     */
    public void getRecommendLink(final Map<String, Object> data) {
        if (null != temp) {
            temp.getRecommendLink(data);
        }
    }

    public void startCmp(Map<String, Object> data) {
        if (null != temp) {
            temp.startCmp(data);
        }
    }

    public void getCampaign(Map<String, Object> data) {
        if (null != temp) {
            temp.getCampaign(data);
        }
    }

    /**
     * Holder idiom: the JVM initialises this class on the first getInstance call, so the instance
     * is created lazily and only once.
     */
    private static class InstanceImpl {
        private final static AdvertHandler mInstance = new AdvertHandler();
    }
}
