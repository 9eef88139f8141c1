/*
 * Forwards game events to Facebook App Events and copies each one to the SDK's own upload. init
 * stores the activity and parses the config JSON. track looks the event id up in that config, logs
 * the configured event name with an optional value, flushes, and then passes the same fields to
 * AdvertHttp.getCallHttp. The lifecycle hooks do nothing.
 */
package com.elvano.adsdk.facebook;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.elvano.adsdk.base.AdvertHttp;
import com.elvano.adsdk.base.AdvertLogInfo;
import com.elvano.adsdk.util.AdLog;
import com.elvano.adsdk.util.JsonUtil;
import com.elvano.bcore.module.ad.AdvertTemplate;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookImplAd extends AdvertTemplate {

    /**
     * Created lazily; the private constructor forces callers to go through getInstance.
     */
    private static FacebookImplAd facebookImplAd;
    private static String TAG = "FacebookImplAd";
    private Activity act;
    private JSONObject jsonData;

    private FacebookImplAd() {
    }

    public static FacebookImplAd getInstance() {
        if (facebookImplAd == null) {
            facebookImplAd = new FacebookImplAd();
        }
        return facebookImplAd;
    }

    @Override
    public void init(Activity activity, String data) {
        act = activity;
        // If data is empty, jsonData stays null and the Facebook SDK is not initialised here.
        // Every later track call then finds no event config and sends nothing. A parse failure
        // also skips sdkInitialize.
        if (!TextUtils.isEmpty(data)) {
            try {
                jsonData = new JSONObject(data);
                FacebookSdk.sdkInitialize(act.getApplicationContext());
                AdLog.d(TAG,"FacebookSdk init success");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void track(String eventId, Map<String, String> eventValues) {
        JSONObject eventJsonObj = JsonUtil.getEventData(eventId,jsonData);
        if (eventJsonObj != null) {
            AppEventsLogger logger = AppEventsLogger.newLogger(act);
            String eventName = eventJsonObj.optString("event_name");
            String extendValue = JsonUtil.getEventValue(eventJsonObj,eventValues);
            // Values longer than 10 characters are sent Base64-encoded. For example, "12345678901"
            // (11 characters) is encoded, while "1234567890" is sent as plain text.
            if(!TextUtils.isEmpty(extendValue)&&extendValue.length()>10){
                extendValue = JsonUtil.toBase64fromString(extendValue);
            }
            // An event with no configured name is dropped completely, including the SDK upload.
            if (!TextUtils.isEmpty(eventName)) {
                if(!TextUtils.isEmpty(extendValue)){
                    Bundle params = new Bundle();
                    params.putString("event_value",extendValue);
                    logger.logEvent(eventName, params);
                }else{
                    logger.logEvent(eventName);
                }
                logger.flush();
                AdLog.d(TAG,"eventId:"+eventId+"; eventName:"+eventName+"; eventValue;"+extendValue);
                AdvertHttp.getCallHttp(AdvertLogInfo.getInstance().toMapParams("Facebook",eventId,eventName,extendValue));
            }
        }
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }
}
