/*
 * Fetches the remote APM configuration on a new background thread and reports it through
 * OnConfigCallback. init builds signed query parameters and sends a GET through HttpUtil to the CN
 * or foreign config URL, chosen by gameType. It then parses the JSON reply into a ConfigBean and
 * calls back with a status code. getSign and getRegion supply the request's signature and country
 * code.
 */
package com.elvano.uapm.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.elvano.uapm.callback.OnConfigCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class UAPMUtils {

    public static void init(Context context, String appId, String appKey, String game_id, int gameType, OnConfigCallback configCallback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Callbacks run on this worker thread, not the caller's; result codes are 0 with a
                // bean on success, 1 for unparseable JSON, 2 for no message or any other failure,
                // and 3 when the server code is not 0.
                try {
                    HttpResponse httpResponse = new HttpResponse();
                    HashMap map = new HashMap<String, String>();
                    map.put("app_id", appId);
                    map.put("game_id", game_id);
                    map.put("ts", String.valueOf(System.currentTimeMillis()));
                    map.put("region", getRegion(context));
                    // The sign is computed before "sign" is put into the map, so it covers only
                    // app_id, game_id, ts and region.
                    String sign = getSign(map, appKey);
                    map.put("sign", sign);
                    HttpUtil.get(gameType == 0 ? Constant.HTTP_UAPM_CONFIG_CN : Constant.HTTP_UAPM_CONFIG_FOREIGN, map, new HashMap(), httpResponse);
                    if (httpResponse.getMessage() != null) {
                        String message = httpResponse.getMessage();
                        JSONObject jsonObject = new JSONObject(message);
                        int code = jsonObject.optInt("code", -1);
                        if (code == 0) {
                            JSONObject data = jsonObject.optJSONObject("data");
                            // If code is 0 but data is missing, no callback is made at all.
                            if (data != null) {
                                ConfigBean configBean = new ConfigBean();
                                configBean.setmBadFpsThreshold(data.optInt("BadFpsThreshold"));
                                configBean.setmBucketName(data.optString("BucketName"));
                                configBean.setmCatonFpsThreshold(data.optInt("CatonFpsThreshold"));
                                configBean.setmEndPoint(data.optString("EndPoint"));
                                configBean.setIsOpen(data.optInt("IsOpen"));
                                configBean.setmLowFpsThreshold(data.optInt("LowFpsThreshold"));
                                configBean.setmShakeFpsThreshold(data.optInt("ShakeFpsThreshold"));
                                configBean.setmStsApi(data.optString("StsApi"));
                                if (configCallback != null) {
                                    configCallback.onResult(0, configBean);
                                }
                            }
                        } else {
                            if (configCallback != null) {
                                configCallback.onResult(3, null);
                            }
                        }
                    } else if (configCallback != null) {
                        configCallback.onResult(2, null);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (configCallback != null) {
                        configCallback.onResult(1, null);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                    if (configCallback != null) {
                        configCallback.onResult(2, null);
                    }
                }
            }
        }).start();
    }

    private static String getSign(HashMap<String, String> map, String appKey) {
        ArrayList<String> mapData = new ArrayList<>();
        // Null values are not filtered out: an absent appId is signed as "app_id=null".
        for (String key : map.keySet()) {
            if (!TextUtils.isEmpty(key)) {
                mapData.add("&" + key + "=" + map.get(key));
            }
        }
        // Every entry has the same "&" prefix, so for these keys sorting orders them
        // alphabetically by key.
        Collections.sort(mapData);
        StringBuilder str = new StringBuilder();
        for (String value : mapData) {
            str.append(value);
        }
        // substring(1) drops the leading '&'; for example app_id=a, game_id=g, region=US and ts=5
        // with key K hash "app_id=a&game_id=g&region=US&ts=5K".
        String mString = str.substring(1) + appKey;
        return MD5Utils.md5Hex(mString);
    }

    private static String getRegion(Context context) {
        try {
            Locale locale;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                locale = context.getResources().getConfiguration().getLocales().get(0);
            } else {
                locale = context.getResources().getConfiguration().locale;
            }
            // Returns the first configured locale's country, such as "US"; any failure yields
            // "Nil".
            return locale.getCountry();
        } catch (Throwable e) {
        }
        return "Nil";
    }
}
