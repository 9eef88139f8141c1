/*
 * Initializes the refund SDK. It checks the game and operator ids, posts them with the SDK
 * language and request completion data to the init endpoint, and copies the server's switches and
 * hint texts into the SdkConfig singleton. Results reach the caller only through the
 * RefundInitCallback stored by init, which getConfig's response handlers read. Calling getConfig
 * directly therefore notifies whatever callback the last init stored. Validation failure, server
 * rejection, a thrown exception, network failure and cancellation each lead to onFailed when a
 * callback is set.
 */
package com.elvano.sdk.refund.module;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.elvano.android.framework.exception.HttpException;
import com.elvano.android.framework.http.RequestParams;
import com.elvano.android.framework.http.client.HttpRequest;
import com.elvano.sdk.refund.base.ConfigResponse;
import com.elvano.sdk.refund.callback.ProgressRequestCallback;
import com.elvano.sdk.refund.callback.RefundInitCallback;
import com.elvano.sdk.refund.common.RefundLog;
import com.elvano.sdk.refund.common.util.BaseUrls;
import com.elvano.sdk.refund.common.util.LanguageReader;
import com.elvano.sdk.refund.common.util.RefundHttp;
import com.elvano.sdk.refund.common.util.Tools;
import com.elvano.sdk.refund.config.RefundConfig;
import com.elvano.sdk.refund.config.SdkConfig;
import com.elvano.sdk.refund.constant.Constants;

/**
 * 初始化数据
 */
public final class InitManager {

    /**
     * Overwritten by every init call, so a later init also redirects the results of a request
     * still in flight.
     */
    private RefundInitCallback mRefundInitCallback = null;

    private static InitManager sInitManager;

    private RefundHttp mHttpUtils = new RefundHttp();

    private InitManager() {

    }

    /**
     * Creates the single instance lazily; synchronized so that concurrent first calls cannot build
     * two.
     */
    public static synchronized InitManager getInstance() {
        if (sInitManager == null) {
            sInitManager = new InitManager();
        }
        return sInitManager;
    }

    /**
     * 需要两个参数gameId,opId
     */
    public void init(Context context, RefundConfig refundConfig, RefundInitCallback refundInitCallback) {
        mRefundInitCallback = refundInitCallback;
        String message = "";
        int code = -1;
        // A null config or an empty game or operator id fails at once with code -1, and no request
        // is sent.
        if (refundConfig == null || TextUtils.isEmpty(refundConfig.getGameId()) || TextUtils.isEmpty(refundConfig.getOpId())) {
            if (null != mRefundInitCallback) {
                message = "初始化失败,初始化需要的值为空";
                mRefundInitCallback.onFailed(code, message);
            }
        } else {
            getConfig(context, refundConfig.getGameId(), refundConfig.getOpId());
        }
    }


    public void getConfig(final Context context, String gameId, String opId) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("game_id", gameId);
        params.addBodyParameter("op_id", opId);
        params.addBodyParameter("lang", LanguageReader.getInstance().getSdkLanguage(context));
        // Runs after all three body parameters are added and before send, so it completes a
        // request that already holds game_id, op_id and lang.
        Tools.completeRequest(context, params, Constants.SIGN_KEY);
        String urlStr = BaseUrls.getInstance().getInitUrl();
        RefundLog.debugLog("url = " + urlStr + params);
        mHttpUtils.send(HttpRequest.HttpMethod.POST, urlStr,
                params, new ProgressRequestCallback<ConfigResponse>(context) {
                    @Override
                    public void onSuccess(ConfigResponse response) {
                        super.onSuccess(response);
                        try {
                            // Every SdkConfig update depends on isSuccess(); after a rejected or
                            // null response, SdkConfig keeps its earlier values.
                            if (null != response && response.isSuccess()) {
                                SdkConfig sdkConfig = SdkConfig.getInstance();
                                // According to the log text below, data tells whether this channel
                                // requests refund orders, and all_open whether interception is on
                                // for all channels.
                                sdkConfig.setRequestRefundOrder(response.isData());
                                sdkConfig.setAllOpen(response.isAllOpen());
                                //设置退款渠道提示
                                String channelHint = response.getClientMessage().getRefund1();
                                // An empty server hint falls back to a local string resource; for
                                // example, an empty refund1 gives the google_refund_marked_words
                                // text.
                                sdkConfig.setChannelHint(TextUtils.isEmpty(channelHint) ? Tools.getString(context, "google_refund_marked_words") : channelHint);
                                //设置其他支付方式提示
                                String otherChannelHint = response.getClientMessage().getRefund2();
                                sdkConfig.setOtherChannelHint(TextUtils.isEmpty(otherChannelHint) ? Tools.getString(context, "guide_refund_filling_hint") : otherChannelHint);
                                if (null != mRefundInitCallback) {
                                    mRefundInitCallback.onSuccess(response.getCode(), response.getMessage());
                                }
                            } else {
                                if (null != mRefundInitCallback) {
                                    // A null response maps to code -1 with a fixed message;
                                    // otherwise the server's own code and message are passed on.
                                    mRefundInitCallback.onFailed(null == response ? -1 : response.getCode(), null == response ? "退款SDK初始化异常" : response.getMessage());
                                }
                            }
                            RefundLog.debugLog("退款sdk,init->loadConfig(all_open(是否全渠道打开拦截):true打开,false不打开;data(本渠道是否开启拦截):true请求,false不请求),返回json: " + JSON.toJSONString(response));
                        } catch (Exception e) {
                            // Any exception from the block above uses the same code and message
                            // mapping as a rejected response.
                            if (null != mRefundInitCallback) {
                                mRefundInitCallback.onFailed(null == response ? -1 : response.getCode(), null == response ? "退款SDK初始化异常" : response.getMessage());
                            }
                            RefundLog.debugLog("退款sdk,init->loadConfig报错: " + e.toString());
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        super.onFailure(e, s);
                        if (null != mRefundInitCallback) {
                            // Network errors are reported with code -1 and the error text from the
                            // HTTP layer.
                            mRefundInitCallback.onFailed(-1, s);
                        }
                        RefundLog.debugLog("init->loadConfig失败:" + s);
                    }

                    @Override
                    public void onCancelled() {
                        super.onCancelled();
                        if (null != mRefundInitCallback) {
                            // Cancellation is also reported as a failure with code -1.
                            mRefundInitCallback.onFailed(-1, "init请求取消");
                        }
                        RefundLog.debugLog("init->loadConfig失败,请求取消");
                    }
                });
    }

}
