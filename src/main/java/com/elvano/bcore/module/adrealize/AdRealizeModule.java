/*
 * Connects the multi-plugin ad handler to the BCoreModule framework and forwards each callback to
 * AdRealizeHandler. init takes one of two paths from BCoreUrls.isForeign(). When it is true, the
 * handler initialises at once. Otherwise the activity and listener are stored, and handler init
 * waits until both isInit and isCheckPA hold. A "checkPAStatus" callback with code 1 sets
 * isCheckPA and retries; another code clears it, and a parse error leaves it unchanged.
 */
package com.elvano.bcore.module.adrealize;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.elvano.bcore.base.BCoreLog;
import com.elvano.bcore.base.BCoreModule;
import com.elvano.bcore.base.BCoreUrls;
import com.elvano.bcore.base.OnModuleListener;
import com.elvano.bcore.utils.ClassUtils;

import java.util.Map;

import org.json.JSONObject;

public class AdRealizeModule extends BCoreModule {

    private static final String ADREALIZE_MODULE_NAME = "ad_realize";
    private static final String ADREALIZE_MODULE_VERSION = "1.1.0";

    private boolean isInit = false;
    /**
     * Set from a checkPAStatus callback; it is the second condition, besides isInit, that
     * initAndCheckPA needs.
     */
    private boolean isCheckPA = false;
    /**
     * Kept by init so that a later checkPAStatus callback can start handler init with them.
     */
    private Activity mActivity;
    private OnModuleListener mListener;

    private AdRealizeModule() {}

    public static AdRealizeModule getInstance() {
        return InstanceImpl.mInstance;
    }

    private static class InstanceImpl {
        private final static AdRealizeModule mInstance = new AdRealizeModule();
    }

    @Override
    public void attachBaseContext(Application application, Context context, String config) {
        BCoreLog.d("attachBaseContext");
        AdRealizeHandler.getInstance().attachBaseContext(application, context, config);

    }

    /**
     * Plain forwarders; the handler applies its own switch and null checks.
     */
    public void showAdRealize(Map<String, Object> params) {
        BCoreLog.d("showAdRealize");
        AdRealizeHandler.getInstance().showAdRealize(params);
    }

    public void preLoadAd(Map<String, Object> params) {
        BCoreLog.d("preLoadAd");
        AdRealizeHandler.getInstance().preLoadAd(params);
    }

    @Override
    public void appOnCreate(Context context) {
        BCoreLog.d("appOnCreate");
        AdRealizeHandler.getInstance().appOnCreate(context);
    }

    @Override
    public void init(Activity activity, Map<String, String> params, OnModuleListener listener) {
        super.init(activity, params, listener);
        this.mActivity = activity;
        this.mListener = listener;
        isInit = true;
        // Either order works. If a code-1 callback came before init, isCheckPA is already true and
        // initAndCheckPA runs handler init now. Otherwise the callback's later call to
        // initAndCheckPA does it.
        boolean isForeign = BCoreUrls.getInstance().isForeign();
        BCoreLog.d("init-isForeign:" + isForeign);
        if (isForeign) {
            AdRealizeHandler.getInstance().init(activity, listener);
        } else {
            initAndCheckPA();
        }
    }

    @Override
    public Object callFunction(String funcName, Map<String, Object> params) {
        BCoreLog.d("callFunction");
        // Same dispatch as the advert module, under the name "ad_realize".
        return ClassUtils.invoke(AdRealizeHandler.getInstance(), "ad_realize", funcName, params);
    }

    @Override
    public void onStart() {
        BCoreLog.d("onStart");
        AdRealizeHandler.getInstance().onStart();
    }

    @Override
    public void onStop() {
        BCoreLog.d("onStop");
        AdRealizeHandler.getInstance().onStop();
    }

    @Override
    public void onResume() {
        BCoreLog.d("onResume");
        AdRealizeHandler.getInstance().onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        BCoreLog.d("onActivityResult");
        AdRealizeHandler.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPause() {
        BCoreLog.d("onPause");
        AdRealizeHandler.getInstance().onPause();
    }

    @Override
    public void onModuleCallback(String action, String res) {
        super.onModuleCallback(action, res);

        BCoreLog.d("DeviceInfo onModuleCallback funcName:" + action + ",result:" + res);

        // Other actions reach only the base class. For example, res {"code":1} sets isCheckPA and
        // retries init, {"code":0} clears it, and a res without "code" throws inside the try, is
        // only logged and leaves isCheckPA as it was.
        if (action.equals("checkPAStatus")) {
            try {
                JSONObject jsonObject = new JSONObject(res);
                int code = jsonObject.getInt("code");
                if (code == 1) {
                    isCheckPA = true;
                    initAndCheckPA();
                } else {
                    isCheckPA = false;
                    BCoreLog.d("DeviceInfo onModuleCallback 不同意隐私合规。");
                }
            } catch (Exception e) {
                BCoreLog.d("DeviceInfo onModuleCallback 隐私合规报错了");
            }
        }
    }

    /**
     * Runs handler init only when both flags are set and the activity and listener are stored. It
     * can run more than once, e.g. on repeated code-1 callbacks, and each run rebuilds the
     * handler's plugin list.
     */
    private void initAndCheckPA() {
        BCoreLog.d("initAndCheckPA");
        if (isInit && isCheckPA) {
            if (mListener == null || mActivity == null) {
                BCoreLog.d("mListener is null || mActivity is null");
                return;
            }
            AdRealizeHandler.getInstance().init(mActivity, mListener);
        } else {
            BCoreLog.d("isInit:" + isInit + ", isCheckPA:" + isCheckPA);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        BCoreLog.d("onNewIntent");
        AdRealizeHandler.getInstance().onNewIntent(intent);

    }

    @Override
    public void onDestroy() {
        // The handler calls onDestroy on every plugin in its current list.
        BCoreLog.d("onDestroy");
        AdRealizeHandler.getInstance().onDestroy();
    }

    @Override
    public String getModuleName() {
        return ADREALIZE_MODULE_NAME;
    }

    @Override
    public String getModuleVersion() {
        return ADREALIZE_MODULE_VERSION;
    }

}
