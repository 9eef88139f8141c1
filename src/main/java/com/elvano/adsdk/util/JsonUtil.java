/*
 * Helpers that read the SDK's per-platform JSON config and the game's event maps. getEventData and
 * getConfigData both look inside the "extr" object: the first for per-event entries, the second
 * for the remote-config section. Each falls back to a JSON string stored under "extend".
 * getEventValue and the two getAdEventValue methods take values from the caller's map. The
 * remaining methods load an asset file as compacted text and convert strings to and from Base64.
 */
package com.elvano.adsdk.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {
    /**
     * getEventData:(获取事件对象)
     */
    public static JSONObject getEventData(String eventId,JSONObject jsonObj) {
        if (TextUtils.isEmpty(eventId)) {
            AdLog.e("getEventData","eventId is null");
            return null;
        }

        if (jsonObj == null) {
            AdLog.e("getEventData","jsonData is null");
            return null;
        }

        // For example, with {"extr":{"purchase":{"event_name":"buy"}}}, eventId "purchase" returns
        // the inner object.
        JSONObject json =  jsonObj.optJSONObject("extr");
        if (json == null) {
            return null;
        }
        //:获取json中key=eventId的值  若为空获取key=extend的值 用eventId作为json key再次获取值
        JSONObject jo = json.optJSONObject(eventId);
        // "extend" holds JSON as a string, which is parsed and searched by the same id. A parse
        // error is only printed, and null is returned through jo.
        if(jo==null){
            try {
                String tmp = json.optString("extend");
                if(!TextUtils.isEmpty(tmp)){
                    JSONObject j = new JSONObject(tmp);
                    return j.optJSONObject(eventId);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jo;
    }

    public static JSONObject getConfigData(String eventId,JSONObject jsonObj) {
        if (TextUtils.isEmpty(eventId)) {
            AdLog.e("getConfigData","eventId is null");
            return null;
        }

        if (jsonObj == null) {
            AdLog.e("getConfigData","jsonData is null");
            return null;
        }

        JSONObject json =  jsonObj.optJSONObject("extr");
        if (json == null) {
            AdLog.e("getConfigData","extr is null");
            return null;
        }
        // "remoteConfig" takes priority; "extend" is read only when "remoteConfig" is missing or
        // empty, so the two sections are never merged.
        String jsonStr = json.optString("remoteConfig");
        if(TextUtils.isEmpty(jsonStr)){
            jsonStr = json.optString("extend");
        }
        try {
            if(!TextUtils.isEmpty(jsonStr)){
                JSONObject configJsonObj = new JSONObject(jsonStr);
                return configJsonObj.optJSONObject(eventId);
            }
        } catch (Exception e) {
            AdLog.d("getConfigData","remoteConfig 参数解析异常 = "+e.getMessage());
            e.printStackTrace();
        }
        return null;
    }

    /**
     * getEventValue:(获取配置的event_value)
     *
     * @param eventValuesKey
     * @return
     */
    public static String getEventValue(JSONObject jsonData,Map<String, String> eventValuesKey) {
        // The value comes from the caller's map; when it is empty there, the configured
        // "event_value" is taken, if the config has one.
        String eventValue = null;
        if (null!=eventValuesKey) {
            eventValue = eventValuesKey.get("event_value");
        }
        // If the map holds "" and the config has no "event_value", the method returns "" rather
        // than null, because optString falls back to the map's value.
        if (TextUtils.isEmpty(eventValue)) {
            if (jsonData != null) {
                eventValue = jsonData.optString("event_value", eventValue);
            }
        }
        return eventValue;
    }

    /**
     * getAdEventValue:(获取透传的event_value)
     *
     * @param eventValuesKey
     * @return
     */
    public static String getAdEventValue(Map<String, String> eventValuesKey) {
        // Reads only the "ad_event_value" entry; there is no config fallback.
        String eventValue = null;
        if (null!=eventValuesKey) {
            eventValue = eventValuesKey.get("ad_event_value");
        }

        return eventValue;
    }

    /*
    获取透传的多个字段的  event_value和值
    * */
    public static void getAdEventValue( Map<String, Object> mParams,Map<String, String> eventValuesKey) {
        String eventValue = null;
        if (null!=eventValuesKey) {
            eventValue = eventValuesKey.get("ad_event_value");
        }
        AdLog.d("JsonUtil","透传多个字段,游戏传递的eventValue: "+eventValue );
        if (!TextUtils.isEmpty(eventValue)) {
            try {
                // The value must be a JSON object string. For example, {"level":"5","coin":"20"}
                // puts level and coin into mParams, replacing entries with the same key. Pairs
                // with an empty key or value are skipped. If parsing fails partway, pairs already
                // added stay in the map.
                JSONObject evJsonObj = new JSONObject(eventValue);
                Iterator iterator=evJsonObj.keys();
                while(iterator.hasNext()){
                    String key = (String) iterator.next();
                    String value = evJsonObj.getString(key);
                    AdLog.d("JsonUtil","key: "+key + " ,value: "+ value );
                    if(!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)){
                        mParams.put(key,value);
                    }
                }
            } catch (Exception e) {
                AdLog.d("JsonUtil","游戏透传多个字段,eventValue解析失败,eventValue是否是json格式" );
            }
        }

    }





    //根据jsonPath读取配置JSON包
    public static String readFileToString(Context context, String jsonPath) {
        // Any read failure is only printed, and whatever was read so far is returned, possibly "".
        String jo = "";
        BufferedReader bf = null;
        try {
            InputStream is = context.getAssets().open(jsonPath);
            bf = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            String line = bf.readLine();
            while (line != null) {
                // readLine drops the line breaks, so lines are joined directly.
                jo += line; //按行读取配置文件
                line = bf.readLine();
            }
            // close is skipped if an exception occurs before this point.
            bf.close();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        jo = jo.replace("\n", "");
        // Removes every space, including spaces inside JSON string values; for example, "a b"
        // becomes "ab".
        jo = jo.replace(" ", "");
        jo = jo.replace("\t", "");
        jo = jo.replace("\r", "");
        AdLog.d("JsonUtil","readFileToString jo=" + jo);
        return jo;
    }

    //:----将字符串转为 Base64 去除换行符 去除空格------:
    public static String toBase64fromString(String value){
        // Base64.DEFAULT wraps the output every 76 characters, so the line breaks are removed here
        // to give a single-line result. getBytes uses the platform default charset.
        return Base64.encodeToString(value.getBytes(),Base64.DEFAULT).replace("\n","").replace(" ","");
    }

    //:----将字符Base64 转为 普通字符------:
    public static String deBase64fromString(String value){
        // Input that is not valid Base64 makes decode throw IllegalArgumentException.
        return new String(Base64.decode(value,Base64.DEFAULT));
    }
}
