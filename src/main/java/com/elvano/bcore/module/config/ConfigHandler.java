/*
 * Process-wide configuration store. initConfigFile reads bcore_config.json and then
 * bcore_module_config.json through AppUtils.readFileToString. It keeps plain key/value pairs in
 * mBaseInfo and returns the module sections keyed by module_name. attachBaseContext later merges
 * sdk_list fields into mBaseInfo, which getConfigInfo, getValue and getGameId read.
 * attachBaseContext writes into mBaseInfo without a null check, so initConfigFile must have parsed
 * the base file first.
 */
package com.elvano.bcore.module.config;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.elvano.bcore.base.BCoreLog;
import com.elvano.bcore.utils.AppUtils;
import com.elvano.bcore.utils.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class ConfigHandler {
    /**
     * Assigned on the first parse of bcore_config.json, even when that parse yields an empty map,
     * and never cleared afterwards.
     */
    private Map<String, String>     mBaseInfo;
    /**
     * Taken from the first sdk_list entry's extr.opid, or set to "0" when any step of that path is
     * missing.
     */
    private String opId;
    private String gameId;

    private ConfigHandler() {
    }

    /**
     * ConfigHandler
     * 
     * @return ConfigHandler
     */
    public static final ConfigHandler getInstance() {
        return InstanceImpl.mInstance;
    }

    /**
     * The JVM initializes this holder class on the first getInstance call, and class
     * initialization runs once, so exactly one handler is ever built.
     */
    private static class InstanceImpl {
        private static final ConfigHandler mInstance = new ConfigHandler();
    }

    public Map<String, JSONObject> initConfigFile(Context context) {
        BCoreLog.d("read file start");
        Map<String, JSONObject> modules = new HashMap<>();
        // Acts as a run-once guard: after mBaseInfo is set, every later call returns an empty map,
        // so only the first caller receives the module configs.
        if (mBaseInfo != null) {
            BCoreLog.d("init file success");
            return modules;
        }

        String readFileContent = AppUtils.readFileToString(context, "bcore_config.json");
        if (TextUtils.isEmpty(readFileContent)) {
            BCoreLog.e("init config file failed, file is empty, please check file bcore_config.json");
            return modules;
        }
        // getConfigInfo reads entries back as String, so top-level values in this file are
        // expected to be strings.
        mBaseInfo = JSON.parseObject(readFileContent, HashMap.class);
        BCoreLog.v("baseInfo: " + mBaseInfo);
        if (mBaseInfo == null || mBaseInfo.isEmpty()) {
            BCoreLog.e("init config file failed, convert wrong, please check file bcore_config.json");
            BCoreLog.e("file content: " + readFileContent);
            return modules;
        }

        BCoreLog.d("read config file end");

        String moduleReadFileContent = AppUtils.readFileToString(context, "bcore_module_config.json");
        if (TextUtils.isEmpty(moduleReadFileContent)) {
            BCoreLog.e("init module config file failed, file is empty, please check file bcore_module_config.json");
            return modules;
        }

        // Derived only while opId is empty. For example,
        // {"yz_sdk":{"sdk_list":[{"extr":{"opid":"12"}}]}} gives "12", and a missing level or an
        // empty list throws, which yields "0".
        if (TextUtils.isEmpty(opId)) {
            try {
                org.json.JSONArray sdkList = new org.json.JSONObject(moduleReadFileContent)
                        .getJSONObject("yz_sdk").getJSONArray("sdk_list");
                opId = sdkList.getJSONObject(0).getJSONObject("extr").getString("opid");
            }catch (Exception e){
                e.printStackTrace();
                opId = "0";
            }
        }

        JSONObject modulesInfo = JSON.parseObject(moduleReadFileContent);
        BCoreLog.v("modulesInfo: " + modulesInfo);
        if (modulesInfo == null || modulesInfo.isEmpty()) {
            BCoreLog.e("init module config file failed, convert wrong, please check file bcore_module_config.json");
            BCoreLog.e("file content: " + moduleReadFileContent);
            return modules;
        }

        for (Map.Entry<String, Object> entry : modulesInfo.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            BCoreLog.v("key: " + key + ", value: " + value);
            if (value == null) {
                BCoreLog.w("key: " + key + ", value is empty");
                continue;
            }
            // A JSON object with module_name becomes a module keyed by that name, and a later
            // section with the same name replaces an earlier one. Any other value, including an
            // object without module_name, is stored as its text in mBaseInfo, so a yz_sdk object
            // is kept as JSON text under yz_sdk.
            if (value instanceof JSONObject) {
                JSONObject moduleMap = JSON.parseObject(value.toString());
                if (moduleMap.containsKey("module_name")) {
                    String moduleName = moduleMap.getString("module_name");
                    BCoreLog.d("module: " + moduleName + " read success");
                    modules.put(moduleName, moduleMap);
                } else {
                    BCoreLog.d("key: " + key + " read success");
                    mBaseInfo.put(key, value.toString());
                }
            } else {
                BCoreLog.d("key: " + key + " read success");
                mBaseInfo.put(key, value.toString());
            }
        }
        // Returning here skips ConfigVersion, so sp_version is read only when at least one module
        // section was found.
        if (modules.isEmpty()) {
            BCoreLog.e("init module config file failed, no module, please check file bcore_module_config.json");
            return modules;
        }
        BCoreLog.d("init module config file end");
        BCoreLog.d("module count " + modules.size());

        ConfigVersion.getInstance().init(AppUtils.readFileToString(context, "sp_version"));
        BCoreLog.d("init config file end");
        return modules;
    }

    /**
     * Expects text like {"sdk_list":[{...}]}. Each object entry is flattened by
     * StringUtil.jsonToMap and merged, so later entries overwrite the same keys from earlier
     * entries and from the files. Entries that are not objects are skipped.
     */
    public void attachBaseContext(String configModuleConfig) {
        if (TextUtils.isEmpty(configModuleConfig)) {
            return;
        }
        JSONObject jsonObject = JSON.parseObject(configModuleConfig);
        JSONArray jsonArray = jsonObject.getJSONArray("sdk_list");
        if (jsonArray == null || jsonArray.isEmpty()) {
            BCoreLog.w("config module content is empty,");
            return;
        }
        for (Object object : jsonArray) {
            if (object == null) {
                continue;
            }
            if (!(object instanceof JSONObject)) {
                continue;
            }
            JSONObject jObject = JSON.parseObject(object.toString());
            Map<String, String> params = StringUtil.jsonToMap(jObject);
            mBaseInfo.putAll(params);
        }
    }

    /**
     * Reached through ConfigModule.callFunction. A missing key parameter gives null, while a key
     * with no stored value gives an empty string.
     */
    public String getValue(Map<String, Object> params) {
        BCoreLog.d("getValue");
        if (params == null || params.get("key") == null) {
            BCoreLog.w("getValue failed, please put key");
            return null;
        }
        String key = StringUtil.toString(params.get("key"));
        String value = getConfigInfo(key, "");
        BCoreLog.d(key + "=" + value);
        return value;
    }

    /**
     * An empty stored value counts as missing, so "yz_game_id":"" returns defaultValue, and so
     * does any call made before mBaseInfo is set.
     */
    public String getConfigInfo(String key, String defaultValue) {
        String value = mBaseInfo != null ? mBaseInfo.get(key) : null;
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        return value;
    }

    public String getGameId() {
        // Only a non-empty result is cached; an empty one is looked up again on the next call, so
        // a value merged later by attachBaseContext is still picked up.
        if (TextUtils.isEmpty(gameId)){
            gameId = getConfigInfo("yz_game_id", "");
        }
        return gameId;
    }

    /**
     * Null until initConfigFile has parsed bcore_config.json and found bcore_module_config.json
     * non-empty.
     */
    public String getOpId() {
        return opId;
    }
}
