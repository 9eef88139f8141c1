/*
 * Builds and posts the push service's HTTP requests: token binding and message-read events to a
 * collection endpoint, a token fetch from the report service, and signed event reports.
 * sendBindHttp and sendMsgReadHttp each wrap one JSON object in an array, sign it with an MD5 of
 * app id plus app key, and only log the response. getWPTokenHttp saves the fetched token in
 * preferences under report_token. report takes the map entry named report_token as extra text
 * appended to its signature. Results reach callers only through the callback objects passed in.
 */
package com.elvano.push.bcore.util;

import android.content.Context;
import android.text.TextUtils;

import com.elvano.android.framework.crypt.Md5;
import com.elvano.push.bcore.callback.ReportCallback;
import com.elvano.push.bcore.callback.SimpleHttpCallback;
import com.elvano.push.bcore.callback.WPTokenCallback;
import com.elvano.push.bcore.config.YZRequestConfig;
import com.elvano.push.bcore.constant.PushConstants;
import com.elvano.push.bcore.entity.GetWPTokenEntity;
import com.elvano.push.bcore.entity.HttpBaseResEntity;
import com.elvano.push.bcore.entity.ReportEntity;
import com.elvano.push.bcore.manager.YZUserManager;
import com.elvano.pushUtils.http.OkhttpHelper;
import com.elvano.pushUtils.utils.LogUtils;
import com.elvano.pushUtils.utils.PreferenceTools;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpUtils {


    /**
     * 上传token
     *
     * @param context        上下文信息
     * @param requestConfig  参数信息
     * @param token          获取到的token
     * @param sTrategyId     策略id
     * @param pushBaseSwitch 区分中文和海外推送，1为中文
     */
    public static void sendBindHttp(Context context,
                                    YZRequestConfig requestConfig,
                                    String token,
                                    String sTrategyId,
                                    int pushBaseSwitch) {

        //定义请求数据，上报token
        JSONArray jsonArray = new JSONArray();
        // The payload is an array holding this single object.
        JSONObject object = new JSONObject();
        try {
            object.put("token", token);
            object.put("app_id", requestConfig.getAppid());
            object.put("user_id", YZUserManager.getInstance().getUserId());
            object.put("game_id", requestConfig.getGameid());
            object.put("tag", "collect_upush_data");
            object.put("event_name", PushConstants.ZH_SET_TOKEN);
            // When the user manager has no lang, the key is left out of the payload instead of
            // being sent as null.
            if (YZUserManager.getInstance().getLang() != null) {
                object.put("lang", YZUserManager.getInstance().getLang());
            } else {
                LogUtils.w("lang is null");
            }
            // The sign is the MD5 of the app id followed directly by the app key, with no
            // separator.
            object.put("sign", getSign(requestConfig.getAppid(), requestConfig.getAppkey()));
            object.put("strategy_id", sTrategyId);
            jsonArray.put(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = "";
        // Only 1 selects the Chinese-service base address; any other value, including 0, selects
        // the overseas one.
        if (pushBaseSwitch == 1) {
            url = PushConstants.ZH_BASE_HTTP;
        } else {
            url = PushConstants.OVERSEAS_BASE_HTTP;
        }
        OkhttpHelper.getInstance().post(url, jsonArray, new SimpleHttpCallback<HttpBaseResEntity>(context) {
            @Override
            public void onSuccess(HttpBaseResEntity entity) {
                if (entity != null) {
                    String value = "success:";
                    // Status 1 means success. Any other status, or a null entity, is only logged,
                    // and the caller gets no signal either way.
                    if (entity.getStatus() != 1) {
                        value = "failed:";
                    }
                    LogUtils.d("sendToken callback:" + value + entity.getMsg());
                } else {
                    LogUtils.d("sendToken " + "failed and entity is null");
                }
            }
        });
    }


    /**
     * 消息已读的上报
     *
     * @param context        上下文
     * @param msgId          传递到的消息id
     * @param requestConfig  参数信息
     * @param sTrategyId     策略id
     * @param pushBaseSwitch 区分中文和海外推送，1为中文
     */
    public static void sendMsgReadHttp(Context context,
                                       String msgId,
                                       YZRequestConfig requestConfig,
                                       String sTrategyId,
                                       int pushBaseSwitch) {
        LogUtils.d("msgId:" + msgId);
        JSONArray jsonArray = new JSONArray();
        JSONObject object = new JSONObject();
        try {
            // Unlike the bind payload, this one has no game_id and no lang.
            object.put("app_id", requestConfig.getAppid());
            object.put("msg_id", msgId);
            object.put("user_id", YZUserManager.getInstance().getUserId());
            object.put("strategy_id", sTrategyId);
            object.put("tag", "collect_upush_data");
            object.put("event_name", PushConstants.ZH_MESSAGE_READ);
            object.put("sign", getSign(requestConfig.getAppid(), requestConfig.getAppkey()));
            jsonArray.put(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = "";
        if (pushBaseSwitch == 1) {
            url = PushConstants.ZH_BASE_HTTP;
        } else {
            url = PushConstants.OVERSEAS_BASE_HTTP;
        }


        // Uses the same base-address choice and status handling as sendBindHttp.
        OkhttpHelper.getInstance().post(url, jsonArray, new SimpleHttpCallback<HttpBaseResEntity>(context) {
            @Override
            public void onSuccess(HttpBaseResEntity entity) {
                if (entity != null) {
                    String value = "success:";
                    if (entity.getStatus() != 1) {
                        value = "failed:";
                    }
                    LogUtils.d("sendMsgReadHttp callback:" + value + entity.getMsg());
                } else {
                    LogUtils.d("sendMsgReadHttp " + "failed and entity is null");
                }
            }
        });
    }

    /**
     * 获取签名
     */
    private static String getSign(String appId, String appKey) {
        // Example: app id "a1" and key "k9" hash the string "a1k9".
        return Md5.getMD5(appId + appKey);
    }

    /**
     * this function request token from wepush-server
     *
     * @param context       上下文
     * @param requestConfig 身份信息
     */
    public static void getWPTokenHttp(Context context, YZRequestConfig requestConfig, WPTokenCallback wpTokenCallback) {

        // Left empty, because every parameter travels in the URL query instead.
        Map<String, Object> params = new HashMap<>();
        // The signed text is the query itself in a fixed key order. For example, app id a, game id
        // 1 and op id 2 give app_id=a&game_id=1&op_id=2, and the MD5 of that text is appended as
        // sign.
        String str = "app_id=" + requestConfig.getAppid() + "&game_id=" + requestConfig.getGameid() + "&op_id=" + requestConfig.getOpid();
        LogUtils.d("getToken " + str);
        String sign = Md5.getMD5(str);
        String url = PushConstants.GET_WP_TOKEN_KEY + "?" + str + "&sign=" + sign;
        LogUtils.d("getToken " + url);
        OkhttpHelper.getInstance().get(url, params, new SimpleHttpCallback<GetWPTokenEntity>(context) {
            @Override
            public void onSuccess(GetWPTokenEntity getWPTokenEntity) {
                // A null body or any code other than 0 counts as failure, and the callback then
                // receives false and an empty token.
                if (getWPTokenEntity == null || getWPTokenEntity.getCode() != 0) {
                    LogUtils.d("wepush failed");
                    wpTokenCallback.getToken(false, "");
                    return;
                }
                String token = getWPTokenEntity.getData().getToken();
                // expired is saved as token_time; expired_at is only logged.
                long time = getWPTokenEntity.getData().getExpired();
                int extTime = getWPTokenEntity.getData().getExpired_at();
                LogUtils.d("wepush getToken:" + (TextUtils.isEmpty(token) ? "empty" : "received"));
                LogUtils.d("wepush time:" + time);
                LogUtils.d("wepush extTime:" + extTime);
                // Both values are stored before the callback runs, so the callback can already
                // read them from preferences.
                PreferenceTools.saveLong(context, "token_time", time);
                PreferenceTools.saveString(context, "report_token", token);

                wpTokenCallback.getToken(true, token);

            }

            @Override
            public void onRequestFailed(Exception e) {
                // A network failure also reports false with an empty token, after the base class
                // has handled the exception.
                super.onRequestFailed(e);
                wpTokenCallback.getToken(false, "");
                LogUtils.d("wepush getToken onRequestFailed");
            }
        });
    }

    /**
     * post report event data
     */
    public static void report(Context context, YZRequestConfig requestConfig, Map<String, String> m, ReportCallback reportCallback) {
        // A null map returns before any request is made, and reportCallback is never called.
        JSONObject params = new JSONObject();
        //device info
        if (m == null) return;

        try {
            // Read at report time, so is_notify reflects the current notification permission.
            boolean open = FcmUtils.isNotificationEnabled(context);

            String event_id = m.get("event_id");
            String msg_id = m.get("msg_id");
            String token = m.get("token");
            String user_id = m.get("user_id");
            String event_name = m.get("event_name");
            String description = m.get("description");
            String lang = m.get("lang");
            String role_id = m.get("role_id");
            String server_id = m.get("server_id");
            String extra = m.get("extra");


            // Missing entries become empty strings, so every key is present in the data.
            params.put("event_id", (event_id == null) ? "" : event_id);
            params.put("msg_id", (msg_id == null) ? "" : msg_id);
            params.put("token", (token == null) ? "" : token);
            // fcm_token repeats token; TextUtils.isEmpty maps both null and empty to "".
            params.put("fcm_token", TextUtils.isEmpty(token) ? "" : token);
            params.put("user_id", (user_id == null) ? "" : user_id);
            //账号取user_id中最后一个"_"之后的部分
            String account = "";
            // Example: "12_34_567" gives account "567", and an id with no underscore is used
            // whole. split drops trailing empty parts, so "ab_" gives "ab", while "_" gives an
            // empty array and leaves account empty.
            if (!TextUtils.isEmpty(user_id)) {
                String[] arr = user_id.split("_");
                if (arr.length > 0) {
                    account = arr[arr.length - 1];
                }
            }
            params.put("account", account);
            params.put("event_name", (event_name == null) ? "" : event_name);
            params.put("description", (description == null) ? "" : description);
            params.put("lang", (lang == null) ? "" : lang);

            JSONObject deviceInfo = new JSONObject();
            StringBuilder deviceBuilder = new StringBuilder();
            // device_id joins seven fields with "|": the yz id, the getSmid value, the yz id
            // again, the fingerprint id, two empty fields and the Android id. A null part appears
            // as the text null.
            deviceBuilder.append(FcmUtils.getYzid(context)).append("|").
                    append(FcmUtils.getSmid(context)).append("|").
                    append(FcmUtils.getYzid(context)).append("|").
                    append(FcmUtils.getFingerprintId(context)).append("|").
                    append("").append("|").append("").append("|").append(FcmUtils.getAdid(context));
            deviceInfo.put("device_id", deviceBuilder.toString());
            deviceInfo.put("factory", FcmUtils.getBrand());
            deviceInfo.put("model", FcmUtils.getModel());
            deviceInfo.put("os", FcmUtils.getOsver());
            deviceInfo.put("language", FcmUtils.getCountry());
            deviceInfo.put("bundle_id", FcmUtils.getPackageName(context));
            deviceInfo.put("app_version", FcmUtils.getVersionCode(context));
            deviceInfo.put("sdk_version", FcmUtils.getSdkVersion());
            deviceInfo.put("is_notify", open);
            params.put("server_id", (server_id == null) ? "" : server_id);
            params.put("role_id", (role_id == null) ? "" : role_id);
            // device_info is sent as a JSON string inside the data, not as a nested object.
            params.put("device_info", deviceInfo.toString()); //map 变成json string
            params.put("extra", (extra == null) ? "" : extra);

        } catch (Exception e) {
            // A failure part-way leaves params partly filled, and that partial object is still
            // signed and sent.
            e.printStackTrace();
        }

        // the signed time and the sent time must be the same
        long time = System.currentTimeMillis();
        StringBuilder signText = new StringBuilder();
        // The signed text lists app_id, data (params as JSON), game_id, op_id and time, in that
        // order.
        signText.append("app_id=").append(requestConfig.getAppid())
                .append("&data=").append(params)
                .append("&game_id=").append(requestConfig.getGameid())
                .append("&op_id=").append(requestConfig.getOpid())
                .append("&time=").
                append(time);
        String signLog = signText.toString();
        // report_token from the map is appended with no separator after the time, so it is part of
        // the hash but never sent. If the map has no such entry, the text null is appended.
        // signLog was taken before this step, so the logged text leaves the token out.
        signText.append(m.get("report_token"));
        StringBuilder query = new StringBuilder();
        // The query repeats every signed field except data, which travels in the body, and the
        // token.
        query.append("?app_id=").append(requestConfig.getAppid())
                .append("&game_id=").append(requestConfig.getGameid())
                .append("&op_id=").append(requestConfig.getOpid())
                .append("&time=").
                append(time);

        String md5 = Md5.getMD5(signText.toString());
        query.append("&sign=").append(md5);
        // REPORT already holds the base address plus the route, and the query begins with "?".
        String url = PushConstants.REPORT + query;
        LogUtils.d("wepush report " + signLog);
        LogUtils.d("wepush report :" + url);
        OkhttpHelper.getInstance().post(url, params, new SimpleHttpCallback<ReportEntity>(context) {
            @Override
            public void onSuccess(ReportEntity entity) {
                // The response code is passed through unchanged; a null body or a failed request
                // reports -1 instead.
                if (entity != null) {
                    reportCallback.report(entity.getCode());
                    LogUtils.e("wepush report" + entity.toString());
                } else {
                    LogUtils.e("wepush report error");
                    reportCallback.report(-1);
                }
            }

            @Override
            public void onRequestFailed(Exception e) {
                super.onRequestFailed(e);
                LogUtils.d("wepush sendToken failed and entity is null");
                reportCallback.report(-1);
            }
        });

    }
}
