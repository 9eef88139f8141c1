/*
 * Connects the game to the module manager: init stores the game's listener, sets one shared
 * OnModuleListener on the manager, registers the platform module and hands every registered module
 * the activity. Calls go to the manager by module name and action, and the typed invoke methods
 * convert the Object it returns. Lifecycle and intent events go to each module in the order the
 * manager lists them. The shared listener logs each result, passes it to every module's
 * onModuleCallback and only then to the game, so init must run before any result can reach the
 * game.
 */
package com.mellerel.openapi;

import android.app.Activity;
import android.content.Intent;

import com.elvano.bcore.base.BCoreLog;
import com.elvano.bcore.base.BCoreModule;
import com.elvano.bcore.base.BCoreModuleManager;
import com.elvano.bcore.base.OnModuleListener;
import com.mellerel.bcore.platform.PlatformModule;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

/**
 * The game's entry to the modules: init, calls by module and action, and the activity's events.
 * Every module result goes to the other modules' onModuleCallback and then to the game.
 */
public class MelleRel {
    /**
     * Null until init; results that come before then still reach the modules but not the game.
     */
    private static OnMelleRelListener melleRelListener;

    private static final OnModuleListener moduleListener = new OnModuleListener() {
        @Override
        public void onModule(String moduleName, String funcName, String result) {
            BCoreLog.d("onModule: " + moduleName + ", " + funcName + ", " + result);
            // Every module, the sender included, gets onModuleCallback before the game's listener
            // hears the result.
            forEachModule(module -> module.onModuleCallback(funcName, result));
            if (melleRelListener != null) {
                melleRelListener.onMelleRel(moduleName, funcName, result);
            }
        }
    };

    public static void openLog(boolean open) {
        BCoreLog.setOpenLog(open);
    }

    /**
     * Inits every module with the game's activity; the platform comes last and answers "init".
     */
    public static void init(Activity activity, OnMelleRelListener listener) {
        melleRelListener = listener;
        BCoreModuleManager manager = BCoreModuleManager.getInstance();
        manager.setModuleListener(moduleListener);
        // The platform module is registered here, after MelleRelApplication has registered the
        // configured modules, and not by MelleRelApplication itself.
        manager.register(PlatformModule.MODULE_NAME, PlatformModule.getInstance());
        // Each module gets its own new empty parameter map and the same shared listener the
        // manager holds.
        forEachModule(module -> module.init(activity, new HashMap<String, String>(), moduleListener));
    }

    public static void forbidModule(String module) {
        BCoreModuleManager.getInstance().setModuleForbid(module);
    }

    public static void invoke(String module, String action, Map<String, Object> params) {
        BCoreModuleManager.getInstance().invoke(module, action, params);
    }

    public static String invokeString(String module, String action, Map<String, Object> params) {
        Object result = BCoreModuleManager.getInstance().invoke(module, action, params);
        // A null result stays null instead of becoming the text "null".
        return result == null ? null : result.toString();
    }

    public static int invokeInt(String module, String action, Map<String, Object> params) {
        Object result = BCoreModuleManager.getInstance().invoke(module, action, params);
        if (result instanceof Number) {
            return ((Number) result).intValue();
        }
        // A result that isn't a Number is parsed from its trimmed text, so " 42 " gives 42; null
        // gives 0, and text that isn't an integer throws NumberFormatException.
        return result == null ? 0 : Integer.parseInt(result.toString().trim());
    }

    public static boolean invokeBool(String module, String action, Map<String, Object> params) {
        Object result = BCoreModuleManager.getInstance().invoke(module, action, params);
        if (result instanceof Boolean) {
            return (Boolean) result;
        }
        // Only "true" in any case counts as true: "TRUE" gives true, while "yes" and null give
        // false.
        return result != null && Boolean.parseBoolean(result.toString().trim());
    }

    public static float invokeFloat(String module, String action, Map<String, Object> params) {
        Object result = BCoreModuleManager.getInstance().invoke(module, action, params);
        if (result instanceof Number) {
            return ((Number) result).floatValue();
        }
        // Null gives 0f; other results are parsed from their trimmed text, so "1.5" gives 1.5 and
        // "abc" throws NumberFormatException.
        return result == null ? 0f : Float.parseFloat(result.toString().trim());
    }

    public static void onStart() {
        forEachModule(BCoreModule::onStart);
    }

    public static void onRestart() {
        forEachModule(BCoreModule::onRestart);
    }

    public static void onResume() {
        forEachModule(BCoreModule::onResume);
    }

    public static void onPause() {
        forEachModule(BCoreModule::onPause);
    }

    public static void onStop() {
        forEachModule(BCoreModule::onStop);
    }

    public static void onDestroy() {
        forEachModule(BCoreModule::onDestroy);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        forEachModule(module -> module.onActivityResult(requestCode, resultCode, data));
    }

    public static void onNewIntent(Intent intent) {
        forEachModule(module -> module.onNewIntent(intent));
    }

    private static void forEachModule(Consumer<BCoreModule> call) {
        // The manager's list is read on every call, so modules registered after init are reached
        // too.
        for (BCoreModule module : BCoreModuleManager.getInstance().getModules()) {
            call.accept(module);
        }
    }
}
