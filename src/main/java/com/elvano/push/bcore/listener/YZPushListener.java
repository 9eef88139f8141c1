package com.elvano.push.bcore.listener;

/**
 * Takes the push SDK's results: the function or event name and its JSON.
 */
public interface YZPushListener {
    void onResult(String funcName, String json);
}
