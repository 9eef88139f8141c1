package com.elvano.bcore.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * String helpers.
 */
public class StringUtil {

    /**
     * The text of any value; null gives "".
     */
    public static String toString(Object value) {
        return value == null ? "" : String.valueOf(value);
    }

    /**
     * Every entry of the JSON object, its value as text.
     */
    public static Map<String, String> jsonToMap(Map<String, Object> json) {
        Map<String, String> map = new HashMap<>();
        for (Map.Entry<String, Object> entry : json.entrySet()) {
            map.put(entry.getKey(), toString(entry.getValue()));
        }
        return map;
    }
}
