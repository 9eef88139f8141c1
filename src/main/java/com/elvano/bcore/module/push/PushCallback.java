package com.elvano.bcore.module.push;

import com.elvano.bcore.base.BCoreLog;
import com.elvano.bcore.base.OnModuleListener;

/**
 * Hands the push plugins' results to the game as the push module's results.
 */
public class PushCallback {
    private static final PushCallback instance = new PushCallback();

    private PushCallback() {
    }

    public static PushCallback getInstance() {
        return instance;
    }

    /**
     * A remote notification that came or was opened.
     */
    public void pushCallback(String json) {
        normalCallback("receiveRemoteNotification", json);
    }

    public void normalCallback(String action, String json) {
        OnModuleListener listener = PushModule.getInstance().getModuleListener();
        if (listener == null) {
            BCoreLog.w("push module not initialised, " + action + " dropped");
            return;
        }
        listener.onModule(PushModule.MODULE_NAME, action, json);
    }
}
