package com.elvano.bcore.module.push;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import java.util.Map;

/**
 * Base of each push plugin named by a jar_name entry of the push module's "sdk_list". It gets its
 * own list entry as JSON text, the game's activity and the activity's events; its public
 * methods taking a Map are the module's actions.
 */
public abstract class PushTemplate {

    public void attachBaseContext(Application app, Context context, String params) {
    }

    public void init(Activity activity, Map<String, String> maps) {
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

    public void onNewIntent(Intent intent) {
    }
}
