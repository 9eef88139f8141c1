package com.elvano.adsdk.appsflyer;

import android.app.Activity;

import com.elvano.adsdk.util.AdLog;
import com.elvano.bcore.module.ad.AdvertTemplate;

import java.util.Map;

/**
 * The AppsFlyer adapter, picked by sdk id "0040007". This build ships no AppsFlyer SDK, so it
 * logs what it is handed.
 */
public class AppsflyerImplAd extends AdvertTemplate {
    private static final String TAG = "AppsflyerImplAd";
    private static AppsflyerImplAd appsflyerImplAd;

    private AppsflyerImplAd() {
    }

    public static AppsflyerImplAd getInstance() {
        if (appsflyerImplAd == null) {
            appsflyerImplAd = new AppsflyerImplAd();
        }
        return appsflyerImplAd;
    }

    @Override
    public void init(Activity activity, String initParam) {
        AdLog.d(TAG, "init: " + initParam);
    }

    @Override
    public void track(String eventId, Map<String, String> params) {
        AdLog.d(TAG, "track: " + eventId + " " + params);
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }
}
