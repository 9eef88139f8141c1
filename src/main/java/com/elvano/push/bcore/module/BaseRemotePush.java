package com.elvano.push.bcore.module;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.elvano.push.bcore.config.YZRequestConfig;

import java.util.Map;

/**
 * Base of a remote push channel, named by the application's push_type meta-data. Each call does
 * nothing unless the channel overrides it.
 */
public abstract class BaseRemotePush {

    public void onApplicationOnCreate(Context base) {
    }

    public void init(Activity activity, YZRequestConfig config) {
    }

    public void registerPush(Map<String, Object> options) {
    }

    public void bindUser(Map<String, Object> options) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onRestart() {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onSaveInstanceState(Bundle outState) {
    }
}
