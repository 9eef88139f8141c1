package com.elvano.bcore.module.social;

import com.elvano.bcore.base.BCoreLog;
import com.elvano.bcore.base.OnModuleListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hands the social plugins' results to the game as the social module's results:
 * {"code":..,"msg":..,"data":..}, data left out when there is none.
 */
public class SocialCallback {

    private SocialCallback() {
    }

    public static void normal(String funcName, int code, String msg) {
        normal(funcName, code, msg, (Object) null);
    }

    /**
     * data is a JSONObject, or a String that is put in as it is.
     */
    public static void normal(String funcName, int code, String msg, Object data) {
        OnModuleListener listener = SocialModule.getInstance().getModuleListener();
        if (listener == null) {
            BCoreLog.w("social module not initialised, " + funcName + " dropped");
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("code", code);
            json.put("msg", msg);
            json.putOpt("data", data);
        } catch (JSONException e) {
            BCoreLog.w("social result " + funcName + ": " + e.getMessage());
        }
        listener.onModule(SocialModule.MODULE_NAME, funcName, json.toString());
    }
}
