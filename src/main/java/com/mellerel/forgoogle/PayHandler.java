/*
 * Holds a queue of unconsumed Google Play purchases keyed by purchase token and drains it on a
 * dedicated background thread each time sendMessage posts a message. Each drain round snapshots
 * the queue, then handles every entry in turn: subscriptions are acknowledged through
 * BillingManager and dropped from the queue straight away, while other products are posted
 * synchronously to the order server and, only when the server answers with status 1, consumed
 * through BillingManager. The consume callback removes the token and forwards the result to the
 * billing updates listener. A purchase whose server check fails stays queued, so a later
 * sendMessage sends it again.
 */
package com.mellerel.forgoogle;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeResponseListener;
import com.mellerel.bcore.platform.internal.PlatformData;
import com.mellerel.forgoogle.constant.Constants;
import com.mellerel.forgoogle.monitor.MonitorData;
import com.mellerel.forgoogle.monitor.MonitorUtils;
import com.mellerel.framework.MelleRelHttpApi;
import com.mellerel.framework.MelleRelUrlManager;
import com.mellerel.framework.util.MelleRelLog;
import com.elvano.bcore.base.BCoreLog;
import com.elvano.bcore.module.stat.StatsInternal;

import java.util.concurrent.ConcurrentHashMap;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class PayHandler {
    /**
     * The only message code the handler acts on; any other what value is ignored.
     */
    private final int MESSAGE_SEND = 1;
    private Handler mHandler;
    private MelleRelHttpApi mHttpApi;
    /**
     * Pending purchases keyed by purchase token, each value being the parameter map that is sent
     * to the order server and read for product_type and order_id. Both maps are ConcurrentHashMaps
     * because callers and billing callbacks change them while the handler thread iterates.
     */
    private Map<String, Map<String, String>> UnConsumedPurchases;
    /**
     * Snapshot for the current round. It is cleared only in sendMessage and never shrinks during a
     * round, so it keeps every entry taken up since the last clear.
     */
    private Map<String, Map<String, String>> consumingPurchases;

    /**
     * Holder idiom: the instance is built when getInstance first loads this class, and the JVM's
     * class initialisation ensures only one is created.
     */
    public static class InstanceImpl {
        private static final PayHandler mInstance = new PayHandler();
    }

    public static PayHandler getInstance() {
        return InstanceImpl.mInstance;
    }


    private PayHandler() {
        UnConsumedPurchases = new ConcurrentHashMap<>();
        consumingPurchases = new ConcurrentHashMap<>();
        init();
    }

    /**
     * Each call starts a new HandlerThread. After construction it runs again only from sendMessage
     * when mHandler is null.
     */
    private void init() {
        mHttpApi = new MelleRelHttpApi();
        HandlerThread thread = new HandlerThread("payHandler");
        thread.start();
        mHandler = new Handler(thread.getLooper()) {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (MESSAGE_SEND == msg.what) {
                    StatsInternal.getInstance().report("InAppPurchase_V2_89", "处理消费队列", "", PlatformData.getInstance().getStatsData());
                    handleMessageSend();
                }
            }


        };
    }

    /**
     * A second purchase with the same token replaces the earlier map. ConcurrentHashMap throws
     * NullPointerException on a null token or map.
     */
    public void addPurchase(String purchaseToken, Map<String, String> map) {
        UnConsumedPurchases.put(purchaseToken, map);
    }

    public void removePurchase(String purchaseToken) {
        UnConsumedPurchases.remove(purchaseToken);
    }

    /**
     * Every call posts one more message, so two quick calls run two rounds in order. The second
     * round resends whatever the first left in the queue.
     */
    public void sendMessage() {
        if (mHandler == null) {
            StatsInternal.getInstance().report("InAppPurchase_V2_87", "PayHandler未初始化，重新初始化", "", PlatformData.getInstance().getStatsData());
            init();
        }
        StatsInternal.getInstance().report("InAppPurchase_V2_88", "PayHandler已初始化，发送msg", "", PlatformData.getInstance().getStatsData());
        // The snapshot is cleared on the caller's thread before posting, so the round that follows
        // starts from an empty snapshot.
        consumingPurchases.clear();
        Message.obtain(mHandler, MESSAGE_SEND).sendToTarget();
    }

    /**
     * Runs on the handler thread. Server requests here are blocking, so purchases are handled one
     * at a time.
     */
    private void handleMessageSend() {
        boolean isAllowSend = allowSend();
        if (!isAllowSend) {
            StatsInternal.getInstance().report("InAppPurchase_V2_90", "未消费队列为空", "", PlatformData.getInstance().getStatsData());
            return;
        }

        // The loop iterates over a private HashMap copy, so removals from the queue during the
        // loop do not change which entries are visited. For example, with three tokens queued,
        // three iterations run even if consume callbacks remove tokens meanwhile.
        consumingPurchases.putAll(UnConsumedPurchases);
        HashMap<String, Map<String, String>> dataMap = new HashMap<>(consumingPurchases);

        Set<Map.Entry<String, Map<String, String>>> entries = dataMap.entrySet();
        // entrySet never returns null. It can be empty only if the queue was emptied between
        // allowSend and putAll.
        if (entries == null || entries.isEmpty()) {
            StatsInternal.getInstance().report("InAppPurchase_V2_91", "临时消费队列为空", "", PlatformData.getInstance().getStatsData());
            return;
        }
        for (Map.Entry<String, Map<String, String>> entry : entries) {
            String key = entry.getKey();
            Map<String, String> data = entry.getValue();
            StatsInternal.getInstance().report("InAppPurchase_V2_92", "开始循环消费队列"
                    , "maps目前值长度 : " + UnConsumedPurchases.size() + " ,sendDataMap目前值长度 : " + consumingPurchases.size(), PlatformData.getInstance().getStatsData());
            handlePurchase(key, data);
            BCoreLog.d("maps目前值长度 : " + UnConsumedPurchases.size() + " ,sendDataMap目前值长度 : " + consumingPurchases.size());
        }
    }

    /**
     * Only a product_type of exactly "subs" takes the acknowledge path. Any other value, including
     * a missing one, goes to the server check.
     */
    private void handlePurchase(String key, Map<String, String> data) {
        String productType = data.get("product_type");
        BCoreLog.d("handlePurchase : productType=" + productType);
        if ("subs".equals(productType)) {
            StatsInternal.getInstance().report("InAppPurchase_V2_93", "订阅商品开始消费", " 谷歌订阅商品 key :" + key, PlatformData.getInstance().getStatsData());
            BCoreLog.d("消耗谷歌订阅商品 key : " + key);

            //订阅商品消费
            BillingManager.getInstance().acknowledgePurchase(key, data.get("order_id"), new AcknowledgePurchaseResponseListener() {

                @Override
                public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                    if (billingResult != null) {
                        String value = "acknowledgePurchase,code =" + billingResult.getResponseCode() + ",msg=" + billingResult.getDebugMessage();
                        StatsInternal.getInstance().report("InAppPurchase_V2_94", "订阅商品消费成功", value, PlatformData.getInstance().getStatsData());
                        BCoreLog.i(value);

                    } else {
                        StatsInternal.getInstance().report("InAppPurchase_V2_95", "订阅商品消费失败", "billingResult为空", PlatformData.getInstance().getStatsData());
                    }
                }
            });

            // The token is removed as soon as the acknowledge request is issued, not in its
            // callback, so each queued subscription is tried once whatever the result.
            removePurchase(key);
            return;
        }

        //普通商品向服务器发送主查请求
        sendOrderToServer(key, data);

    }

    /**
     * Uses the single order URL when it is non-empty, otherwise the URL array. sendSync blocks
     * until the server replies or the request fails.
     */
    private void sendOrderToServer(String key, Map<String, String> data) {
        String msg = "supersdk主查key = " + key + " ,supersdk主查value = " + data.toString();
        BCoreLog.d(msg);
        StatsInternal.getInstance().report("InAppPurchase_V2_96", "普通商品发起主查", msg, PlatformData.getInstance().getStatsData());

        if (mHttpApi == null) {
            mHttpApi = new MelleRelHttpApi();
        }
        String orderUrl = MelleRelUrlManager.getInstance().getOrderUrl();
        JSONObject result_json;

        BCoreLog.i("send order to server:" + orderUrl);
        if (!TextUtils.isEmpty(orderUrl)) {
            result_json = mHttpApi.sendSync(MelleRelHttpApi.MelleRelHttpMethod.POST, orderUrl, data);
        } else {
            String[] arrayUrl = MelleRelUrlManager.getInstance().getOrderUrls();
            result_json = mHttpApi.sendSync(MelleRelHttpApi.MelleRelHttpMethod.POST, arrayUrl, data);
        }

        if (result_json != null) {
            String result = result_json.toString();
            BCoreLog.d("主查接口 json result :" + result);
            String errMsg = result_json.optString("msg");
            // A missing status reads as -1 and counts as a failure. Only status 1 leads to
            // consumption.
            int code = result_json.optInt("status", -1);

            if (1 == code) {
                BCoreLog.e("主查成功:" + code + "," + errMsg);
                StatsInternal.getInstance().report("InAppPurchase_V2_99", "主查成功", result, PlatformData.getInstance().getStatsData());
                StatsInternal.getInstance().report("Pay", "主查成功", result, null);

                consumeProduct(key);
            } else {
                BCoreLog.e("主查失败：" + code + "," + errMsg);
                StatsInternal.getInstance().report("InAppPurchase_V2_98", "主查失败,返回code失败", result, PlatformData.getInstance().getStatsData());
                StatsInternal.getInstance().report("Pay", "主查失败", result, PlatformData.getInstance().getStatsData());
                MonitorUtils.report(
                        new MonitorData
                                .Builder("google", "server", "developer")
                                .excCode("200019")
                                .excTitle("主查失败")
                                .excDesc(key + "-主查接口返回失败，code=" + code)
                                .excDetail("失败详情：" + errMsg + ",请求地址：" + orderUrl)
                                .excThirdCode(String.valueOf(code))
                                .build()
                );
            }
        } else {
            StatsInternal.getInstance().report("InAppPurchase_V2_97", "主查失败,返回数据为空", "主查失败，json result is null", PlatformData.getInstance().getStatsData());
            StatsInternal.getInstance().report("Pay", "主查失败", "主查失败，json result is null", PlatformData.getInstance().getStatsData());
            MonitorUtils.report(
                    new MonitorData
                            .Builder("google", "server", "developer")
                            .excCode("200019")
                            .excTitle("主查失败")
                            .excDesc(key + "-主查接口返回失败，json result is null")
                            .excDetail("失败详情：json result is null。请求地址：" + orderUrl)
                            .build()
            );
        }
    }

    /**
     * The token is removed in the callback using the purchaseToken reported by the billing
     * library, not the key passed in.
     */
    private void consumeProduct(String key) {
        //开始消费
        BCoreLog.d("消耗谷歌商品 key : " + key);
        BillingManager.getInstance().consumeAsync(key, new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                //消费完之后移除消费队列
                removePurchase(purchaseToken);
                // By this point the token has already been removed, even when billingResult is
                // null. Only a non-null result is forwarded to the updates listener.
                if (billingResult != null) {
                    String msg = String.format("消耗谷歌商品,code = %s ,msg = %s ,purchaseToken = %s", billingResult.getResponseCode(), billingResult.getDebugMessage(), purchaseToken);
                    BCoreLog.d(msg);
                    StatsInternal.getInstance().report("InAppPurchase_V2_101", "谷歌返回商品数据正常", msg, PlatformData.getInstance().getStatsData());
                    BillingManager.getInstance().getBillingUpdatesListener().consumeFinishedCallback(billingResult, purchaseToken);
                } else {
                    BCoreLog.d("消耗谷歌商品失败,谷歌返回billingResult == null");
                    StatsInternal.getInstance().report("InAppPurchase_V2_100", "消耗谷歌商品失败,谷歌返回数据为空"
                            , "消耗谷歌商品失败,谷歌返回billingResult == null", PlatformData.getInstance().getStatsData());
                }
            }
        });
    }

    /**
     * 是否允许发送消费队列
     *
     * @return true 允许发送
     */
    private boolean allowSend() {
        // An empty queue ends the round before anything is copied into the snapshot.
        if (UnConsumedPurchases.isEmpty()) {
            MelleRelLog.d(Constants.TAG, "maps is empty");
            return false;
        }
        BCoreLog.d("maps的长度 ：" + UnConsumedPurchases.size());

        return true;
    }
}
