package com.elvano.push.bcore.entity;

/**
 * A result handed to the game: code, message and data.
 */
public class BackGameEntity {
    private int code;
    private String msg;
    private Object data;

    public BackGameEntity(int code, String msg, Object data) {
        this.code = code;
        this.msg = msg;
        this.data = data;
    }
}
