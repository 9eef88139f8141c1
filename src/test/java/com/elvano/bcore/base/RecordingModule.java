/*
 * Records each call the manager hands this module as a line of text in calls, in the order the
 * calls arrive, so a test can compare exactly what reached a module. callFunction returns null
 * every time, and the CopyOnWriteArrayList lets other threads record calls while a test reads the
 * list.
 */
package com.elvano.bcore.base;

import android.content.Intent;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Test helper: a module that records every call the manager hands it.
 */
public class RecordingModule extends BCoreModule {
    public final List<String> calls = new CopyOnWriteArrayList<>();

    @Override
    public Object callFunction(String funcName, Map<String, Object> params) {
        // The params show through the map's toString, so their order is whatever the given map's
        // order is.
        calls.add(funcName + " " + params);
        return null;
    }

    @Override
    public void onModuleCallback(String funcName, String result) {
        calls.add("onModuleCallback " + funcName);
    }

    @Override
    public void onStart() {
        calls.add("onStart");
    }

    @Override
    public void onRestart() {
        calls.add("onRestart");
    }

    @Override
    public void onResume() {
        calls.add("onResume");
    }

    @Override
    public void onPause() {
        calls.add("onPause");
    }

    @Override
    public void onStop() {
        calls.add("onStop");
    }

    @Override
    public void onDestroy() {
        calls.add("onDestroy");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        calls.add("onActivityResult " + requestCode + " " + resultCode);
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Only the intent's action is kept; an intent without one is recorded as "onNewIntent
        // null".
        calls.add("onNewIntent " + intent.getAction());
    }

    @Override
    public String getModuleName() {
        return "recorder";
    }

    @Override
    public String getModuleVersion() {
        return "0";
    }
}
