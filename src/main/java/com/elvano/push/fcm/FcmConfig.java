/*
 * Notification channel identifiers plus the mutable id of the latest push message.
 */
package com.elvano.push.fcm;

public class FcmConfig {
    public final static String CHANNEL_NAME = "channel_name";
    public final static String CHANNEL_ID = "channel_id";
    public final static String STRATEGY_ID = "2";
    public static String MSG_ID = "";
}
