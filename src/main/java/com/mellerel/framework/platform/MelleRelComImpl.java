/*
 * Sends the platform server two kinds of request, an order-id request and a login-token check,
 * each as a POST of string parameters: the game and op ids from the config plus the call's own
 * values. The overloads without an API make a new MelleRelHttpApi for each call and hand over to
 * the overloads that take one, while MelleRelUrlManager supplies the URL list for each request.
 * Each JSON reply is turned into a status and a text before the caller's listener hears it, and
 * message supplies the text of any failure. Nothing is kept between calls.
 */
package com.mellerel.framework.platform;

import android.text.TextUtils;
import android.util.Base64;

import com.elvano.bcore.module.config.ConfigHandler;
import com.mellerel.framework.IHttpRequestJsonCallBack;
import com.mellerel.framework.MelleRelHttpApi;
import com.mellerel.framework.MelleRelUrlManager;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * The platform server's order-id and login-verify requests, over the platform's domains in turn.
 * Replies are {"status": 1 for success, "msg": ..., "data": {...}}; a reply that is missing or
 * can't be read gives status -10205.
 */
public class MelleRelComImpl {
    /**
     * Reported when the reply is null or has no status; getOrderId also reports it for a status-1
     * reply without its "data" object, so its listener never hears status 1 without order ids.
     */
    public static final int REPLY_EMPTY = -10205;

    public static void getOrderId(int payType, String accountId, String sdkId, String serverId, int platformPayType,
                                  String deviceId, String productId, String productName, String roleId, String time,
                                  String order, IGetOrderIdCallBack callBack) {
        getOrderId(new MelleRelHttpApi(), payType, accountId, sdkId, serverId, platformPayType, deviceId, productId,
                productName, roleId, time, order, callBack);
    }

    /**
     * Asks the platform for an order id through the given API (which picks the domains).
     */
    public static void getOrderId(MelleRelHttpApi httpApi, int payType, String accountId, String sdkId, String serverId,
                                  int platformPayType, String deviceId, String productId, String productName,
                                  String roleId, String time, String order, final IGetOrderIdCallBack callBack) {
        // Every request starts with game_id and op_id; none of the keys added after them uses
        // those two names, so they are never overwritten.
        Map<String, String> params = gameParams();
        params.put("pay_type", String.valueOf(payType));
        params.put("user_id", accountId);
        params.put("payment_sdk_id", sdkId);
        params.put("server_id", serverId);
        params.put("platform_pay_type", String.valueOf(platformPayType));
        params.put("device_id", deviceId);
        params.put("product_id", productId);
        params.put("product_name", productName);
        params.put("game_role_id", roleId);
        params.put("time", time);
        params.put("order", order);
        httpApi.send(MelleRelHttpApi.MelleRelHttpMethod.POST, MelleRelUrlManager.getInstance().getOrderIdUrls(), params,
                new IHttpRequestJsonCallBack() {
                    @Override
                    public void callBack(JSONObject json) {
                        // optInt falls back to REPLY_EMPTY when "status" is missing, so
                        // {"msg":"busy"} comes out as -10205 with the text "busy".
                        int status = json == null ? REPLY_EMPTY : json.optInt("status", REPLY_EMPTY);
                        JSONObject data = json == null ? null : json.optJSONObject("data");
                        if (status == 1 && data != null) {
                            // An "order_id" or "sdk_order_id" missing from data arrives as an
                            // empty string, not null.
                            callBack.callBack(status, data.optString("order_id"), data.optString("sdk_order_id"));
                        } else {
                            // For example, {"status":1,"msg":"ok"} gives (-10205, "ok", "") and
                            // {"status":3,"msg":"bad sign"} gives (3, "bad sign", ""); the SDK
                            // order id is always "" here.
                            callBack.callBack(status == 1 ? REPLY_EMPTY : status, message(json), "");
                        }
                    }
                });
    }

    public static void loginVerify(String payType, String token, IVerifyCallBack callBack) {
        loginVerify(new MelleRelHttpApi(), payType, token, callBack);
    }

    /**
     * Asks the platform to verify a login token through the given API (which picks the domains).
     */
    public static void loginVerify(MelleRelHttpApi httpApi, String payType, String token, final IVerifyCallBack callBack) {
        Map<String, String> params = gameParams();
        params.put("pay_type", payType);
        params.put("token", token);
        httpApi.send(MelleRelHttpApi.MelleRelHttpMethod.POST, MelleRelUrlManager.getInstance().getLoginVerifyUrls(), params,
                new IHttpRequestJsonCallBack() {
                    @Override
                    public void callBack(JSONObject json) {
                        int status = json == null ? REPLY_EMPTY : json.optInt("status", REPLY_EMPTY);
                        JSONObject data = json == null ? null : json.optJSONObject("data");
                        // A good reply hands over the whole data object as JSON text; unlike
                        // getOrderId, a status-1 reply without data keeps status 1 and passes the
                        // message text instead.
                        callBack.callBack(status, status == 1 && data != null ? data.toString() : message(json));
                    }
                });
    }

    /**
     * The token the platform verifies a channel's login by: the login JSON's text in URL-safe
     * Base64; "" for no text.
     */
    public static String generateTokenEx(String json) {
        // TextUtils.isEmpty covers both null and "", so neither reaches getBytes.
        if (TextUtils.isEmpty(json)) {
            return "";
        }
        // For example, "{}" becomes "e30="; URL_SAFE uses - and _ in place of + and /, NO_WRAP
        // leaves out line breaks, and the = padding stays.
        return Base64.encodeToString(json.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP);
    }

    private static Map<String, String> gameParams() {
        Map<String, String> params = new HashMap<>();
        params.put("game_id", ConfigHandler.getInstance().getGameId());
        params.put("op_id", ConfigHandler.getInstance().getOpId());
        return params;
    }

    private static String message(JSONObject json) {
        // A null reply and a reply without "msg" get different fixed texts, so the listener can
        // tell the two failures apart.
        return json == null ? "platform reply is empty" : json.optString("msg", "platform reply can't be read");
    }
}
