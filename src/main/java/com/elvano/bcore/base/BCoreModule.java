package com.elvano.bcore.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.elvano.bcore.utils.ClassUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Base of every BCore module. The manager hands it the application start, init with the game's
 * activity and listener, the calls for it, other modules' results and the activity's events.
 */
public abstract class BCoreModule {
    protected Activity mActivity;
    private OnModuleListener mModuleListener;

    public void attachBaseContext(Application application, Context baseContext, String config) {
    }

    public void appOnCreate(Context context) {
    }

    public void init(Activity activity, Map<String, String> params, OnModuleListener listener) {
        mActivity = activity;
        mModuleListener = listener;
    }

    public abstract Object callFunction(String funcName, Map<String, Object> params);

    public void onModuleCallback(String funcName, String result) {
    }

    public void onStart() {
    }

    public void onRestart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onNewIntent(Intent intent) {
    }

    /**
     * Creates each plugin that an entry of the config's "sdk_list" names by "jar_name" (through
     * its static getInstance()), in order, each with the entry it came from.
     */
    protected <T> Map<T, JSONObject> loadPlugins(String config, Class<T> type) {
        Map<T, JSONObject> plugins = new LinkedHashMap<>();
        JSONObject json = TextUtils.isEmpty(config) ? null : JSON.parseObject(config);
        JSONArray sdkList = json == null ? null : json.getJSONArray("sdk_list");
        if (sdkList == null) {
            BCoreLog.w(getModuleName() + " module has no sdk_list");
            return plugins;
        }
        for (Object entry : sdkList) {
            JSONObject sdk = (JSONObject) entry;
            T plugin = ClassUtils.getInstance(sdk.getString("jar_name"), type);
            if (plugin != null) {
                plugins.put(plugin, sdk);
            }
        }
        return plugins;
    }

    public Activity getActivity() {
        return mActivity;
    }

    public OnModuleListener getModuleListener() {
        return mModuleListener;
    }

    public abstract String getModuleName();

    public abstract String getModuleVersion();
}
