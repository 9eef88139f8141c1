/*
 * Adapts the advert feature to the BCoreModule contract. The single AdvertModule instance logs
 * each framework callback and passes it to AdvertHandler. When the handler reports at
 * attachBaseContext that no plugin was created, the module is marked forbidden under the name
 * "advert" in BCoreModuleManager. callFunction routes named calls to the handler through
 * ClassUtils.invoke.
 */
package com.elvano.bcore.module.ad;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.elvano.bcore.base.BCoreLog;
import com.elvano.bcore.base.BCoreModule;
import com.elvano.bcore.base.BCoreModuleManager;
import com.elvano.bcore.base.OnModuleListener;
import com.elvano.bcore.utils.ClassUtils;

import java.util.Map;

public class AdvertModule extends BCoreModule {

    private static final String ADVERT_MODULE_NAME = "advert";
    private static final String ADVERT_MODULE_VERSION = "1.0.5";

    private AdvertModule() {}

    public static AdvertModule getInstance() {
        return InstanceImpl.mInstance;
    }

    /**
     * Holder idiom giving one lazily created instance; the private constructor prevents any other.
     */
    private static class InstanceImpl {
        private final static AdvertModule mInstance = new AdvertModule();
    }

    @Override
    public void attachBaseContext(Application application, Context context, String config) {
        BCoreLog.d("attachBaseContext");
        // False means AdvertHandler has no plugin, so every later handler call would do nothing.
        boolean init =
            AdvertHandler.getInstance().attachBaseContext(application, context, config);
        if (!init) {
            BCoreLog.w("advert module init failed");
            BCoreModuleManager.getInstance().setModuleForbid(ADVERT_MODULE_NAME);
        }
    }

    @Override
    public void appOnCreate(Context context) {
        BCoreLog.d("appOnCreate");
        AdvertHandler.getInstance().appOnCreate(context);
    }

    @Override
    public void init(Activity activity, Map<String, String> params, OnModuleListener listener) {
        // The base-class init runs before the handler. The params map stays here; only the
        // activity and listener go on.
        super.init(activity, params, listener);
        BCoreLog.d("init");
        AdvertHandler.getInstance().init(activity, listener);
    }

    @Override
    public Object callFunction(String funcName, Map<String, Object> params) {
        BCoreLog.d("callFunction");
        // Hands the handler, the name "advert", the requested function name and its params to
        // ClassUtils.invoke and returns its result. Handler methods such as track and getCampaign
        // take a single Map<String, Object>, matching this params shape.
        return ClassUtils.invoke(AdvertHandler.getInstance(), ADVERT_MODULE_NAME, funcName,
            params);
    }

    @Override
    public void onStart() {
        BCoreLog.d("onStart");
        AdvertHandler.getInstance().onStart();
    }

    @Override
    public void onStop() {
        BCoreLog.d("onStop");
        AdvertHandler.getInstance().onStop();
    }

    @Override
    public void onResume() {
        BCoreLog.d("onResume");
        AdvertHandler.getInstance().onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        BCoreLog.d("onActivityResult");
        AdvertHandler.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPause() {
        BCoreLog.d("onPause");
        AdvertHandler.getInstance().onPause();
    }

    @Override
    public void onNewIntent(Intent intent) {
        BCoreLog.d("onNewIntent");
        AdvertHandler.getInstance().onNewIntent(intent);
    }

    @Override
    public String getModuleName() {
        return ADVERT_MODULE_NAME;
    }

    @Override
    public String getModuleVersion() {
        return ADVERT_MODULE_VERSION;
    }
}
