package com.yz.unity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the text that YzSDK sends to Unity for a module result.
 */
public class YzSDKUtils {

    /**
     * {"module": module, "action": action, "result": result}
     */
    public static String getCallBackJson(String module, String action, String result) {
        JSONObject json = new JSONObject();
        try {
            json.put("module", module);
            json.put("action", action);
            json.put("result", result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
