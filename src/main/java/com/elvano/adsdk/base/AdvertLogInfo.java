/*
 * Decides whether event logs are uploaded and builds the parameter map that each upload carries.
 * Two independent checks can turn AdvertHttp.logSwitch on: isLogSwitch reads the "extend3" config
 * value through MelleRel, and initAdLog reads a column from an external content provider. Neither
 * check ever sets the switch back to false. toMapParams packs one event into a JSON "data" string,
 * together with the platform, a device description and the package name; the package name comes
 * lazily from the same config call and is kept in a static field.
 */
package com.elvano.adsdk.base;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.mellerel.openapi.MelleRel;
import com.elvano.adsdk.util.AdLog;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class AdvertLogInfo{
    private static final String PROVIDER_URI = "content://com.elvano.bcore.control/info/1";
    private static final String PROVIDER_COL = "bcore_log";
    /**
     * Holds the single instance. num is drawn only when that instance is first created, so every
     * map built afterwards carries the same number, in the range 0..99.
     */
    private static AdvertLogInfo info;
    /**
     * Package name shared by all calls. getPackage fills it during toMapParams whenever it is
     * still null or empty.
     */
    private static String packageName;
    private static int num;

    public static AdvertLogInfo getInstance(){
        if (info == null) {
            info =  new AdvertLogInfo();
            num = new Random().nextInt(100);
        }
        return info;
    }

    /**
     * isLogSwitch:获取配置(是否上传游戏日志).
     * 若为 "adDebug" 开启上传
     * extend3=adDebug
     *
     */
    public static void isLogSwitch(Activity act) {
        Map<String,Object> dataMap = new HashMap<>();
        dataMap.put("key","extend3");
        String value = MelleRel.invokeString("config", "getValue", dataMap);
        String logControl=null;
        // Only the text before the first "|" counts. For example, "adDebug|x" gives "adDebug", a
        // value without "|" is used whole, and "|adDebug" gives an empty first part, so the switch
        // stays off.
        if(null!=value
                &&!value.equals("")){
            if(value.contains("|")){
                String [] values = value.split("\\|");
                if(values.length>=1){
                    logControl = values[0];
                }
            }else {
                logControl=value;
            }
        }
        if(null!=logControl
                &&!value.equals("")){
            // The match is exact and case-sensitive; any other value leaves the switch as it was.
            if(logControl.equals("adDebug")){
                AdLog.i("LogTool","开启日志上传");
                AdvertHttp.logSwitch = true;
            }
        }
    }

    public static void initAdLog(Context act){
        String logControl = null;
        Cursor cursor = null;
        ContentResolver resolver = act.getContentResolver();
        // A failed query is only logged. The cursor then stays null and the switch is left
        // untouched.
        try {
            Uri uri = Uri.parse(PROVIDER_URI);
            cursor = resolver.query(uri,null,null,null,null);
        } catch (Exception e) {
            AdLog.w("读取外部控制数据","init client log Exception: " + e.toString());
        }
        if (cursor != null && cursor.getCount() > 0) {
            // Only the first row is read. "all" may appear anywhere in the value, so a value such
            // as "debug_all" also turns uploads on.
            if (cursor.moveToNext()) {
                logControl = cursor.getString(cursor.getColumnIndex(PROVIDER_COL));
            }
            AdLog.i("initAdLog","ad logcontrol info: " + logControl);
            if (!TextUtils.isEmpty(logControl) && logControl.contains("all")) {
                AdLog.i("initAdLog","开启日志上传");
                AdvertHttp.logSwitch = true;
            }
        }
        // The cursor is closed whether or not a row was read.
        if (cursor != null) {
            cursor.close();
        }
    }

    private void getPackage(){
        Map<String,Object> dataMap = new HashMap<>();
        dataMap.put("key","packagename");
        packageName = MelleRel.invokeString("config", "getValue", dataMap);
    }


    /*
     * eventId 事件id
     * eventName 事件name
     * eventValue 事件值
     * 将上传的内容转为map形式
     *      plantform  平台  FireBase  Facebook ..
     *      data   事件参数  json形式
     *      package 包名
     *      device
     * */
    public Map<String, String> toMapParams(String plantform, String eventId, String eventName, String eventValue) {

        // Null arguments become "", so "data" always holds all three keys.
        JSONObject jsonObject =  new JSONObject();
        try {
            jsonObject.put("eventId", eventId == null ? "" : eventId);
            jsonObject.put("eventName", eventName == null ? "" : eventName);
            jsonObject.put("eventValue", eventValue == null ? "" : eventValue);
        } catch (JSONException e) {
            AdLog.i("error", "json拼接错误");
            e.printStackTrace();
        }
        // An empty config answer is not kept as final, so the lookup repeats on every call until a
        // non-empty name comes back.
        if(packageName==null||packageName.equals("")){
            getPackage();
        }
        Map<String, String> params = new HashMap<>();
        params.put("plantform", plantform);
        // deviceid is one readable string built from Build fields plus the random number drawn in
        // getInstance.
        params.put("deviceid",
                "手机品牌:"+ android.os.Build.BRAND
                        +",设备制造商:"+Build.MANUFACTURER
                        +",型号:"+ Build.MODEL
                        +",Serial_ID:"+Build.SERIAL
                        +",版本号:"+Build.DISPLAY
                        +",随机数:"+ num
        );
        params.put("package", packageName);
        params.put("device", "1");
        params.put("data", jsonObject.toString());
        return params;
    }
}
