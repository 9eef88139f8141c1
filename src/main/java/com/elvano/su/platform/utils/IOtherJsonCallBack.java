package com.elvano.su.platform.utils;

/**
 * Hears the platform's other info: status 1 with the reply's data as JSON text, another status
 * with the server's message, or -10205 with what made the reply unreadable.
 */
public interface IOtherJsonCallBack {
    void onCallBack(int status, String json);
}
