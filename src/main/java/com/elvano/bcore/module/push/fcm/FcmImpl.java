/*
 * Connects a YZPushManager to the RemotePushBase module lifecycle for remote notifications.
 * attachBaseContext reads appid and appkey from its JSON params and asks the "config" module for a
 * game id. init then packs these, plus an opid read from the bundled bcore_module_config.json
 * asset, into a YZRequestConfig that carries the result listener. Notifications that arrive before
 * registerPush are held in callResult and delivered when it runs; after that they go straight to
 * PushCallback. Each lifecycle callback runs the base class first, then forwards to pushManager.
 */
package com.elvano.bcore.module.push.fcm;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.elvano.bcore.base.BCoreLog;
import com.elvano.bcore.base.BCoreModuleManager;
import com.elvano.bcore.module.push.PushCallback;
import com.elvano.bcore.module.push.RemotePushBase;
import com.elvano.push.YZPushManager;
import com.elvano.push.bcore.config.YZRequestConfig;
import com.elvano.push.bcore.listener.YZPushListener;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FcmImpl extends RemotePushBase {

    private static FcmImpl instance;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static FcmImpl getInstance(){
        if(instance==null){
            instance = new FcmImpl();
        }
        return instance;
    }

    private YZPushManager pushManager = YZPushManager.newInstance();
    private String appid;
    private String appkey;
    private String gameid;

    private YZPushListener mListener = new YZPushListener() {
        @Override
        public void onResult(String funcName, String json) {
            BCoreLog.d("onResult:" + funcName + "    result:" + json);
            switch (funcName){
                case "receiveRemoteNotification":
                    // Hold the notification until registerPush has been called
                    if(isRegister){
                        PushCallback.getInstance().pushCallback(json);
                    }else{
                        // Only the latest early notification is kept: a second one arriving before
                        // registerPush overwrites the first.
                        callResult = json;
                    }
                    break;
            }
        }
    };

    /**
     * Set to true by registerPush and never reset in this class; the listener checks it to decide
     * between delivering and storing.
     */
    private boolean isRegister;
    private String callResult;

    @Override
    public void attachBaseContext(Application app, Context context, String params) {
        super.attachBaseContext(app, context, params);
        // If params is not valid JSON or lacks appid or appkey, the error is only logged, and any
        // field not yet assigned keeps its earlier value (null on the first call).
        try{
            JSONObject json = new JSONObject(params);
            appid = json.getString("appid");
            appkey = json.getString("appkey");

            Map<String,Object> map = new HashMap<>();
            map.put("key","yz_game_id");
            // The game id comes from another module through the module manager's invoke, with the
            // lookup key passed in a map, and the result is cast to String.
            gameid = (String) BCoreModuleManager.getInstance().invoke("config","getValue",map);

            BCoreLog.d("appid:"+appid+"   gameid:"+gameid);
        }catch (JSONException e){
            BCoreLog.d("push config error:"+e.getMessage());
        }
        // Runs even when parsing failed, so the push manager always receives the application and
        // context.
        pushManager.attachBaseContext(app,context);
    }

    @Override
    public void init(Activity activity,Map<String,String> maps) {
        super.init(activity,maps);

        // Depends on attachBaseContext having run first; otherwise appid, appkey and gameid are
        // still null here.
        YZRequestConfig config = new YZRequestConfig();
        config.setAppid(appid);
        config.setAppkey(appkey);
        config.setGameid(gameid);
        config.setOpid(getOpid(activity));
        config.setmListener(mListener);

        YZPushManager.newInstance().init(activity,config);
    }

    @Override
    public void bindUser(Map<String,Object> maps){
        pushManager.bindUser(maps);
    }

    @Override
    public void registerPush(Map<String,Object> maps) {

        super.registerPush(maps);

        // Delivers the notification held from before registration, then clears it so it is sent
        // only once.
        if(callResult!=null){
            PushCallback.getInstance().pushCallback(callResult);
            callResult = null;
        }

        // From here on, the listener forwards notifications directly instead of storing them.
        isRegister = true;

        pushManager.registerPush(maps);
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
     * Follows yz_sdk.sdk_list[0].extr.opid in the asset JSON, so
     * {"yz_sdk":{"sdk_list":[{"extr":{"opid":"12"}}]}} yields "12". If the asset is empty or
     * missing, or any key, index or type along that path fails, the result is "0".
     */
    private String getOpid(Context context){
        String opid = "";
        String json = readFileToString(context,"bcore_module_config.json");
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONArray jsonArray = new JSONObject(json).getJSONObject("yz_sdk").getJSONArray("sdk_list");
                opid = ((JSONObject) jsonArray.get(0)).getJSONObject("extr").getString("opid");
            } catch (Exception e) {
                e.printStackTrace();
                opid = "0";
            }
        } else {
            opid = "0";
        }
        return opid;
    }

    /**
     * Any exception is swallowed and whatever was read so far is returned, so a missing asset
     * gives an empty string, which getOpid turns into "0".
     */
    private static String readFileToString(Context context, String fileName) {
        AssetManager assetManager = null;
        InputStream inputStream = null;
        BufferedReader bufferedReader = null;
        StringBuffer sb = new StringBuffer();
        try {
            assetManager = context.getAssets();
            inputStream = assetManager.open(fileName);
            bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
            sb.append(bufferedReader.readLine());
            // Lines are joined with no separator; JSON still parses because line breaks are only
            // whitespace to it.
            while (bufferedReader.ready()) {
                String text = bufferedReader.readLine();
                if (text == null) {
                    text = "";
                }
                sb.append(text);
            }
            bufferedReader.close();
            inputStream.close();
        } catch (Exception e) {
        }
        return sb.toString();
    }

}
