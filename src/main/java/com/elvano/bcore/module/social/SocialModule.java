package com.elvano.bcore.module.social;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.elvano.bcore.base.BCoreModule;
import com.elvano.bcore.base.OnModuleListener;
import com.elvano.bcore.utils.ClassUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * BCore module "social". Creates each plugin named by a jar_name of its "sdk_list" (the IM and
 * voice chat YoumiImpl), hands it its own entry, the game's activity, the activity's events and the
 * other modules' results, and gives each action to the plugin whose prefix starts its name.
 */
public class SocialModule extends BCoreModule {
    public static final String MODULE_NAME = "social";
    private static final String MODULE_VERSION = "1.0.0";

    private final List<SocialBase> plugins = new ArrayList<>();

    private SocialModule() {
    }

    public static SocialModule getInstance() {
        return InstanceImpl.mInstance;
    }

    private static class InstanceImpl {
        private static final SocialModule mInstance = new SocialModule();
    }

    @Override
    public void attachBaseContext(Application application, Context baseContext, String config) {
        plugins.clear();
        for (Map.Entry<SocialBase, JSONObject> plugin : loadPlugins(config, SocialBase.class).entrySet()) {
            plugin.getKey().attachBaseContext(application, baseContext, plugin.getValue().toJSONString());
            plugins.add(plugin.getKey());
        }
    }

    @Override
    public void init(Activity activity, Map<String, String> params, OnModuleListener listener) {
        super.init(activity, params, listener);
        for (SocialBase plugin : plugins) {
            plugin.init(activity, params);
        }
    }

    /**
     * The plugin whose prefix starts the action's name takes the call; any other action gets
     * ClassUtils' answer for an unknown action.
     */
    @Override
    public Object callFunction(String funcName, Map<String, Object> params) {
        for (SocialBase plugin : plugins) {
            if (funcName != null && funcName.startsWith(plugin.getFuncPrefix())) {
                return ClassUtils.invoke(plugin, MODULE_NAME, funcName, params);
            }
        }
        return ClassUtils.invoke(this, MODULE_NAME, funcName, params);
    }

    @Override
    public void onModuleCallback(String funcName, String result) {
        for (SocialBase plugin : plugins) {
            plugin.onModuleCallback(funcName, result);
        }
    }

    @Override
    public void onResume() {
        for (SocialBase plugin : plugins) {
            plugin.onResume();
        }
    }

    @Override
    public void onPause() {
        for (SocialBase plugin : plugins) {
            plugin.onPause();
        }
    }

    @Override
    public void onDestroy() {
        for (SocialBase plugin : plugins) {
            plugin.onDestroy();
        }
    }

    @Override
    public String getModuleName() {
        return MODULE_NAME;
    }

    @Override
    public String getModuleVersion() {
        return MODULE_VERSION;
    }
}
