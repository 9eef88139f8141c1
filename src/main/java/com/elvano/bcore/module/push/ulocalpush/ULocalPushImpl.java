/*
 * Connects YZPushManager's local (on-device) notifications to the LocalPushBase module. init hands
 * the listener to initLocal, and the listener relays four result names to
 * PushCallback.normalCallback unchanged. Both add methods pass their params to savePush. fetch and
 * delete first parse an integer "identifier"; if that fails, they send an error JSON with code 0
 * through PushCallback under their own function name. Each lifecycle callback runs the base class
 * first, then forwards to pushManager.
 */
package com.elvano.bcore.module.push.ulocalpush;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.elvano.bcore.base.BCoreLog;
import com.elvano.bcore.module.push.LocalPushBase;
import com.elvano.bcore.module.push.PushCallback;
import com.elvano.push.YZPushManager;
import com.elvano.push.bcore.listener.YZPushListener;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ULocalPushImpl extends LocalPushBase {

    /**
     * Holder-class singleton: the JVM creates mInstance once, when getInstance first touches
     * InstanceImpl.
     */
    private static class InstanceImpl{
        private static ULocalPushImpl mInstance = new ULocalPushImpl();
    }

    private ULocalPushImpl(){}

    public static ULocalPushImpl getInstance(){
        return InstanceImpl.mInstance;
    }

    private YZPushManager pushManager = YZPushManager.newInstance();
    private YZPushListener mListener = new YZPushListener() {
        @Override
        public void onResult(String funcName, String json) {
            BCoreLog.d("onResult:" + funcName + "    result:" + json);
            // Each recognised funcName is passed through as the callback name. Any other name is
            // only logged. Both addLocalNotification and addLocalNotifcation are routed, to match
            // the two add methods below.
            switch (funcName){
                case "receiveLocalNotification":
                    PushCallback.getInstance().normalCallback("receiveLocalNotification",json);
                    break;
                case "addLocalNotification":
                    PushCallback.getInstance().normalCallback("addLocalNotification",json);
                    break;
                case "fetchLocalNotification":
                    PushCallback.getInstance().normalCallback("fetchLocalNotification",json);
                    break;
                case "addLocalNotifcation":
                    PushCallback.getInstance().normalCallback("addLocalNotifcation",json);
                    break;
            }
        }
    };

    @Override
    public void attachBaseContext(Application app, Context context, String params) {
        super.attachBaseContext(app, context, params);

        pushManager.attachBaseContext(app,context);

    }

    @Override
    public void init(Activity activity,Map<String,String> maps) {
        super.init(activity,maps);

        // Local push needs only the activity and the listener; no app ids or config object are
        // passed, unlike the remote module.
        YZPushManager.newInstance().initLocal(activity, mListener);

    }

    @Override
    public void onStart() {
        super.onStart();
        pushManager.onStart();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        pushManager.onNewIntent(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        pushManager.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        pushManager.onPause();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        pushManager.onRestart();
    }

    @Override
    public void onResume() {
        super.onResume();
        pushManager.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        pushManager.onStop();
    }

    /**
     追加本地推送消息
     */
    @Override
    public void addLocalNotifcation(Map<String, Object> params) {
        super.addLocalNotifcation(params);
        // Both add variants hand the params map unchanged to savePush, so they behave the same
        // here.
        pushManager.savePush(params);
    }

    @Override
    public void addLocalNotification(Map<String, Object> params) {
        super.addLocalNotification(params);
        pushManager.savePush(params);
    }

    @Override
    public void fetchLocalNotification(Map<String, Object> params) {
        super.fetchLocalNotification(params);

        int identifier = 0;
        try{
            // Identifier "7" or Integer 7 both parse to 7. A missing key throws
            // NullPointerException on toString, and a value such as "abc" throws
            // NumberFormatException; either way the catch below reports the failure.
            identifier = Integer.parseInt(params.get("identifier").toString());

            pushManager.fetchPush(identifier);
        }catch (Exception e){
            BCoreLog.e("fetch error:" + e.getMessage());

            // Failure payload: code 0, an error message and empty data. A successful fetch reports
            // back through the listener instead.
            JSONObject json = new JSONObject();
            try {
                json.put("code", 0);
                json.put("msg", "参数有误");
                json.put("data", "");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }

            PushCallback.getInstance().normalCallback("fetchLocalNotification",json.toString());

        }
    }

    @Override
    public void deleteLocalNotification(Map<String, Object> params) {
        super.deleteLocalNotification(params);

        int identifier = 0;
        try{
            // Same parsing rules as fetch. The listener has no deleteLocalNotification case, so
            // this failure path is the only deleteLocalNotification callback in this class.
            identifier = Integer.parseInt(params.get("identifier").toString());

            pushManager.deletePush(identifier);

        }catch (Exception e){

            BCoreLog.e("delete error:" + e.getMessage());

            JSONObject json = new JSONObject();
            try {
                json.put("code", 0);
                json.put("msg", "参数有误");
                json.put("data", "");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }

            PushCallback.getInstance().normalCallback("deleteLocalNotification",json.toString());

        }

    }

    @Override
    public void deleteAllLocalNotifications(Map<String, Object> params) {
        super.deleteAllLocalNotifications(params);
        // Takes no identifier; all saved local pushes are removed, and no callback is sent from
        // this method.
        pushManager.deleteAllPush();
    }
}
