/*
 * Reads a JSON config file bundled in the app's assets and returns one named top-level object from
 * it, such as the "Push" entry that FcmManager reads for its server domain. A lazy holder class
 * creates the single shared instance. Every lookup re-reads and re-parses the whole file.
 */
package com.elvano.push.fcm;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述：通过配置文件获取url配置
 */
public class BaseUrls {
    private BaseUrls() {
    }

    /**
     * This nested class is loaded only on the first getInstance call, so the shared instance is
     * built at that moment.
     */
    private static class InstanceImpl {
        private static final BaseUrls mInstance = new BaseUrls();
    }

    public static synchronized BaseUrls getInstance() {
        return InstanceImpl.mInstance;
    }

    /**
     * 从base_config.json拿到指定字段的域名配置
     */
    public JSONObject getUrlConfig(Context context, String field) {
        return getUrlConfigByFile(context, field, "base_config.json");
    }

    /**
     * 拿到指定文件的域名
     */
    public JSONObject getUrlConfigByFile(Context context, String field, String configName) {
        String jsonStr = readFileToString(context, configName);
        if (TextUtils.isEmpty(jsonStr)) {
            return null;
        }
        try {
            JSONObject jsonObjectAll = new JSONObject(jsonStr);
            return jsonObjectAll.getJSONObject(field);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Lines are joined without separators, so the JSON must not depend on line breaks. If the
     * asset cannot be opened, the result is an empty string.
     */
    private String readFileToString(Context context, String configName) {
        StringBuffer stringBuffer = new StringBuffer();
        try {
            AssetManager am = context.getAssets();//加载assets
            InputStream stream = am.open(configName);
            BufferedReader br = new BufferedReader(new InputStreamReader(stream, "UTF-8"));
            String line;
            stringBuffer.append(br.readLine());
            while (br.ready()) {
                line = br.readLine();
                line = line == null ? "" : line;
                stringBuffer.append(line);
            }

            br.close();
            stream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stringBuffer.toString();
    }


}
