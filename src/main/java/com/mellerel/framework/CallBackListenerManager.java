package com.mellerel.framework;

import com.alibaba.fastjson.JSONObject;
import com.elvano.bcore.base.BCoreLog;
import com.elvano.bcore.base.BCoreModuleManager;
import com.elvano.bcore.base.OnModuleListener;
import com.mellerel.bcore.platform.PlatformModule;

/**
 * Sends the platform's results to the game as messages of the module "platform", through the
 * modules' listener that MelleRel.init set: "getOrderId", "pay" and "login", each
 * {"code": status, "msg": ...} (with "data" for an order id).
 */
public class CallBackListenerManager {

    private CallBackListenerManager() {
    }

    public static CallBackListenerManager getInstance() {
        return InstanceImpl.mInstance;
    }

    private static class InstanceImpl {
        private static final CallBackListenerManager mInstance = new CallBackListenerManager();
    }

    /**
     * The platform's order id for a payment, and the order id a channel SDK pays it under.
     */
    public void callGetOrderIdSuccessResult(String platformOrderId, int status, String sdkOrderId) {
        JSONObject data = new JSONObject();
        data.put("order_id", platformOrderId);
        data.put("sdk_order_id", sdkOrderId);
        JSONObject result = result("success", status);
        result.put("data", data);
        send("getOrderId", result);
    }

    public void callPayResult(String msg, int status) {
        send("pay", result(msg, status));
    }

    public void callLoginResult(String msg, int status) {
        send("login", result(msg, status));
    }

    private static JSONObject result(String msg, int status) {
        JSONObject result = new JSONObject();
        result.put("code", status);
        result.put("msg", msg);
        return result;
    }

    private static void send(String action, JSONObject result) {
        OnModuleListener listener = BCoreModuleManager.getInstance().getModuleListener();
        if (listener == null) {
            BCoreLog.w("platform " + action + " before MelleRel.init, not sent: " + result);
            return;
        }
        listener.onModule(PlatformModule.MODULE_NAME, action, result.toJSONString());
    }
}
