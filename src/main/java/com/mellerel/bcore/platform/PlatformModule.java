package com.mellerel.bcore.platform;

import android.app.Activity;

import com.elvano.bcore.base.BCoreLog;
import com.elvano.bcore.base.BCoreModule;
import com.elvano.bcore.base.OnModuleListener;
import com.elvano.bcore.utils.ClassUtils;

import java.util.Map;

/**
 * The platform part of MelleRel, the module "platform": it answers init once every module is
 * ready and takes the game's splash-logo switch.
 */
public class PlatformModule extends BCoreModule {
    public static final String MODULE_NAME = "platform";

    private PlatformModule() {
    }

    public static PlatformModule getInstance() {
        return InstanceImpl.mInstance;
    }

    private static class InstanceImpl {
        private static final PlatformModule mInstance = new PlatformModule();
    }

    @Override
    public void init(Activity activity, Map<String, String> params, OnModuleListener listener) {
        super.init(activity, params, listener);
        listener.onModule(MODULE_NAME, "init", "{\"code\":1,\"msg\":\"init success\"}");
    }

    @Override
    public Object callFunction(String funcName, Map<String, Object> params) {
        return ClassUtils.invoke(this, MODULE_NAME, funcName, params);
    }

    /**
     * {"showLogo": false} would close the splash logo; this build shows none, so it is logged.
     */
    public void showLogo(Map<String, Object> params) {
        BCoreLog.d("showLogo: " + params);
    }

    @Override
    public String getModuleName() {
        return MODULE_NAME;
    }

    @Override
    public String getModuleVersion() {
        return "1.0.0";
    }
}
