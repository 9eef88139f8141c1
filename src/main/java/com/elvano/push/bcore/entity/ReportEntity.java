package com.elvano.push.bcore.entity;

/**
 * The push server's reply to a report: code 0 is success, 507 an unknown token, 508 a bad sign.
 */
public class ReportEntity {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return "ReportEntity{code=" + code + ", msg=" + msg + "}";
    }
}
