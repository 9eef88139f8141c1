package com.elvano.bcore.module.social;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import java.util.Map;

/**
 * Base of each social plugin named by a jar_name entry of the social module's "sdk_list". It gets
 * its own list entry as JSON text, the game's activity, the activity's events and the other
 * modules' results; its public methods taking a Map whose names start with its prefix are the
 * module's actions.
 */
public abstract class SocialBase {

    public void attachBaseContext(Application application, Context context, String channelConfig) {
    }

    public void init(Activity activity, Map<String, String> config) {
    }

    public void onModuleCallback(String funcName, String result) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    /**
     * The start of the names of this plugin's actions.
     */
    public abstract String getFuncPrefix();
}
