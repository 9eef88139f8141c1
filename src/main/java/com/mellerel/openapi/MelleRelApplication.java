package com.mellerel.openapi;

import android.app.Application;
import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.elvano.bcore.base.BCoreLog;
import com.elvano.bcore.base.BCoreModule;
import com.elvano.bcore.base.BCoreModuleManager;
import com.elvano.bcore.module.config.ConfigModule;
import com.elvano.bcore.utils.ClassUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Starts the BCore modules: reads the module config, creates each configured module from its
 * "class_name", registers it under its "module_name" and attaches it, then hands it appOnCreate.
 */
public class MelleRelApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        Map<String, JSONObject> configs = ConfigModule.getInstance().initConfigFile(base);
        List<String> names = new ArrayList<>(configs.keySet());
        // The config module goes first: other modules read config values while they attach.
        names.sort((a, b) -> Boolean.compare(!"config".equals(a), !"config".equals(b)));
        for (String name : names) {
            JSONObject config = configs.get(name);
            String className = config.getString("class_name");
            if (className == null || !ClassUtils.checkClass(className, BCoreModule.class)) {
                BCoreLog.w("module " + name + " has no BCoreModule class: " + className);
                continue;
            }
            BCoreModule module = ClassUtils.classLoading(className);
            if (module == null) {
                continue;
            }
            BCoreModuleManager.getInstance().register(name, module);
            module.attachBaseContext(this, base, config.toJSONString());
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        for (BCoreModule module : BCoreModuleManager.getInstance().getModules()) {
            module.appOnCreate(this);
        }
    }
}
