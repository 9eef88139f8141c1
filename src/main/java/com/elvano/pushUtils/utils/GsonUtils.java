package com.elvano.pushUtils.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * JSON of the push SDK's beans.
 */
public class GsonUtils {
    private static final Gson gson = new Gson();

    public static String toString(Object object) {
        return gson.toJson(object);
    }

    /**
     * The bean read from the JSON, or null for empty text or text that does not parse.
     */
    public static <T> T toBean(String json, Class<T> type) {
        return toBean(json, (Type) type);
    }

    public static <T> T toBean(String json, Type type) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return gson.fromJson(json, type);
        } catch (JsonParseException e) {
            LogUtils.w("not JSON of " + type + ": " + json);
            return null;
        }
    }
}
