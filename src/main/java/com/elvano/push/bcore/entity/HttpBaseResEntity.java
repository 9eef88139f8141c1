package com.elvano.push.bcore.entity;

/**
 * The collector's reply to the older token and read reports: status 1 is success.
 */
public class HttpBaseResEntity {
    private int status;
    private String msg;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }
}
