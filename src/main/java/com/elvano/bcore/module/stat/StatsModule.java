/*
 * Module "stats". At attachBaseContext it starts the analysis SDK with the application. At init it
 * has StatsInternal report the first start. Every callFunction is dispatched by name onto
 * StatsExternal, not onto this module, and the module keeps no state of its own.
 */
package com.elvano.bcore.module.stat;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.elvano.analysis.AnalysisSDK;
import com.elvano.bcore.base.BCoreLog;
import com.elvano.bcore.base.BCoreModule;
import com.elvano.bcore.base.OnModuleListener;
import com.elvano.bcore.utils.ClassUtils;

import java.util.Map;

/**
 * Module named "stats": the game's stats calls go to StatsExternal, which reports them through the
 * analysis SDK. At init it reports the first start after install.
 */
public class StatsModule extends BCoreModule {

    private StatsModule() {
    }

    public static StatsModule getInstance() {
        return InstanceImpl.mInstance;
    }

    /**
     * Holder class: the JVM builds the single instance once, on the first getInstance call.
     */
    private static class InstanceImpl {
        private static final StatsModule mInstance = new StatsModule();
    }

    @Override
    public void attachBaseContext(Application application, Context baseContext, String config) {
        BCoreLog.d("attachBaseContext");
        // The application is attached before the activity's init, so the SDK is started before
        // firstOpen runs.
        AnalysisSDK.getInstance().init(application, true);
    }

    @Override
    public void init(Activity activity, Map<String, String> params, OnModuleListener listener) {
        super.init(activity, params, listener);
        StatsInternal.getInstance().firstOpen(activity);
    }

    @Override
    public Object callFunction(String funcName, Map<String, Object> params) {
        return ClassUtils.invoke(StatsExternal.getInstance(), getModuleName(), funcName, params);
    }

    @Override
    public String getModuleName() {
        return "stats";
    }

    @Override
    public String getModuleVersion() {
        return "1.0.0";
    }
}
