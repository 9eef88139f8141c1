package com.elvano.bcore.module.collect.utils;

import org.json.JSONObject;

/**
 * Hears a collect server reply.
 */
public interface CollectCallBack {
    void callBack(JSONObject result);
}
