package com.elvano.push.bcore.entity;

/**
 * The push server's token reply: code 0 with the report token, when it was issued and when it
 * lapses.
 */
public class GetWPTokenEntity {
    private int code;
    private String msg;
    private Data data;

    public int getCode() {
        return code;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private String token;
        private long expired;
        private int expired_at;

        public String getToken() {
            return token;
        }

        public long getExpired() {
            return expired;
        }

        public int getExpired_at() {
            return expired_at;
        }
    }
}
