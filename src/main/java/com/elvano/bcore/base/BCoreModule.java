package com.elvano.bcore.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import java.util.Map;

/**
 * Base of every BCore module. The manager hands it the application start, init with the game's
 * activity and listener, the calls for it, other modules' results and the activity's events.
 */
public abstract class BCoreModule {
    protected Activity mActivity;
    private OnModuleListener mModuleListener;

    public void attachBaseContext(Application application, Context baseContext, String config) {
    }

    public void appOnCreate(Context context) {
    }

    public void init(Activity activity, Map<String, String> params, OnModuleListener listener) {
        mActivity = activity;
        mModuleListener = listener;
    }

    public abstract Object callFunction(String funcName, Map<String, Object> params);

    public void onModuleCallback(String funcName, String result) {
    }

    public void onStart() {
    }

    public void onRestart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onNewIntent(Intent intent) {
    }

    public Activity getActivity() {
        return mActivity;
    }

    public OnModuleListener getModuleListener() {
        return mModuleListener;
    }

    public abstract String getModuleName();

    public abstract String getModuleVersion();
}
