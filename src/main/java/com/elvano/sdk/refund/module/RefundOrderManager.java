/*
 * Checks a game server for refund orders on the current account and sends the result either to an
 * in-SDK screen or back to the game through one stored callback. refundOrder validates the config
 * and token, saves the token as the account, and then refundOrderRequest posts game_id, account
 * and op_id. The response is filtered against orderInfo, the IDs already re-filled in this
 * process, and its flags are copied into SdkConfig before one of three outcomes is picked: the
 * re-fill screen, the guide screen or finish. pullRefundOrder takes a re-fill result as JSON,
 * records the new ID and repeats the query, so screen and request can loop until no orders remain.
 */
package com.elvano.sdk.refund.module;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.elvano.android.framework.exception.HttpException;
import com.elvano.android.framework.http.RequestParams;
import com.elvano.android.framework.http.client.HttpRequest;
import com.alibaba.fastjson.JSONObject;
import com.elvano.sdk.refund.RefundSdkActivity;
import com.elvano.sdk.refund.RefundSdkManager;
import com.elvano.sdk.refund.base.RefundOrderData;
import com.elvano.sdk.refund.base.RefundOrderDetailsInfo;
import com.elvano.sdk.refund.base.RefundOrderResponse;
import com.elvano.sdk.refund.callback.ProgressRequestCallback;
import com.elvano.sdk.refund.callback.RefundOrderCallback;
import com.elvano.sdk.refund.common.RefundLog;
import com.elvano.sdk.refund.common.util.BaseUrls;
import com.elvano.sdk.refund.common.util.RefundHttp;
import com.elvano.sdk.refund.common.util.Tools;
import com.elvano.sdk.refund.config.RefundConfig;
import com.elvano.sdk.refund.config.SdkConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RefundOrderManager {

    /**
     * Lazily created and shared by the whole process, so orderInfo and the callback persist across
     * refundOrder calls.
     */
    private static RefundOrderManager refundOrderManager;
    /**
     * Callback from the most recent refundOrder call; each call replaces it, and every notify
     * method below does nothing while it is null.
     */
    private RefundOrderCallback mRefundOrderCallback = null;

    /**
     * IDs that pullRefundOrder recorded as re-filled; they are dropped from later responses and
     * cleared only when a check ends in the finish branch.
     */
    private List<String> orderInfo = new ArrayList<>();
    private RefundHttp mHttpUtils = new RefundHttp();

    private RefundOrderManager() {
    }

    /**
     * Synchronized so that two first calls at the same moment cannot create two instances with
     * separate orderInfo lists.
     */
    public static synchronized RefundOrderManager getInstance() {
        if (refundOrderManager == null) {
            refundOrderManager = new RefundOrderManager();
        }
        return refundOrderManager;
    }

    //检测是否有退款订单接口
    public void refundOrder(final Context context, final String token, RefundOrderCallback refundOrderCallback) {
        // Stored before validation so that even the early failure below reaches this caller
        // through onFinish.
        mRefundOrderCallback = refundOrderCallback;

        //获取配置信息
        RefundConfig config = RefundSdkManager.getInstance().getConfig();
        if (config == null || TextUtils.isEmpty(config.getOpId()) || TextUtils.isEmpty(config.getGameId())
                || TextUtils.isEmpty(token)) {
            RefundLog.debugLog("检测是否有退款订单失败,登录信息获取出错!");
            String msg = "检测是否有退款订单失败,登录信息获取出错!";
            googleOrderFinishCallback(msg);
            return;
        }

        // Keeping the token as the account lets pullRefundOrder repeat the query later without the
        // game passing it again.
        config.setAccount(token);
        refundOrderRequest(context, config.getGameId(), config.getOpId(), token);
    }

    //查询退款订单接口
    private void refundOrderRequest(final Context context, final String gameId, String opId, String token) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("game_id", gameId);
        params.addBodyParameter("account", token);
        params.addBodyParameter("op_id", opId);
        // Must run after the three body parameters are added and before send, because it completes
        // params using the context and this fixed string.
        Tools.completeRequest(context, params, "db31d324a275271d");

        String url = BaseUrls.getInstance().getCheckRrfundUrl();
        RefundLog.debugLog("url = " + url + params);
        mHttpUtils.send(HttpRequest.HttpMethod.POST, url, params, new ProgressRequestCallback<RefundOrderResponse>(context) {
            @Override
            public void onSuccess(RefundOrderResponse response) {
                super.onSuccess(response);

                try {
                    if (response == null) {
                        RefundLog.debugLog("检测是否有退款订单失败,服务端返回结果为空");
                        String msg = "检测是否有退款订单失败,服务端返回结果为空";
                        googleOrderFinishCallback(msg);
                        return;
                    }

                    RefundLog.debugLog("检测是否有退款订单: " + JSON.toJSONString(response));

                    // 请求不成功或没有退款数据时直接结束
                    if (!response.isSuccess() || null == response.getRefundOrderData()) {
                        String msg = "检测是否有退款订单失败,服务端返回退款信息为空";
                        googleOrderFinishCallback(msg);
                        return;
                    }

                    //如果服务端返回的列表不为空，做整理，去掉已经补单成功的谷歌订单，防止重复补单
                    if (null != response.getRefundOrderData().getRefundOrders() && response.getRefundOrderData().getRefundOrders().size() > 0) {
                        RefundLog.debugLog("以补单成功的谷歌订单 = " + orderInfo.toString());
                        // The loop reads a copy but removes from the response's own list; walking
                        // i downward leaves lower positions unshifted. Example: list [A,B,C] with
                        // orderInfo [B]: i=2 keeps C, i=1 removes B, leaving [A,C], and i=0 keeps
                        // A.
                        List<RefundOrderDetailsInfo> listInfo = new ArrayList<RefundOrderDetailsInfo>(response.getRefundOrderData().getRefundOrders());
                        if (null != orderInfo && orderInfo.size() > 0) {
                            for (int i = listInfo.size() - 1; i >= 0; i--) {
                                for (int j = 0; j < orderInfo.size(); j++) {
                                    RefundLog.debugLog("listInfo长度 = " + listInfo.size() + ",目前第 = " + i);
                                    RefundLog.debugLog("orderInfo长度 = " + orderInfo.size() + ",目前第 = " + j);
                                    if (listInfo.get(i).getOrderId().equals(orderInfo.get(j))) {
                                        response.getRefundOrderData().getRefundOrders().remove(i);
                                        RefundLog.debugLog("session.getRefundOrders()长度 = " + response.getRefundOrderData().getRefundOrders().size());
                                    }
                                }
                            }
                        }
                    }

                    // forceShow stored here is read later by pullRefundOrder, and
                    // otherRefundStatus is read by the branch below.
                    SdkConfig config = SdkConfig.getInstance();
                    config.setForceShow(response.getRefundOrderData().isForceShow());
                    config.setOtherRefundStatus(response.getRefundOrderData().isOtherRefundStatus());
                    RefundLog.debugLog("level(1、强制拦截，2、非强制拦截) = " + response.getRefundOrderData().getLevel() + " ,是否强制显示 = " + response.getRefundOrderData().isForceShow() +
                            " ,其他渠道是否有退款 = " + response.getRefundOrderData().isOtherRefundStatus() +
                            " ,退款订单 = " + response.getRefundOrderData().getRefundOrders());

                    // Orders left after filtering open the re-fill screen only if SdkConfig allows
                    // requesting them; if every order was filtered out, the list is empty and the
                    // guide screen or finish is chosen instead.
                    if (response.getRefundOrderData().getRefundOrders() != null && response.getRefundOrderData().getRefundOrders().size() > 0 && SdkConfig.getInstance().isRequestRefundOrder()) {
                        //调取查询谷歌退款订单由用户补单
                        RefundLog.debugLog("检测有退款订单,长度为 = " + response.getRefundOrderData().getRefundOrders().size());
                        googleRefundOrder(context, response.getRefundOrderData());
                    } else if (SdkConfig.getInstance().isAllOpen() && SdkConfig.getInstance().isOtherRefundStatus()) {
                        //允许拦截
                        guideFillingOrder(context);
                    } else {
                        // Clearing here means re-filled IDs are forgotten once a check reaches
                        // finish, so a later check is not filtered by them.
                        if (null != orderInfo && orderInfo.size() > 0) {
                            orderInfo.clear();
                        }
                        String msg = "检测是否有退款订单失败,服务端返回退款订单信息为空";
                        googleOrderFinishCallback(msg);
                    }
                } catch (Exception e) {
                    // Any exception thrown while filtering, logging or starting an activity
                    // becomes onFinish with code 0 and is not rethrown.
                    String msg = "检测是否有退款订单接口解析异常";
                    googleOrderFinishCallback(msg);
                    RefundLog.debugLog("检测是否有退款订单失败,返回结果解析异常: " + e.getMessage());
                }

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);

                // Network failures also reach the game as onFinish, not onFailed.
                String message = "检测是否有退款订单接口请求失败, msg = " + msg;
                googleOrderFinishCallback(message);

                RefundLog.debugLog("检测是否有退款订单失败,Failed error:" + error.getMessage()
                        + ", msg:" + msg);
            }

            @Override
            public void onCancelled() {
                super.onCancelled();

                // A cancelled request ends the flow the same way, so the game always hears back
                // once the request was sent.
                String msg = "检测是否有退款订单失败,请求取消";
                googleOrderFinishCallback(msg);
                RefundLog.debugLog("检测是否有退款订单失败,请求取消");
            }
        });
    }

    //处理谷歌补单结果
    public void pullRefundOrder(Context context, String message) {
        // The message is read as a JSON object; getIntValue gives 0 for a missing code, so only an
        // explicit code of 1 counts as success.
        JSONObject json = JSON.parseObject(message);
        int code = json.getIntValue("code");
        boolean forceShow = SdkConfig.getInstance().isForceShow();
        if (code == 1) {
            //补单成功
            String newOrderId = json.getString("data").replace("super_refund_new_oid=", "");
            RefundLog.debugLog("谷歌补单成功,订单号为 = " + newOrderId);
            if (null == orderInfo) {
                orderInfo = new ArrayList<>();
            }

            // The duplicate scan keeps each ID stored once; an empty ID is never stored.
            boolean isSave = true;
            if (!TextUtils.isEmpty(newOrderId)) {
                for (int i = 0; i < orderInfo.size(); i++) {
                    if (orderInfo.get(i).equals(newOrderId)) {
                        isSave = false;
                    }
                }
                if (isSave) {
                    orderInfo.add(newOrderId);
                }
            }

            RefundConfig config = RefundSdkManager.getInstance().getConfig();
            if (config == null || TextUtils.isEmpty(config.getOpId()) || TextUtils.isEmpty(config.getGameId())
                    || TextUtils.isEmpty(config.getAccount())) {
                //调用谷歌补单后的回调，通知游戏接口处理
                if (forceShow) {
                    googleOrderFailedCallback();
                } else {
                    String msg = "检测是否有退款订单失败,登录信息获取出错!";
                    googleOrderFinishCallback(msg);
                }
                return;
            }

            //再次请求查询退款订单
            refundOrderRequest(context, config.getGameId(), config.getOpId(), config.getAccount());
        } else {
            //补单失败
            RefundLog.debugLog("谷歌补单失败:" + json.getString("msg"));
            if (forceShow) {
                googleOrderFailedCallback();
            } else {
                String msg = "谷歌补单失败:" + json.getString("msg");
                googleOrderFinishCallback(msg);
            }

        }
    }


    //开启退款补单界面
    public void googleRefundOrder(Context context, RefundOrderData data) {
        // RefundSdkActivity picks what to show from the class name in "model";
        // FLAG_ACTIVITY_CLEAR_TOP reuses an existing instance in the task by clearing the
        // activities above it.
        Intent intent = new Intent(context, RefundSdkActivity.class);
        intent.putExtra("model", "com.elvano.sdk.refund.module.GoogleRefundOrderModel");
        intent.putExtra("googleRefundOrderInfo", data);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    //开启允许拦截的界面
    public void guideFillingOrder(Context context) {
        // Same activity as googleRefundOrder but with the guide model and no order data attached.
        Intent intent = new Intent(context, RefundSdkActivity.class);
        intent.putExtra("model", "com.elvano.sdk.refund.module.GuideFillingOrderModel");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    //界面结束回调
    public void googleOrderFinishCallback(String msg) {
        if (null != mRefundOrderCallback) {
            // Every finish outcome uses code 0; only msg tells the reasons apart.
            mRefundOrderCallback.onFinish(0, msg);
        }
    }

    //谷歌补单失败,给游戏接口
    public void googleOrderFailedCallback() {
        if (null != mRefundOrderCallback) {
            // Sent only when forceShow is set, with a fixed code of -1 and a fixed message.
            mRefundOrderCallback.onFailed(-1, "谷歌补单失败");
        }
    }

    public void googleRefundOrderCallback(RefundOrderDetailsInfo info) {
        if (null != mRefundOrderCallback) {
            // Hands one order to the game; the log line runs only when a callback is present.
            mRefundOrderCallback.googleOrder(info);
            RefundLog.debugLog("退款补单信息: " + JSON.toJSONString(info));
        }
    }

    //用户扩展接口
    public void googleOrderOtherCallback(String name, Map<String, Object> map) {
        if (null != mRefundOrderCallback) {
            // Forwards a named extension event and its map to the game unchanged; the map is
            // logged through Tools.toString.
            mRefundOrderCallback.onOther(name, map);
            RefundLog.debugLog("调用扩展接口：name = " + name + " ,map = " + Tools.toString(map));
        }
    }

}
