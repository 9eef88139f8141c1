/*
 * Holds the server base addresses, event names and route paths that the push reporting code sends
 * its requests to.
 */
package com.elvano.push.bcore.constant;

/**
 * 内部常量类
 */
public class PushConstants {

    //ZH———中文服务    -----   OVERSEAS————海外服务

    //中文推送
    public static final String ZH_BASE_HTTP = "https://collect-cn.example";

    //海外推送
    public static final String OVERSEAS_BASE_HTTP = "https://collect-global.example";

    //消息已读事件名
    public static final String ZH_MESSAGE_READ = "MessageRead";

    //上报token事件名
    public static final String ZH_SET_TOKEN = "SetToken";


    /**
     * This is not final, but GET_WP_TOKEN_KEY and REPORT are built from it once when the class
     * initializes. Reassigning it later leaves those two unchanged.
     */
    public static String NEW_SERVICES = "https://saas-api.example";


    public static final String CLOSE_PUSH = "ClosePush";

    public static final String ROUTE__REPORT = "/api/we-push/report";

    public static final String ROUTE_GET_WP_TOKEN_KEY = "/api/get-token/wepush";

    public static String GET_WP_TOKEN_KEY = NEW_SERVICES + ROUTE_GET_WP_TOKEN_KEY;

    public static String REPORT = NEW_SERVICES + ROUTE__REPORT;
}
