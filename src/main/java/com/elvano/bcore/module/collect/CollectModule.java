/*
 * Module entry point for collection. It reads app_id from the startup config and starts the
 * CollectHandler report at most once. The start comes straight from init when BCoreUrls reports a
 * foreign setup, and otherwise only when the checkPAStatus callback returns code 1. A later login
 * callback with no stored fingerprint reruns the token check in login mode. callFunction forwards
 * other calls by name to the CollectHandler singleton.
 */
package com.elvano.bcore.module.collect;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.elvano.bcore.base.BCoreLog;
import com.elvano.bcore.base.BCoreModule;
import com.elvano.bcore.base.BCoreUrls;
import com.elvano.bcore.base.OnModuleListener;
import com.elvano.bcore.module.collect.utils.DeviceInfoUtil;
import com.elvano.bcore.utils.ClassUtils;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CollectModule  extends BCoreModule {

    private String appId;
    /**
     * Guards both start paths, the foreign init and the consent callback, so report() runs at most
     * once per module instance.
     */
    private Boolean isReport = false;

    public static final CollectModule getInstance() {
        return InstanceImpl.mInstance;
    }

    @Override
    public void attachBaseContext(Application application, Context context, String config) {
        BCoreLog.e("DeviceInfo attachBaseContext==");
        BCoreLog.d("attachBaseContext" + config);
        try {
            JSONObject root = new JSONObject(config);
            JSONArray sdk_list = root.getJSONArray("sdk_list");
            // Reads sdk_list[0].extr.app_id; if any part is missing, the JSONException is caught
            // and appId stays null.
            appId = sdk_list.getJSONObject(0).getJSONObject("extr").getString("app_id");
            BCoreLog.d("DeviceInfo appId==" + appId);
        }catch (JSONException e){
            BCoreLog.d("DeviceInfo 获取参数失败");
            e.printStackTrace();
        }

    }

    @Override
    public void appOnCreate(Context context) {
        BCoreLog.d("appOnCreate");

    }

    @Override
    public Object callFunction(String funcName, Map<String, Object> param) {
        BCoreLog.d("DeviceInfo:callFunction|方法名为：" + funcName);
        // Forwards the call by function name to the CollectHandler singleton through ClassUtils,
        // passing the module name and the parameters.
        return ClassUtils.invoke(CollectHandler.getInstance(), getModuleName(), funcName, param);
    }

    @Override
    public String getModuleName() {
        return "collectsdk";
    }

    @Override
    public String getModuleVersion() {
        return "1.1.3";
    }

    @Override
    public void init(Activity activity, Map<String, String> param, OnModuleListener listener) {
        super.init(activity, param, listener);
        boolean isThroughSea = BCoreUrls.getInstance().isForeign();
        // For a non-foreign setup, init starts nothing; the report waits for the checkPAStatus
        // callback.
        if(isThroughSea){
            BCoreLog.d("DeviceInfo 海外无需判断隐私合规，直接开始初始化");
            if(isReport){
                BCoreLog.d("DeviceInfo 已调用一次上报，防止重复调用");
                return;
            }
            isReport = true;
            CollectHandler.getInstance().report(appId);
            return;
        }
    }

    @Override
    public void onModuleCallback(String funcName, String result) {
        super.onModuleCallback(funcName, result);
        BCoreLog.d("DeviceInfo onModuleCallback funcName:"+funcName+",result:"+result);
        switch (funcName){
            case "checkPAStatus":{
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Only code 1 counts as consent; any other code just logs, and a parse error
                    // is caught and logged.
                    if (jsonObject.getInt("code") == 1) {
                        BCoreLog.d("DeviceInfo onModuleCallback  隐私合规通过，开始初始化");
                        if(isReport){
                            BCoreLog.d("DeviceInfo 已调用一次上报，防止重复调用");
                            return;
                        }
                        isReport = true;
                        CollectHandler.getInstance().report(appId);
                    } else {
                        BCoreLog.d("DeviceInfo onModuleCallback 不同意隐私合规。");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    BCoreLog.d("DeviceInfo onModuleCallback 隐私合规报错了");
                }
                break;
            }
            case "login": {
                try {
                    BCoreLog.d("DeviceInfo onModuleCallback FUNC_LOGIN");
                    // Uses the activity field of the base module. checkToken(false) puts BEGIN
                    // into login mode, so it posts once without the retry cap.
                    if(TextUtils.isEmpty(DeviceInfoUtil.getFingerprintId(mActivity))){
                        BCoreLog.d("登录成功后设备指纹为空，重新上报数据");
                        CollectHandler.getInstance().checkToken(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    BCoreLog.d("DeviceInfo onModuleCallback 登录回调报错");
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        CollectHandler.getInstance().onDestroy();
    }

    private static class InstanceImpl {
        private static final CollectModule mInstance = new CollectModule();

        private InstanceImpl() {
        }
    }
}
