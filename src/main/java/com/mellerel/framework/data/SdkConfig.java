package com.mellerel.framework.data;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * The platform's channel SDKs: the "sdk_list" of the entry "yz_sdk" in
 * assets/bcore_module_config.json, each with its "sdk_name", "jar_name" and "sdk_id".
 */
public class SdkConfig {

    private SdkConfig() {
    }

    public static SdkConfig getInstance() {
        return InstanceImpl.mInstance;
    }

    private static class InstanceImpl {
        private static final SdkConfig mInstance = new SdkConfig();
    }

    /**
     * The sdk id of the channel SDK named so (e.g. "google"), or "" when none is.
     */
    public String getSdkIdByName(String sdkName) {
        String sdkId = find("sdk_name", sdkName).getString("sdk_id");
        return sdkId == null ? "" : sdkId;
    }

    /**
     * The entry of the SDK whose class is jarName; empty when none is.
     */
    public Map getMapByName(String jarName) {
        return find("jar_name", jarName);
    }

    private JSONObject find(String key, String value) {
        String platform = PlatformConfig.getInstance().getData("yz_sdk", "");
        JSONArray sdkList = platform.isEmpty() ? null : JSON.parseObject(platform).getJSONArray("sdk_list");
        if (sdkList != null) {
            for (int i = 0; i < sdkList.size(); i++) {
                JSONObject sdk = sdkList.getJSONObject(i);
                if (sdk != null && value != null && value.equals(sdk.getString(key))) {
                    return sdk;
                }
            }
        }
        return new JSONObject();
    }
}
