/*
 * Forwards configured game events to Firebase Analytics and copies each one to the SDK's own
 * upload through AdvertHttp. init parses the config JSON, gets FirebaseAnalytics and starts a
 * Remote Config fetch. When the fetch completes, a "will_pay" event is logged if the remote
 * boolean "will_pay" is true and the local config gives it a name. track maps an event id to its
 * configured name and value and sends both. Both paths read the jsonData and mFirebaseAnalytics
 * that init sets, so init must run first. The lifecycle hooks are empty.
 */
package com.elvano.adsdk.firebase;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.elvano.adsdk.base.AdvertHttp;
import com.elvano.adsdk.base.AdvertLogInfo;
import com.elvano.adsdk.util.AdLog;
import com.elvano.adsdk.util.JsonUtil;
import com.elvano.bcore.module.ad.AdvertTemplate;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FrieBaseImplAd extends AdvertTemplate {
    private static FrieBaseImplAd frieBaseImplAd;
    private static String TAG = "FrieBaseImplAd";
    private JSONObject jsonData;
    private FirebaseAnalytics mFirebaseAnalytics;
    private Activity act;

    private FrieBaseImplAd() {
    }

    public static FrieBaseImplAd getInstance() {
        if (frieBaseImplAd == null) {
            frieBaseImplAd = new FrieBaseImplAd();
        }
        return frieBaseImplAd;
    }

    @Override
    public void init(Activity activity, String data) {
        this.act = activity;
        // Empty data means no analytics instance and no remote fetch; later track calls return
        // without sending, because jsonData stays null.
        if (!TextUtils.isEmpty(data)) {
            try {
                jsonData = new JSONObject(data);
                // Assigned only after the JSON parses successfully.
                mFirebaseAnalytics = FirebaseAnalytics.getInstance(act);
                AdLog.d(TAG,"FrieBaseImplAd init success");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            //:---firebase 远程配置---:
            try {
                final FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
                // The listener is registered with act, so the Tasks library removes it when that
                // activity stops.
                mFirebaseRemoteConfig.fetchAndActivate().addOnCompleteListener(act, new OnCompleteListener<Boolean>() {
                    @Override
                    public void onComplete(Task<Boolean> task) {
                        String eventName = null;
                        if(task.isSuccessful()){
                            boolean updated = task.getResult();
                            AdLog.d(TAG,"配置参数更新: "+updated);
                        }else{
                            AdLog.d(TAG,"远程配置获取失败");
                        }
                        // This runs whether or not the fetch succeeded. On failure, getBoolean
                        // reads whatever values are already active, or false by default.
                        JSONObject json = JsonUtil.getConfigData("will_pay",jsonData);
                        if(null!=json){
                            eventName = json.optString("event_name");
                        }else{
                            AdLog.d(TAG,"未配置 will_pay 事件id");
                        }
                        String eventId = "will_pay";
                        // The remote key and the local config key are both "will_pay". The event
                        // fires only when the remote value is true and the local entry has a
                        // non-empty event_name.
                        boolean eventIdValue  = mFirebaseRemoteConfig.getBoolean(eventId);
                        if(eventIdValue){
                            AdLog.d(TAG,"远程配置获取事件id成功, eventId = "+eventId);
                            AdLog.d(TAG,"远程配置事件名称 eventName = "+eventName);
                            if(!TextUtils.isEmpty(eventName)){
                                mFirebaseAnalytics.logEvent(eventName,new Bundle());
                                AdLog.d(TAG,"eventId = will_pay, eventName = "+eventName);
                                // eventName is passed as the value as well, so the uploaded data
                                // has eventValue equal to eventName.
                                AdvertHttp.getCallHttp(AdvertLogInfo.getInstance().toMapParams("FireBase",eventId,eventName,eventName));
                            }
                        }else{
                            AdLog.d(TAG,"远程配置获取事件id失败, eventId = "+eventId);
                        }
                    }
                });
                // This is logged as soon as the listener is registered, before the fetch finishes.
                AdLog.d(TAG,"Firebase 远程配置 success");
            } catch (Exception e) {
                AdLog.d(TAG,"Firebase 远程配置异常");
                e.printStackTrace();
            }
        }
    }

    @Override
    public void track(String eventId, Map<String, String> eventValues) {
        JSONObject eventJsonObj = JsonUtil.getEventData(eventId,jsonData);
        if (eventJsonObj != null) {
            String eventName = eventJsonObj.optString("event_name");
            if (!TextUtils.isEmpty(eventName)) {
                String eventValue = JsonUtil.getEventValue(eventJsonObj, eventValues);
                // The event name is used only when the result is null. An empty string returned
                // from the map is kept and sent as "". Unlike the Facebook path, long values are
                // not Base64-encoded here.
                if (eventValue == null) {
                    eventValue = eventName;
                }
                Bundle bundle = new Bundle();
                bundle.putString("event_value", eventValue);
                //:---- 发送Firebase事件 ----:
                mFirebaseAnalytics.logEvent(eventName, bundle);
                AdLog.d(TAG,"eventId:"+eventId+" ; eventName :"+eventName + "; eventValue:"+eventValue);
                AdvertHttp.getCallHttp(AdvertLogInfo.getInstance().toMapParams("FireBase",eventId,eventName,eventValue));
            }
        }
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }


    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

}
