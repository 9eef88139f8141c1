/*
 * Turns game data and a login JSON into order-id, login-verify and extra-info requests through
 * MelleRelComImpl and MelleRelHttpApi. Each reply arrives through an anonymous callback and is
 * routed either to CallBackListenerManager or to the caller's callback.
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
 * Static helpers for order, login-verify and extra-info requests over MelleRelComImpl and
 * MelleRelHttpApi.
 */
public class PluginTools extends BaseTools {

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
            String order, final GameData gameData,final IOrderIdSuccessCallBack callBack) {
        // gameData must be non-null, because its server, role and account ids are all read here
        // and sent with the request.
        String sdkId = SdkConfig.getInstance().getSdkIdByName(sdkName);
        String serverId = gameData.getServerId();
        // The device id is taken from the activity that MelleRelManager currently holds.
        String deviceId = DeviceUtil.getDeviceId(MelleRelManager.getInstance().getActivity());
        String roleId = gameData.getRoleId();
        // Unix time in whole seconds, as a string: 9,876,543 ms becomes "9876".
        String time = System.currentTimeMillis()/1000 + "";
        
        MelleRelComImpl.getOrderId(payType, gameData.getAccountId(), sdkId, serverId, platformPayType, deviceId, productId, productName, roleId, time, order, new IGetOrderIdCallBack() {

                    @Override
                    public void callBack(int status, String platformOrderId, String sdkOrderId) {
                        // Only status 1 counts as success. Then the listener manager is told
                        // first, and the caller gets the product id joined with the platform order
                        // id by getRelPid, plus the SDK order id. Every other status becomes a pay
                        // result, and callBack is never called.
                        if (1 == status) {
                            CallBackListenerManager.getInstance().callGetOrderIdSuccessResult(platformOrderId, status, sdkOrderId);
                            String relPid = BaseTools.getRelPid(productId, platformOrderId);
                            callBack.onSuccess(relPid, sdkOrderId);
                        } else {
                            CallBackListenerManager.getInstance().callPayResult(platformOrderId, status );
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
        // An empty or null JSON reports -10106, and a blank generated token reports -10107. Both
        // return without contacting the server.
        if (null != json && json.length()>0) {
            String token = MelleRelComImpl.generateTokenEx(json.toString());
            if (TextUtils.isEmpty(token)) {
                CallBackListenerManager.getInstance().callLoginResult("login verify token is empty", -10107);
                return;
            }

            MelleRelComImpl.loginVerify(payType, token, new IVerifyCallBack() {

                        @Override
                        public void callBack(int status, String msg) {
                            // The status and message come straight from the verify reply, with no
                            // remapping.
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
                if (null != json && json.length()>0) {
                    try {
                        // All three keys are read strictly, and "msg" is read before the status is
                        // checked, so it must be present even when status is 1. Any JSONException
                        // sends REPLY_EMPTY with the exception text to callback.
                        int status = json.getInt("status");
                        String msg = json.getString("msg");
                        if (1 == status) {
                            JSONObject data = json.getJSONObject("data");
                            String jsonData = data.toString();
                            // For status 1 the caller gets the "data" object as a JSON string;
                            // otherwise it gets "msg".
                            callback.onCallBack(status, jsonData);
                        } else {
                            callback.onCallBack(status, msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callback.onCallBack(MelleRelComImpl.REPLY_EMPTY, getExceptionInfo(e));
                    }
                } else {
                    // A null or empty reply bypasses callback and is reported as a pay result
                    // carrying REPLY_EMPTY.
                    CallBackListenerManager.getInstance().callPayResult("pay json is empty" ,MelleRelComImpl.REPLY_EMPTY);
                }
            }
        };

        // A non-empty single URL wins. When it is empty, the request is POSTed to the URL list
        // from the same manager instead.
        String otherUrl = MelleRelUrlManager.getInstance().getOtherUrl();
        if (!TextUtils.isEmpty(otherUrl)) {
            new MelleRelHttpApi().send(MelleRelHttpApi.MelleRelHttpMethod.POST, otherUrl, extras, jsonCallBack);
        }else{
            String[] otherUrls = MelleRelUrlManager.getInstance().getOtherUrls();
            new MelleRelHttpApi().send(MelleRelHttpApi.MelleRelHttpMethod.POST, otherUrls, extras, jsonCallBack);
        }
    }

}
