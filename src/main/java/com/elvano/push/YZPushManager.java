/*
 * Declares the push SDK's calls: application hooks, init for remote push with a request config,
 * initLocal for local push with a listener, forwarding of activity callbacks, and local push
 * entries saved, fetched and deleted by uid. newInstance returns YZPushManagerImpl's shared
 * instance rather than a new object, so every caller works on the same state.
 */
package com.elvano.push;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.elvano.push.bcore.config.YZRequestConfig;
import com.elvano.push.bcore.listener.YZPushListener;

import java.util.Map;

/**
 * The push SDK's entry: one manager for remote and local push, shared by every caller.
 */
public abstract class YZPushManager {

    /**
     * Despite the name, repeated calls all return the same object.
     */
    public static YZPushManager newInstance() {
        return YZPushManagerImpl.getInstance();
    }

    public abstract void attachBaseContext(Application application, Context base);

    public abstract void onApplicationOnCreate(Context base);

    public abstract void init(Activity context, YZRequestConfig config);

    public abstract void initLocal(Activity context, YZPushListener listener);

    public abstract void registerPush(Map<String, Object> map);

    public abstract void bindUser(Map<String, Object> map);

    public abstract void onStart();

    public abstract void onResume();

    public abstract void onRestart();

    public abstract void onNewIntent(Intent newIntent);

    public abstract void onPause();

    public abstract void onStop();

    public abstract void onDestroy();

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    public abstract void onSaveInstanceState(Bundle outState);

    public abstract void savePush(Map<String, Object> map);

    /**
     * fetchPush and deletePush each address a single entry by its int uid, while deleteAllPush
     * takes no key.
     */
    public abstract void fetchPush(int uid);

    public abstract void deletePush(int uid);

    public abstract void deleteAllPush();
}
