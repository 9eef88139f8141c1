/*
 * Defines what each plugin named in sdk_list must implement. init, showAdRealize and the five
 * lifecycle methods are abstract. preLoadAd, appOnCreate, attachBaseContext, onActivityResult and
 * onNewIntent have defaults that do nothing or only log.
 */
package com.elvano.bcore.module.adrealize;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.elvano.bcore.base.BCoreLog;

import java.util.Map;

public abstract class AdRealizeTemplate {
    public abstract void init(Activity activity, String initParam);
    
    public abstract void showAdRealize(Map<String, String> params);

    /**
     * Empty by default, so a plugin that does not preload needs no override.
     */
    public void preLoadAd(Map<String, String> params) {

    }

    public void appOnCreate(Context context, String advertInfo) {
        BCoreLog.d("appOnCreate");
    }

    /**
     * advertInfo is this plugin's own sdk_list entry, not the whole config.
     */
    public void attachBaseContext(Application application, Context context, String advertInfo) {
        BCoreLog.d("attachBaseContext");
    }

    public abstract void onResume();

    public abstract void onStart();

    public abstract void onPause();

    public abstract void onDestroy();

    public abstract void onStop();

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        BCoreLog.d("onActivityResult");
    }

    public void onNewIntent(Intent intent) {
        BCoreLog.d("onNewIntent");
    }

}
