/*
 * Turns game data and a login JSON into order-id, login-verify and extra-info requests, sends them
 * through DomainComImpl or DomainHttpApi, and routes each asynchronous reply either to
 * CallBackListenerManager or to the caller's callback. A static domain type is kept beside them:
 * changeDomain writes it and getDomainType reads it. getOrderId reads the current activity from
 * MelleRelManager to build the device id, so the manager must hold one before an order is
 * requested.
 */
package com.elvano.su.platform.utils;

import android.text.TextUtils;

import com.mellerel.framework.CallBackListenerManager;
import com.mellerel.framework.IHttpRequestJsonCallBack;
import com.mellerel.framework.MelleRelHttpApi;
import com.mellerel.framework.MelleRelManager;
import com.mellerel.framework.MelleRelUrlManager;
import com.mellerel.framework.data.GameData;
import com.mellerel.framework.data.SdkConfig;
import com.mellerel.framework.platform.IGetOrderIdCallBack;
import com.mellerel.framework.platform.IVerifyCallBack;
import com.mellerel.framework.platform.MelleRelComImpl;
import com.elvano.bcore.utils.DeviceUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helpers that send order, login-verify and extra-info requests through DomainComImpl and
 * DomainHttpApi. PluginTools has the same flow over MelleRelComImpl and MelleRelHttpApi.
 */
public class PluginDomain extends BaseTools {
    /**
     * One value is shared by every caller in the process. It starts at DOMAIN_FIRST and changes
     * only through changeDomain.
     */
    private static int domainType = 0;
    public static final int DOMAIN_FIRST = 0;
    public static final int DOMAIN_SECOND = 1;

    /**
     * 切换域名接口
     */
    public static void changeDomain(int type) {
        // Any value other than DOMAIN_FIRST or DOMAIN_SECOND is ignored, so changeDomain(5) leaves
        // the current type as it was.
        if (DOMAIN_FIRST == type) {
            domainType = DOMAIN_FIRST;
        } else if (DOMAIN_SECOND == type) {
            domainType = DOMAIN_SECOND;
        }
    }

    /**
     * 获取当前域名类型
     */
    public static int getDomainType() {
        return domainType;
    }

    /**
     * 获取订单号
     *
     * @param sdkName
     *            sdk名称，例如：kuaiyong
     * @param payType
     *            支付id
     * @param platformPayType
     *            平台的支付type
     * @param productId
     *            商品ID
     * @param productName
     *            商品名称
     * @param order
     *            订单json字符串
     * @param gameData
     *            游戏数据
     */
    public static void getOrderId(String sdkName, final int payType, int platformPayType, final String productId, String productName,
            String order, final GameData gameData, final IOrderIdSuccessCallBack callBack) {
        // gameData must be non-null, because its server, role and account ids are read here and
        // all of them are sent with the request.
        String sdkId = SdkConfig.getInstance().getSdkIdByName(sdkName);
        String serverId = gameData.getServerId();
        String deviceId = DeviceUtil.getDeviceId(MelleRelManager.getInstance().getActivity());
        String roleId = gameData.getRoleId();
        // Unix time in whole seconds, as a string: 12,345,678 ms becomes "12345".
        String time = System.currentTimeMillis()/1000 + "";

        DomainComImpl.getOrderId(payType, gameData.getAccountId(), sdkId, serverId, platformPayType, deviceId, productId, productName, roleId, time, order, new IGetOrderIdCallBack() {

            @Override
            public void callBack(int status, String platformOrderId, String sdkOrderId) {
                // Status 1 is the only success. The listener manager gets both order ids, then
                // callBack receives the product id combined with the platform order id by
                // getRelPid. Any other status goes to callPayResult with the platform order id as
                // its first argument, and callBack is not called.
                if (1 == status) {
                    CallBackListenerManager.getInstance().callGetOrderIdSuccessResult(platformOrderId, status, sdkOrderId);
                    String relPid = BaseTools.getRelPid(productId, platformOrderId);
                    callBack.onSuccess(relPid, sdkOrderId);
                } else {
                    CallBackListenerManager.getInstance().callPayResult(platformOrderId, status);
                }
            }
        });
    }

    /**
     * 登陆验证
     *
     * @param payType
     *            支付的id
     * @param json
     *            在游戏app登陆获取的json字符串
     */
    public static void loginVerify(String payType, JSONObject json) {
        // A null or empty JSON fails at once with code -10106, and an empty token fails with
        // -10107. Neither case sends a request.
        if (null != json && json.length()>0) {
            String token = MelleRelComImpl.generateTokenEx(json.toString());
            if (TextUtils.isEmpty(token)) {
                CallBackListenerManager.getInstance().callLoginResult("login verify token is empty", -10107);
                return;
            }

            DomainComImpl.loginVerify(payType, token, new IVerifyCallBack() {

                @Override
                public void callBack(int status, String msg) {
                    // The server's status and message are forwarded unchanged as the login result.
                    CallBackListenerManager.getInstance().callLoginResult(msg, status);
                }
            });
        } else {
            CallBackListenerManager.getInstance().callLoginResult("login verify json is empty", -10106);
        }
    }

    /**
     * 获取其他信息
     */
    public static void getOtherInfo(Map<String, String> extras, final IOtherJsonCallBack callback) {
        IHttpRequestJsonCallBack jsonCallBack = new IHttpRequestJsonCallBack() {

            @Override
            public void callBack(JSONObject json) {
                // "msg" is read before the status check, so it must exist even on success. A
                // missing or mistyped "status", "msg" or "data" lands in the catch, and the caller
                // gets REPLY_EMPTY with the exception text.
                if (null != json && json.length()>0) {
                    try {
                        int status = json.getInt("status");
                        String msg = json.getString("msg");
                        if (1 == status) {
                            // On success the caller receives the "data" object serialised to a
                            // string, not the message.
                            JSONObject data = json.getJSONObject("data");
                            String jsonData = data.toString();
                            callback.onCallBack(status, jsonData);
                        } else {
                            callback.onCallBack(status, msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callback.onCallBack(MelleRelComImpl.REPLY_EMPTY, getExceptionInfo(e));
                    }
                } else {
                    // For a null or empty reply, callback is not invoked; the outcome is reported
                    // as a pay result with REPLY_EMPTY instead.
                    CallBackListenerManager.getInstance().callPayResult("pay json is empty" ,MelleRelComImpl.REPLY_EMPTY);
                }
            }
        };

        // A single configured URL is used when it is non-empty. Otherwise the same POST goes to
        // the URL array, through the send overload that takes several addresses.
        String otherUrl = MelleRelUrlManager.getInstance().getOtherUrl();
        if (!TextUtils.isEmpty(otherUrl)) {
            new DomainHttpApi().send(MelleRelHttpApi.MelleRelHttpMethod.POST, otherUrl, extras, jsonCallBack);
        }else{
            String[] otherUrls = MelleRelUrlManager.getInstance().getOtherUrls();
            new DomainHttpApi().send(MelleRelHttpApi.MelleRelHttpMethod.POST, otherUrls, extras, jsonCallBack);
        }
    }
}
