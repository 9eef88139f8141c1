/*
 * Presents ConfigHandler as the BCoreModule named config. initConfigFile and attachBaseContext
 * delegate to the handler singleton, and attachBaseContext passes on only the config string,
 * ignoring the application and base context. callFunction hands the handler, the module name, the
 * function name and the params map to ClassUtils.invoke.
 */
package com.elvano.bcore.module.config;

import android.app.Application;
import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.elvano.bcore.base.BCoreLog;
import com.elvano.bcore.base.BCoreModule;
import com.elvano.bcore.utils.ClassUtils;

import java.util.Map;

public class ConfigModule extends BCoreModule {

    private ConfigModule() {
    }

    public static ConfigModule getInstance() {
        return InstanceImpl.mInstance;
    }

    private static class InstanceImpl {
        private static final ConfigModule mInstance = new ConfigModule();
    }

    public Map<String, JSONObject> initConfigFile(Context application) {
        return ConfigHandler.getInstance().initConfigFile(application);
    }

    @Override
    public String getModuleName() {
        return "config";
    }

    @Override
    public String getModuleVersion() {
        return "1.0.0";
    }

    @Override
    public void attachBaseContext(Application application, Context baseContext, String configModuleConfig) {
        BCoreLog.d("attachBaseContext");
        ConfigHandler.getInstance().attachBaseContext(configModuleConfig);
    }

    @Override
    public Object callFunction(String moduleFunName, Map<String, Object> params) {
        BCoreLog.d("callFunction");
        // Passes the handler singleton as the target, so any call made through this module reads
        // and writes the same shared configuration state.
        return ClassUtils.invoke(ConfigHandler.getInstance(), getModuleName(), moduleFunName, params);
    }

}
