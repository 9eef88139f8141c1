/*
 * Stand-in for the Facebook SDK's CallbackManager (com.facebook), a share and sign-in service that
 * can't be had: the activity's results go to it, and it hands each to the dialog or login that
 * asked with that request code.
 */
package com.facebook;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public class CallbackManager {
    private final Map<Integer, ResultHandler> handlers = new HashMap<>();

    /** What a dialog does with the result of the activity it started. */
    public interface ResultHandler {
        void onActivityResult(int resultCode, Intent data);
    }

    private CallbackManager() {
    }

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    public void registerCallback(int requestCode, ResultHandler handler) {
        handlers.put(requestCode, handler);
    }

    /** True when a dialog took the result. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        ResultHandler handler = handlers.get(requestCode);
        if (handler == null) {
            return false;
        }
        handler.onActivityResult(resultCode, data);
        return true;
    }
}
