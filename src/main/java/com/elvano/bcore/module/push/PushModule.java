package com.elvano.bcore.module.push;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.elvano.bcore.base.BCoreModule;
import com.elvano.bcore.base.OnModuleListener;
import com.elvano.bcore.utils.ClassUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * BCore module "push". Creates each plugin named by a jar_name of its "sdk_list" (the remote push
 * FcmImpl and the local push ULocalPushImpl), hands it its own entry, the game's activity and the
 * activity's events, and gives each action to the plugin that has it.
 */
public class PushModule extends BCoreModule {
    public static final String MODULE_NAME = "push";
    private static final String MODULE_VERSION = "1.0.0";

    private final List<PushTemplate> templates = new ArrayList<>();

    private PushModule() {
    }

    public static PushModule getInstance() {
        return InstanceImpl.mInstance;
    }

    private static class InstanceImpl {
        private static final PushModule mInstance = new PushModule();
    }

    @Override
    public void attachBaseContext(Application application, Context baseContext, String config) {
        templates.clear();
        for (Map.Entry<PushTemplate, JSONObject> plugin : loadPlugins(config, PushTemplate.class).entrySet()) {
            plugin.getKey().attachBaseContext(application, baseContext, plugin.getValue().toJSONString());
            templates.add(plugin.getKey());
        }
    }

    @Override
    public void init(Activity activity, Map<String, String> params, OnModuleListener listener) {
        super.init(activity, params, listener);
        for (PushTemplate template : templates) {
            template.init(activity, params);
        }
    }

    /**
     * The plugin with a public action(Map) method takes the call; an action no plugin has gets
     * ClassUtils' answer for an unknown action.
     */
    @Override
    public Object callFunction(String funcName, Map<String, Object> params) {
        for (PushTemplate template : templates) {
            try {
                template.getClass().getMethod(funcName, Map.class);
                return ClassUtils.invoke(template, MODULE_NAME, funcName, params);
            } catch (NoSuchMethodException e) {
                // another plugin's action
            }
        }
        return ClassUtils.invoke(this, MODULE_NAME, funcName, params);
    }

    @Override
    public void onStart() {
        for (PushTemplate template : templates) {
            template.onStart();
        }
    }

    @Override
    public void onRestart() {
        for (PushTemplate template : templates) {
            template.onRestart();
        }
    }

    @Override
    public void onResume() {
        for (PushTemplate template : templates) {
            template.onResume();
        }
    }

    @Override
    public void onPause() {
        for (PushTemplate template : templates) {
            template.onPause();
        }
    }

    @Override
    public void onStop() {
        for (PushTemplate template : templates) {
            template.onStop();
        }
    }

    @Override
    public void onDestroy() {
        for (PushTemplate template : templates) {
            template.onDestroy();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        for (PushTemplate template : templates) {
            template.onNewIntent(intent);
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
