/*
 * Holds the SDK's shared constants: endpoint paths and base URLs for the domestic and foreign
 * collection and task services, preference file names and keys, JSON field names, and
 * report-scheduling values. It has no state or behaviour; other classes read these values
 * directly.
 */
package com.prinodor.gnms.base;

public class GNMS {
    /**
     * Relative task path; URL_GET_TASK_CN and URL_GET_TASK_FOREIGN below are full URLs that end in
     * the same path.
     */
    public static final String URL_GET_TASK = "/api/v1/task/";
    public static final String SLASH = "/";

    public static final String ANALYSIS_SP_PATH = "gnms_sp_name"; //分析SP路径
    public static final String FINGERPRINT_SP_PATH = "collect_sp_name"; //指纹SP路径
    public static final String GOOGLE_AD_ID_DATE = "google_ad_id"; //AdId
    public static final String OAID_DATE = "oaid"; //OAID
    public static final String SP_TASK_DATA = "sp_task_data"; //task 下发的task
    public static final String HTTP = "collect_sdk_network_http_info";
    public static final String PING = "collect_sdk_network_ping_info";

    /**
     * Key names written into JSON payloads; changing one changes the key wherever it is used.
     */
    public static final String KEY_STACK = "stack"; //Stack
    public static final String KEY_ID = "id"; //ID
    public static final String KEY_EVENT_ID = "event_id"; //事件id
    public static final String KEY_EVENT_LABEL = "event_label"; //事件label
    public static final String KEY_EXTRA = "extra"; //额外字段
    public static final String KEY_DESC = "description"; //错误描述
    public static final String KEY_CREATE_TIME = "create_time"; //创建时间
    public static final String KEY_FINGERPRINT_ID = "fingerprint_id"; //指纹ID
    public static final String KEY_SHUMEI_ID = "shumei_id"; //数美ID
    public static final String KEY_DEVICE_COOKIE = "device_cookie"; //设备COOKIE
    public static final String KEY_DEVICE_NAME = "device_name"; //设备姓名
    public static final String KEY_DEVICE_ID = "device_id"; //设备ID
    public static final String KEY_CLIENT_ID = "client_id"; //客户ID
    public static final String KEY_NEW_DEVICE_ID = "new_device_id"; //兼容的DEVICEid

    public static final String version = "1.0.3"; //版本名

    public static final String URL_FOREIGN = "https://collect.vendor-global.example/";  //国外正式URL
    public static final String URL_CHINA = "https://collect.vendor-cn.example/"; //国内正式URL
    public static final String URL_GET_TASK_CN = "https://opsdk-api-online.vendor-cn.example/api/v1/task/"; //获取国内task URL
    public static final String URL_GET_TASK_FOREIGN = "https://opsdk-api-online.vendor-global.example/api/v1/task/"; //获取国外task URL

    /**
     * Report-frequency codes: 0 loops, 1 reports once per initialisation, 2 reports only the first
     * time; the values must stay distinct so callers can tell them apart.
     */
    public static final int ONCE_BY_START = 1; //初始化时候汇报一次
    public static final int ONLY_ONCE = 2;//第一次汇报
    public static final int CIRCULATION = 0;//循环汇报

    /**
     * Count and time thresholds for HTTP reporting, kept as plain ints with no unit attached here.
     */
    public static final int REPORT_TASK_LIMIT_COUNT = 30; //http限制条数
    public static final int REPORT_TASK_LIMIT_TIME = 60;// http限制时间
}
