/*
 * Sets out what an advert plugin loaded by AdvertHandler must provide. init, track and the four
 * activity callbacks are abstract. Every other hook defaults to a log line, so a plugin overrides
 * only what it uses.
 */
package com.elvano.bcore.module.ad;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.elvano.bcore.base.BCoreLog;

import java.util.Map;

public abstract class AdvertTemplate {
    public abstract void init(Activity activity, String initParam);

    public abstract void track(String trackAction, Map<String, String> params);

    public void appOnCreate(Context context, String advertInfo) {
        BCoreLog.d("appOnCreate");
    }

    public void attachBaseContext(Application application, Context context, String advertInfo) {
        BCoreLog.d("attachBaseContext");
    }

    public abstract void onResume();

    public abstract void onStart();

    public abstract void onPause();

    public abstract void onStop();

    /**
     * AdvertHandler never calls this; the default only logs.
     */
    public void checkPAInit() {
        BCoreLog.d("checkPAInit");
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        BCoreLog.d("onActivityResult");
    }

    public void onNewIntent(Intent intent) {
        BCoreLog.d("onNewIntent");
    }

    /**
     * These three receive the caller's map unchanged from AdvertHandler.
     */
    public void getRecommendLink(final Map<String, Object> data) {
        BCoreLog.d("getRecommendLink");
    }

    public void startCmp(final Map<String, Object> data) {
        BCoreLog.d("startCmp");
    }

    public void getCampaign(final Map<String, Object> data) {
        BCoreLog.d("getCampaign");
    }

}
