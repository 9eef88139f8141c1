package com.elvano.push.bcore.config;

import com.elvano.push.bcore.listener.YZPushListener;

/**
 * The game's identity for the push server (app id and key, game id, operator id) and the
 * listener that takes the push results.
 */
public class YZRequestConfig {
    private String appid;
    private String appkey;
    private String gameid;
    private String opid;
    private YZPushListener mListener;

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getAppkey() {
        return appkey;
    }

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    public String getGameid() {
        return gameid;
    }

    public void setGameid(String gameid) {
        this.gameid = gameid;
    }

    public String getOpid() {
        return opid;
    }

    public void setOpid(String opid) {
        this.opid = opid;
    }

    public YZPushListener getListener() {
        return mListener;
    }

    public void setmListener(YZPushListener listener) {
        this.mListener = listener;
    }
}
