/*
 * Relays game events to AppsFlyer. init keeps the activity, parses the event config and starts the
 * AppsFlyer SDK. track looks up each event id in that config, sends the mapped event name with its
 * values to AppsFlyer, and passes a log of the event to AdvertHttp. track depends on the activity
 * and config that init stored, and the lifecycle hooks do nothing.
 */
package com.elvano.adsdk.appsflyer;

import android.app.Activity;
import android.text.TextUtils;

import com.appsflyer.AppsFlyerLib;
import com.elvano.adsdk.base.AdvertHttp;
import com.elvano.adsdk.base.AdvertLogInfo;
import com.elvano.adsdk.util.AdLog;
import com.elvano.adsdk.util.JsonUtil;
import com.elvano.bcore.module.ad.AdvertTemplate;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The AppsFlyer adapter. The event's value and the fields the game passes through in
 * "ad_event_value" go to AppsFlyer as its event values.
 */
public class AppsflyerImplAd extends AdvertTemplate {
    private static final String TAG = "AppsflyerImplAd";
    /**
     * Created on the first getInstance call and returned on every later one.
     */
    private static AppsflyerImplAd appsflyerImplAd;
    private Activity act;
    /**
     * Set only by a successful parse in init, and stays null if init got empty or unparsable data.
     */
    private JSONObject jsonData;

    private AppsflyerImplAd() {
    }

    public static AppsflyerImplAd getInstance() {
        if (appsflyerImplAd == null) {
            appsflyerImplAd = new AppsflyerImplAd();
        }
        return appsflyerImplAd;
    }

    @Override
    public void init(Activity activity, String data) {
        act = activity;
        // With empty data, jsonData stays null and AppsFlyer is never started. A JSONException
        // also skips the start, because start comes after the parse.
        if (!TextUtils.isEmpty(data)) {
            try {
                jsonData = new JSONObject(data);
                AppsFlyerLib.getInstance().start(act);
                AdLog.d(TAG, "AppsFlyer init success");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void track(String eventId, Map<String, String> eventValues) {
        // The config entry for this event id. Null means the id is not configured, and nothing is
        // sent or logged.
        JSONObject eventJsonObj = JsonUtil.getEventData(eventId, jsonData);
        if (eventJsonObj != null) {
            String eventName = eventJsonObj.optString("event_name");
            // Entries without an event_name are skipped entirely.
            if (!TextUtils.isEmpty(eventName)) {
                String eventValue = JsonUtil.getEventValue(eventJsonObj, eventValues);
                Map<String, Object> values = new HashMap<>();
                // The "event_value" key goes in only when JsonUtil produced a non-empty string, so
                // AppsFlyer never gets an empty event_value.
                if (!TextUtils.isEmpty(eventValue)) {
                    values.put("event_value", eventValue);
                }
                // Called after event_value is set and before logEvent, so whatever JsonUtil adds
                // from the caller's map goes out with the event.
                JsonUtil.getAdEventValue(values, eventValues);
                AppsFlyerLib.getInstance().logEvent(act, eventName, values);
                AdLog.d(TAG, "eventId:" + eventId + "; eventName:" + eventName + "; eventValue:" + eventValue);
                // The upload names the channel "AppsFlyer" with the id, name and value. AdvertHttp
                // drops it while its log switch is off.
                AdvertHttp.getCallHttp(AdvertLogInfo.getInstance().toMapParams("AppsFlyer", eventId, eventName, eventValue));
            }
        }
    }

    /**
     * The lifecycle hooks are empty.
     */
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
