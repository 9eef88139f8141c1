/*
 * Builds a list of ad plugins from a JSON config and fans each lifecycle and ad call out to all of
 * them in list order. The config saved by attachBaseContext must hold an "sdk_list" array whose
 * entries name a "jar_name". attachBaseContext, appOnCreate and init each clear the list and
 * rebuild it, creating a fresh instance per entry and handing it that entry's own JSON. The
 * remaining lifecycle methods act on whatever list the latest rebuild left. showAdRealize and
 * preLoadAd are guarded by mOpenAdRealize and first copy their params into a string map.
 */
package com.elvano.bcore.module.adrealize;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.elvano.bcore.base.BCoreLog;
import com.elvano.bcore.base.OnModuleListener;
import com.elvano.bcore.utils.ClassUtils;
import com.elvano.bcore.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdRealizeHandler {
    /**
     * Plugins built by the latest rebuild; entries that yielded no instance are left out, so the
     * list can be shorter than sdk_list or empty.
     */
    private ArrayList<AdRealizeTemplate> eachAds = new ArrayList<AdRealizeTemplate>();
    /**
     * Raw config kept here and parsed again by appOnCreate and init.
     */
    private String mAdconfig;
    /**
     * Switch for showAdRealize and preLoadAd only; the lifecycle fan-out ignores it.
     */
    private boolean mOpenAdRealize = true;

    public static final AdRealizeHandler getInstance() {
        return InstanceImpl.mInstance;
    }

    public void attachBaseContext(Application application, Context context, String config) {
        BCoreLog.d("attachBaseContext");
        mAdconfig = config;
        // Clearing first makes a repeated call replace the list rather than append duplicates.
        eachAds.clear();
        try {
            // A JSONException, such as a missing sdk_list or a non-object entry, ends the loop;
            // plugins added before it stay in the list.
            JSONObject adObject = new JSONObject(config);
            JSONArray adarray = adObject.getJSONArray("sdk_list");
            for (int i = 0; i < adarray.length(); i++) {
                AdRealizeTemplate temp;
                JSONObject sdkEntry = adarray.getJSONObject(i);
                String jarName = sdkEntry.optString("jar_name");
                BCoreLog.d("AdRealize adAttachBaseContext jarName:" + jarName);
                temp = ClassUtils.getInstance(jarName, AdRealizeTemplate.class);
                if (null != temp) {
                    // Each plugin gets only its own entry as a string, e.g. {"jar_name":"x",...},
                    // not the whole config.
                    temp.attachBaseContext(application, context, sdkEntry.toString());
                    eachAds.add(temp);
                }
            }
        } catch (JSONException e) {
            BCoreLog.d("AdRealize adAttachBaseContext 获取参数失败");
            e.printStackTrace();
        }
    }

    public void appOnCreate(Context context) {
        BCoreLog.d("appOnCreate: AdRealize module is open, start");

        // The instances from attachBaseContext are dropped here. Each entry gets a new instance
        // whose first call is appOnCreate, and init later replaces these in turn.
        eachAds.clear();
        try {
            JSONObject adObject = new JSONObject(mAdconfig);
            JSONArray adarray = adObject.getJSONArray("sdk_list");
            for (int i = 0; i < adarray.length(); i++) {
                AdRealizeTemplate temp;
                JSONObject sdkEntry = adarray.getJSONObject(i);
                String jarName = sdkEntry.optString("jar_name");
                BCoreLog.d("AdRealize adAttachBaseContext jarName:" + jarName);
                temp = ClassUtils.getInstance(jarName, AdRealizeTemplate.class);
                if (null != temp) {
                    temp.appOnCreate(context, sdkEntry.toString());
                    eachAds.add(temp);
                }
            }

        } catch (JSONException e) {

            BCoreLog.d("AdRealize appOnCreate 获取参数失败");
            e.printStackTrace();
        }
    }

    public void init(Activity activity, OnModuleListener listener) {
        BCoreLog.d("init: AdRealize module is open, start");
        // After this rebuild, onStart through onDestroy and the ad calls reach these instances;
        // before it, they reach the ones from appOnCreate.
        eachAds.clear();
        try {
            JSONObject adObject = new JSONObject(mAdconfig);
            JSONArray adarray = adObject.getJSONArray("sdk_list");
            for (int i = 0; i < adarray.length(); i++) {
                AdRealizeTemplate temp;
                JSONObject sdkEntry = adarray.getJSONObject(i);
                String jarName = sdkEntry.optString("jar_name");
                BCoreLog.d("AdRealize adAttachBaseContext jarName:" + jarName);
                temp = ClassUtils.getInstance(jarName, AdRealizeTemplate.class);
                if (null != temp) {
                    temp.init(activity, sdkEntry.toString());
                    eachAds.add(temp);
                }
            }
        } catch (JSONException e) {
            BCoreLog.d("AdRealize init 获取参数失败");
            e.printStackTrace();
        }
    }

    public void onStart() {
        BCoreLog.d("onStart: AdRealize module is open, start");

        // Calls run in sdk_list order. An exception from one plugin is not caught here and skips
        // the plugins after it.
        int size = eachAds.size();
        for (int i = 0; i < size; i++) {
            eachAds.get(i).onStart();
        }
    }

    public void onStop() {
        BCoreLog.d("onStop: AdRealize module is open, start");

        int size = eachAds.size();
        for (int i = 0; i < size; i++) {
            eachAds.get(i).onStop();
        }
    }

    public void onResume() {
        BCoreLog.d("onResume: AdRealize module is open, start");

        int size = eachAds.size();
        for (int i = 0; i < size; i++) {
            eachAds.get(i).onResume();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        BCoreLog.d("onActivityResult: AdRealize module is open, start");

        int size = eachAds.size();
        for (int i = 0; i < size; i++) {
            eachAds.get(i).onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onPause() {
        BCoreLog.d("onPause: AdRealize module is open, start");

        int size = eachAds.size();
        for (int i = 0; i < size; i++) {
            eachAds.get(i).onPause();
        }
    }

    public void onNewIntent(Intent intent) {
        BCoreLog.d("onNewIntent: AdRealize module is open, start");

        int size = eachAds.size();
        for (int i = 0; i < size; i++) {
            eachAds.get(i).onNewIntent(intent);
        }
    }

    public void onDestroy() {
        BCoreLog.d("onNewIntent: AdRealize module is open, start");

        int size = eachAds.size();
        for (int i = 0; i < size; i++) {
            eachAds.get(i).onDestroy();
        }
    }

    /**
     * Null params are logged and ignored. Every value goes through StringUtil.toString, and the
     * one resulting map object is shared by all plugins, so a change made by one plugin is seen by
     * the next.
     */
    public void showAdRealize(Map<String, Object> params) {
        if (!mOpenAdRealize) {
            return;
        }
        if (null == params) {
            BCoreLog.d("event: " + "params is null, finish");
            return;
        }
        BCoreLog.d("showAdRealize" + " start");

        Map<String, String> properties = new HashMap<String, String>();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            properties.put(entry.getKey(), StringUtil.toString(entry.getValue()));
        }
        BCoreLog.d("action:" + "start map : " + properties);

        int size = eachAds.size();
        for (int i = 0; i < size; i++) {
            eachAds.get(i).showAdRealize(properties);
        }
    }

    /**
     * Same conversion as showAdRealize; plugins that keep the template's empty preLoadAd ignore
     * the call.
     */
    public void preLoadAd(Map<String, Object> params) {
        if (!mOpenAdRealize) {
            return;
        }
        if (null == params) {
            BCoreLog.d("preLoadAd event: " + "params is null, finish");
            return;
        }
        BCoreLog.d("preLoadAd" + " start");

        Map<String, String> properties = new HashMap<String, String>();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            properties.put(entry.getKey(), StringUtil.toString(entry.getValue()));
        }
        BCoreLog.d("action:" + "start map : " + properties);

        int size = eachAds.size();
        for (int i = 0; i < size; i++) {
            AdRealizeTemplate temp = eachAds.get(i);
            temp.preLoadAd(properties);
        }
    }

    /**
     * 广告总开关
     */
    public void setAdRealize(boolean open) {
        // Only stored; it takes effect on the next showAdRealize or preLoadAd.
        mOpenAdRealize = open;
    }

    private static class InstanceImpl {
        private final static AdRealizeHandler mInstance = new AdRealizeHandler();
    }
}
