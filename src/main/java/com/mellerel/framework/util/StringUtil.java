package com.mellerel.framework.util;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Map;
import java.util.TreeMap;

/**
 * String helpers of the platform framework.
 */
public class StringUtil {

    /**
     * The parameters sorted by name as "a=1&b=2", the text that requests are signed over.
     */
    public static String sortParamMap(Map<String, String> params) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            if (text.length() > 0) {
                text.append('&');
            }
            text.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return text.toString();
    }

    /**
     * The exception's stack trace as text, for logs.
     */
    public static String getStackMsg(Exception e) {
        StringWriter text = new StringWriter();
        e.printStackTrace(new PrintWriter(text));
        return text.toString();
    }
}
