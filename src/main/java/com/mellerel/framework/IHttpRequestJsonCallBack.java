package com.mellerel.framework;

import org.json.JSONObject;

/**
 * Hears the reply of a platform request, on the main thread: the reply's JSON object, or null
 * when no server replied with one.
 */
public interface IHttpRequestJsonCallBack {
    void callBack(JSONObject json);
}
