/*
 * Wraps the Google Play Billing client in a singleton that connects to the store, queries product
 * details, launches purchases, consumes and acknowledges tokens, and sweeps purchases the user
 * still owns. Requests go through executeServiceRequest: when mIsServiceConnected is set the work
 * runs at once, otherwise a connection is opened and the work runs from its success callback. The
 * static activity and the BillingUpdatesListener set in initGoogleBillingClient are shared by
 * every call, and store updates are forwarded to that listener. queryPurchases splits owned
 * purchases into OOAP orders, which can be shown in GoogleOOAPOrderActivity and later confirmed,
 * and normal orders, which are queued with PayHandler. launchBillingFlow records the order id,
 * product id and launch time that handleNormalPurchase reads for its one-minute check.
 */
package com.mellerel.forgoogle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.mellerel.bcore.platform.internal.PlatformData;
import com.mellerel.bcore.platform.internal.data.GameParams;
import com.mellerel.forgoogle.bean.GoogleOOAPOrder;
import com.mellerel.forgoogle.bean.GoogleProductDetails;
import com.mellerel.forgoogle.constant.Constants;
import com.mellerel.forgoogle.view.activity.GoogleOOAPOrderActivity;
import com.mellerel.framework.MelleRelManager;
import com.mellerel.framework.data.PlatformConfig;
import com.mellerel.framework.data.SdkConfig;
import com.elvano.bcore.utils.DeviceUtil;
import com.mellerel.framework.util.StringUtil;
import com.elvano.android.framework.crypt.Md5;
import com.elvano.bcore.base.BCoreLog;
import com.elvano.bcore.module.stat.StatsInternal;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Implements PurchasesUpdatedListener so that each client built here reports purchase results back
 * into onPurchasesUpdated.
 */
public class BillingManager implements PurchasesUpdatedListener {

    /**
     * Static and shared by all calls: it is used to rebuild the client, launch the purchase flow,
     * read the device id and open the OOAP page, so it must be set before any of those run.
     */
    private static Activity mActivity;
    /**
     * Null until initGoogleBillingClient runs, and null again after destroy on a ready client;
     * startServiceConnection rebuilds it from mActivity when it finds it null.
     */
    private BillingClient mBillingClient;

    private static BillingManager mBillingManager;

    /**
     * Called in onPurchasesUpdated without a null check, so initGoogleBillingClient must have set
     * it before the store can deliver purchase updates.
     */
    private static BillingUpdatesListener mBillingUpdatesListener;
    /**
     * Set true only by a setup result of OK, and false on any other code or a disconnect;
     * executeServiceRequest reads it to decide whether to connect before running work.
     */
    private boolean mIsServiceConnected;

    /**
     * With productId and payMellerelOrderIdTime, this describes the most recently launched
     * purchase; all three are written together inside launchBillingFlow's runnable.
     */
    private String payMellerelOrderId = "";
    private String productId = "";
    /**
     * Epoch milliseconds of the last launch; the initial 0 puts any current time far outside the
     * one-minute window in handleNormalPurchase.
     */
    private long payMellerelOrderIdTime = 0;


    /**
     * Private so that instances only come from getInstance.
     */
    private BillingManager() {
    }

    /**
     * Creates the instance on the first call and returns that same instance on later calls.
     */
    public static BillingManager getInstance() {
        if (mBillingManager == null) {
            mBillingManager = new BillingManager();
        }
        return mBillingManager;
    }

    /**
     * Swaps the shared activity only; the existing client and its connection are left as they are.
     */
    public void setContext(Activity activity) {
        mActivity = activity;
    }

    //创建谷歌支付接口初始化
    public void initGoogleBillingClient(Activity activity, BillingUpdatesListener billingUpdatesListener) {
        BCoreLog.d("Creating Billing client.");
        mActivity = activity;
        mBillingUpdatesListener = billingUpdatesListener;
        // A new client replaces any earlier one on each call; pending purchases are enabled, so
        // purchases can reach onPurchasesUpdated and queryPurchases before they are paid.
        mBillingClient = BillingClient.newBuilder(activity)
                .setListener(this)
                .enablePendingPurchases()
                .build();
        //开始设置
        BCoreLog.d("开始设置");
        // The setup callback is run only after an OK connection; no BillingPayListener is passed,
        // so a failed setup is only visible through mIsServiceConnected.
        startServiceConnection(new Runnable() {
            @Override
            public void run() {
                if (mBillingUpdatesListener != null) {
                    mBillingUpdatesListener.billingClientSetupFinishedCallback();
                }
            }
        });
    }

    /**
     * Same as the two-argument form with no BillingPayListener, so only success is signalled,
     * through executeOnSuccess.
     */
    public void startServiceConnection(final Runnable executeOnSuccess) {
        startServiceConnection(executeOnSuccess, null);
    }

    /**
     * Listener codes are 0 for a ready connection and -1 for a failed setup or a disconnect; a
     * disconnect can arrive after a successful setup, so one request may hear both 0 and -1.
     */
    public void startServiceConnection(final Runnable executeOnSuccess, final BillingPayListener billingPayListener) {
        if (mBillingClient != null) {
            mBillingClient.startConnection(new BillingClientStateListener() {

                /**
                 * 连接谷歌商店
                 * @param billingResult BillingClient 方法调用的结果
                 */
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    int responseCode = billingResult.getResponseCode();
                    BCoreLog.d("连接Google Play Store,返回code: " + responseCode);
                    // Only OK counts as connected; with any other code the queued runnable is
                    // dropped, and the next request tries to connect again because the flag is
                    // false.
                    if (responseCode == BillingClient.BillingResponseCode.OK) {
                        mIsServiceConnected = true;
                        // The listener hears 0 before the queued work runs, so it reports the
                        // connection, not the outcome of the work.
                        if (billingPayListener != null) {
                            billingPayListener.billingFinish(0);
                        }
                        if (executeOnSuccess != null) {
                            executeOnSuccess.run();
                        }
                    } else {
                        mIsServiceConnected = false;
                        if (billingPayListener != null) {
                            billingPayListener.billingFinish(-1);
                        }
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                    // The runnable is not retried here; because the flag is now false, the next
                    // executeServiceRequest starts a fresh connection.
                    mIsServiceConnected = false;
                    if (billingPayListener != null) {
                        billingPayListener.billingFinish(-1);
                    }
                }
            });
        } else {
            // BillingClient已销毁时重新创建并连接
            mIsServiceConnected = false;
            // This path rebuilds the client, then connects it with the same callbacks. It uses the
            // static mActivity, so that must have been set.
            mBillingClient = BillingClient.newBuilder(mActivity)
                    .setListener(this)
                    .enablePendingPurchases()
                    .build();
            // On this second call the client is non-null, so it takes the connect branch and the
            // recursion stops after one level.
            startServiceConnection(executeOnSuccess, billingPayListener);
        }
    }

    //检查设备支持的功能
    public void checkSupportedFeature() {
        // The three checks are only logged, not stored or returned, and they need a client already
        // built by initGoogleBillingClient.
        BCoreLog.i("checkSupportedFeature," + "support for querying and purchasing:" + mBillingClient.isFeatureSupported("fff"));
        BCoreLog.i("checkSupportedFeature," + "Purchase/query for subscriptions:" + mBillingClient.isFeatureSupported("subscriptions"));
        BCoreLog.i("checkSupportedFeature," + "Show in-app messages:" + mBillingClient.isFeatureSupported("bbb"));
    }

    /**
     * Same query with no BillingPayListener, so connection failures go unreported to the caller.
     */
    public void queryGoogleProductDetails(List<QueryProductDetailsParams.Product> productList, final ProductDetailsResponseListener listener) {
        queryGoogleProductDetails(productList, listener, null);
    }

    //查询谷歌支付商品详细
    public void queryGoogleProductDetails(final List<QueryProductDetailsParams.Product> productList, final ProductDetailsResponseListener listener, final BillingPayListener billingPayListener) {
        // The query runs once connected; billingPayListener, if given, receives 0 or -1 about the
        // connection, never about the query itself.
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                // 设置查询参数
                QueryProductDetailsParams params =
                        QueryProductDetailsParams.newBuilder()
                                .setProductList(productList)
                                .build();
                // Passes the result and list through unchanged; listener is called without a null
                // check, so callers must supply one.
                ProductDetailsResponseListener productDetailsResponseListener = new ProductDetailsResponseListener() {
                    @Override
                    public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList) {
                        listener.onProductDetailsResponse(billingResult, productDetailsList);
                    }
                };
                // The answer arrives asynchronously through the wrapper above, after this runnable
                // has already returned.
                mBillingClient.queryProductDetailsAsync(
                        params, productDetailsResponseListener);
            }
        }, billingPayListener);
    }

    public void launchBillingFlow(final Context activity, final ProductDetails details, final String mellerelOrderId, final String gameRole) {
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                // The three fields change only when the connection is ready and just before the
                // flow launches, so a failed connection leaves the previous purchase's values in
                // place.
                setProductId(details.getProductId());
                setPayMellerelOrderId(mellerelOrderId);
                setPayMellerelOrderIdTime(System.currentTimeMillis());
                List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
                // Subscription products need an offer token, and the first offer in the list is
                // used; a SUBS product whose offer list is null falls through to the plain branch.
                if (BillingClient.ProductType.SUBS.equals(details.getProductType()) && details.getSubscriptionOfferDetails() != null) {
                    /*
                     * 订阅型商品需设置offerToken，这里使用第一个优惠的offerToken
                     */
                    productDetailsParamsList.add(
                            BillingFlowParams.ProductDetailsParams.newBuilder()
                                    .setProductDetails(details)
                                    .setOfferToken(details.getSubscriptionOfferDetails().get(0).getOfferToken())
                                    .build()
                    );
                } else {
                    /*
                     * 说明此次支付的为非订阅型商品
                     */
                    productDetailsParamsList.add(
                            BillingFlowParams.ProductDetailsParams.newBuilder()
                                    .setProductDetails(details)
                                    .build()
                    );
                }
                BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                        .setProductDetailsParamsList(productDetailsParamsList)
                        .setObfuscatedAccountId(mellerelOrderId)
                        .setObfuscatedProfileId(details.getProductType())
                        .build();
                // Launches against the shared mActivity; the returned result only says whether the
                // flow started, and the payment outcome arrives later in onPurchasesUpdated.
                BillingResult result = mBillingClient.launchBillingFlow(mActivity, billingFlowParams);
                BCoreLog.d("launchBillingFlow result:" + result);
            }
        });
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchaseList) {
        // Every update is forwarded as is, including cancellations and errors, where the purchase
        // list may be null.
        mBillingUpdatesListener.purchasesUpdatedCallback(billingResult, purchaseList);
    }

    /**
     * 开始消费
     *
     * @param purchaseToken token
     * @param listener      监听器
     */
    public void consumeAsync(final String purchaseToken, final ConsumeResponseListener listener) {
        // Consuming a one-time purchase ends the user's ownership of it so the product can be
        // bought again; the outcome goes to listener.
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                // 生成输入参数
                ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build();
                mBillingClient.consumeAsync(consumeParams, listener);
            }
        });
    }

    /**
     * 开始承认
     *
     * @param purchaseToken                       token
     * @param mellerelOrderId                     mellerelOrderId
     * @param acknowledgePurchaseResponseListener AcknowledgePurchaseResponseListener
     */
    public void acknowledgePurchase(final String purchaseToken, final String mellerelOrderId, final AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener) {
        // Acknowledging confirms the purchase to the store while the user keeps owning it, unlike
        // consumeAsync; the result goes to the supplied listener.
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                // 生成输入参数
                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchaseToken)
                                .build();
                mBillingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
            }
        });
    }

    public BillingUpdatesListener getBillingUpdatesListener() {
        return mBillingUpdatesListener;
    }

    /**
     * The connection is ended and the client dropped only when it is ready; a later request then
     * finds a null client and startServiceConnection builds a new one.
     */
    public void destroy() {
        BCoreLog.d("销毁BillingManager");
        if (mBillingClient != null && mBillingClient.isReady()) {
            mBillingClient.endConnection();
            mBillingClient = null;
        }
    }

    /**
     * Implemented by the host; this class calls the setup and purchase-update callbacks with the
     * store's own BillingResult.
     */
    public interface BillingUpdatesListener {
        void billingClientSetupFinishedCallback();

        void purchasesUpdatedCallback(BillingResult billingResult, List<Purchase> purchaseList);

        void consumeFinishedCallback(BillingResult billingResult, String purchaseToken);
    }

    //查询未消耗型商品订单
    public void queryPurchases(final boolean isShowOoapOrders) {
        // Two asynchronous queries run, one-time products and, if supported, subscriptions; each
        // non-empty OK answer goes to onQueryPurchasesResponse separately, and their callbacks may
        // arrive in either order.
        BCoreLog.d("查询购买未消费信息");
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                mBillingClient.queryPurchasesAsync(
                        QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(),
                        new PurchasesResponseListener() {
                            @Override
                            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                                // A null result is mapped to -1000 so that it takes the failure
                                // branch instead of throwing.
                                int responseCode = billingResult == null ? -1000 : billingResult.getResponseCode();
                                BCoreLog.d("查询消耗型商品购买未消费信息,code: " + responseCode);
                                if (responseCode == BillingClient.BillingResponseCode.OK) {
                                    // An empty list does not reach onQueryPurchasesResponse, so no
                                    // PayHandler send and no OOAP display happen for that product
                                    // type.
                                    if (list != null && list.size() > 0) {
                                        BCoreLog.d(String.format("查询消耗型商品购买未消费结果: %s", list.get(0).toString()));
                                        BillingManager.this.onQueryPurchasesResponse(list, false, isShowOoapOrders);
                                    }
                                } else {
                                    String content = "queryPurchases response code:" + responseCode;
                                    // Failures of the one-time query go to stats and the plugin
                                    // log; failures of the subscription query below go only to the
                                    // plugin log.
                                    StatsInternal.getInstance().report("Pay", "queryPurchases failed:", content, PlatformData.getInstance().getStatsData());
                                    PluginBase.getInstance().setLog("error", "response not ok code:" + responseCode + ",-10202");
                                    BCoreLog.d(String.format("查询消耗型商品购买未消费记录返回结果异常 code: %s", responseCode));
                                }
                            }
                        }
                );
                // The subscription query is skipped when the feature check does not return OK.
                if (areSubscriptionsSupported()) {
                    mBillingClient.queryPurchasesAsync(
                            QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build(),
                            new PurchasesResponseListener() {
                                @Override
                                public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                                    int responseCode = billingResult == null ? -1000 : billingResult.getResponseCode();
                                    BCoreLog.d(String.format("查询订阅型商品购买未消费信息,code: %s", responseCode));
                                    if (responseCode == BillingClient.BillingResponseCode.OK) {
                                        if (list != null && list.size() > 0) {
                                            BCoreLog.d(String.format(" 查询长度: %s 查询订阅结果: %s", list.size(), list.get(0).toString()));
                                            // Passing true marks these as subscriptions, which
                                            // makes handleNormalPurchase skip the ones already
                                            // acknowledged.
                                            BillingManager.this.onQueryPurchasesResponse(list, true, isShowOoapOrders);
                                        }
                                    } else {
                                        PluginBase.getInstance().setLog("error", "response not ok code:" + responseCode + ",-10202");
                                        BCoreLog.d(String.format("查询订阅购买记录返回结果异常 code: %s", responseCode));
                                    }
                                }
                            }
                    );
                }
            }
        });
    }

    /**
     * 处理查询到的购买记录
     *
     * @param purchaseList 查询到的购买记录
     */
    private void onQueryPurchasesResponse(List<Purchase> purchaseList, boolean bool, boolean isShowOoapOrders) {
        // Everything runs inside a try block, so an exception from any purchase stops the rest of
        // the batch and is only logged.
        try {
            List<GoogleOOAPOrder> ooapOrderList = new ArrayList<>();
            if (purchaseList == null) {
                purchaseList = new ArrayList<>();
            }
            BCoreLog.d("查询购买未消费信息长度: " + purchaseList.size() + " ,是否为订阅商品: " + bool);
            for (Purchase purchase : purchaseList) {
                String purchaseData = purchase.getOriginalJson();
                BCoreLog.d("onQueryPurchasesResponse purchaseData: " + purchaseData);
                int state = purchase.getPurchaseState();
                String transactionDataExt = (purchase.getAccountIdentifiers() != null) ? purchase.getAccountIdentifiers().getObfuscatedAccountId() : "";
                transactionDataExt = transactionDataExt == null ? "" : transactionDataExt;
                BCoreLog.d("onQueryPurchasesResponse payload: " + transactionDataExt);
                List<String> skus = purchase.getProducts();
                String productId = "";
                // Only the first product id is used, so a purchase covering several products is
                // handled under its first id.
                if (!skus.isEmpty()) {
                    productId = skus.get(0);
                }
                BCoreLog.d("查询未消费的订单返回的 productId: " + productId);
                // Purchases in any state other than PURCHASED, such as pending ones, are reported
                // and skipped, so they are not delivered until payment completes.
                if (state != Purchase.PurchaseState.PURCHASED) {//Purchase.PurchaseState.PURCHASED:付款成功
                    String message = "purchaseState:" + state + ",purchaseData:" + purchaseData;
                    StatsInternal.getInstance().report("Pay", "onQueryPurchasesResponse:", message, null);
                    continue;
                }
                // OOAP products are only collected here; they are queued for delivery later
                // through confirmAllOOAPOrders.
                if (PluginBase.getInstance().isOOAPProduct(productId)) {//ooap订单
                    ooapOrderList.addAll(addOOAPPurchase(purchase, productId, transactionDataExt));
                } else {//普通订单
                    handleNormalPurchase(purchase, productId, transactionDataExt, bool, isShowOoapOrders);
                }
            }
            if (purchaseList.isEmpty()) {
                BCoreLog.i("purchaseList.size() == 0");
            }
            // isSend is the shared field last written by handleNormalPurchase, so it reflects the
            // most recent normal purchase handled, including ones from earlier sweeps.
            if (isSend) {
                PayHandler.getInstance().sendMessage();
            }
            /*
              查询OOAP订单详细信息
             */
            if (isShowOoapOrders) {
                // Runs once per query answer, so a sweep that finds both one-time and subscription
                // purchases can call ooapOrders twice.
                ooapOrders(mActivity, ooapOrderList);
            }
        } catch (Exception e) {
            Log.d("日志输出", "查询购买未消费信息返回结果数据异常 Exception : " + e.getLocalizedMessage());
            PluginBase.getInstance().setLog("error", StringUtil.getStackMsg(e) + ",-10202");
            BCoreLog.e("queryGooglePurchases Exception" + e.getLocalizedMessage());
        }
    }

    /**
     * 添加OOAP商品订单信息
     */
    public List<GoogleOOAPOrder> addOOAPPurchase(Purchase purchase, String productId, String mellerelOrderId) {
        //是oop订单
        BCoreLog.d("该订单为OOAP订单 : " + purchase.getOriginalJson());
        // Returns a one-element list so the caller can append it with addAll.
        List<GoogleOOAPOrder> ooapOrderList = new ArrayList<>();
        GoogleOOAPOrder googleOOAPOrder = PluginBase.getInstance().buildOOAPOrders(purchase, productId, mellerelOrderId);
        ooapOrderList.add(googleOOAPOrder);
        return ooapOrderList;
    }

    /**
     * 处理普通商品订单
     */
    private void handleNormalPurchase(Purchase purchase, String productId, String mellerelOrderId, boolean bool, boolean isShowOoapOrders) {
        // Acknowledged subscriptions are skipped as already handled; one-time purchases always go
        // on, because a consumed purchase no longer appears in the owned list.
        if (bool) {
            if (purchase.isAcknowledged()) {
                BCoreLog.i("订阅商品已被确认");
                return;
            }
        }
        //配置参数
        String conf = PlatformConfig.getInstance().getData("osdk_conf_id", "");
        //sdk id
        Map mapName = SdkConfig.getInstance().getMapByName("com.mellerel.forgoogle.GooglePayMellerelImpl");
        // The config map for this name and its sdk_id entry are cast to a String, so both must be
        // present for the purchase to be queued.
        String sdkId = (String) mapName.get("sdk_id");
        String productSignature = purchase.getSignature();
        String purchaseToken = purchase.getPurchaseToken();
        String purchaseData = purchase.getOriginalJson();
        BCoreLog.d("购买未消费的订单信息信息 purchaseData: " + purchaseData);
        // The bool becomes the product type string passed to setParam along with the purchase
        // data.
        String purchaseType = bool ? BillingClient.ProductType.SUBS : BillingClient.ProductType.INAPP;
        long purchaseTime = purchase.getPurchaseTime(); //发起支付UTC 时间（以毫秒为单位）
        GameParams gameParams = PlatformData.getInstance().getGameData();
        String orderId = purchase.getOrderId();
        // Without a store order id, an MD5 of the account id joined to the purchase time is used,
        // e.g. account "u1" and time 12345 hash the string "u112345".
        if (TextUtils.isEmpty(orderId)) {
            orderId = Md5.getMD5(gameParams.getAccountId() + purchaseTime);
        }
        // setParam takes its arguments by position, so their order must match what PluginBase
        // expects; price is sent as "0" here.
        Map<String, String> singleParam = PluginBase.getInstance().setParam(purchaseData, productSignature, gameParams.getAccountId(),
                gameParams.getServerId(), "", "0", DeviceUtil.getDeviceId(mActivity), gameParams.getRoleId(), "", mellerelOrderId, "1", conf, sdkId, productId, orderId, "custom_data", purchaseType);
        /*
         * 判断是支付流程发起的查询还是直接start时的查询
         */
        if (System.currentTimeMillis() - getPayMellerelOrderIdTime() <= 60 * 1000 //当前时间减去发起流程的时间是否大于1分钟
                && !TextUtils.isEmpty(getPayMellerelOrderId()) && getPayMellerelOrderId().equals(mellerelOrderId) && isShowOoapOrders) {
            //一分钟内的回调不进行查询
            isSend = false;
            // Reached when isShowOoapOrders is true and the purchase carries the last launched
            // order id within 60,000 ms: launched at 100000 and swept at 150000 it is skipped,
            // swept at 170000 it is queued.
            BCoreLog.e("订单：" + mellerelOrderId + " ,一分钟内不走查询购买未消费信息进行主查消费");
            return;
        }
        //超过1分钟或与发起支付的订单不一致时加入待处理订单
        isSend = true;
        //插入数据
        PayHandler.getInstance().addPurchase(purchaseToken, singleParam);
    }

    /**
     * Starts true; written by handleNormalPurchase and read after each batch in
     * onQueryPurchasesResponse.
     */
    boolean isSend = true;

    public boolean areSubscriptionsSupported() {
        // Needs a built client; any response code other than OK counts as unsupported and is
        // logged.
        BillingResult billingResult = mBillingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS);
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            BCoreLog.d("areSubscriptionsSupported() 返回code: " + billingResult.getResponseCode());
        }
        return billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK;
    }

    public void ooapOrders(final Context context, final List<GoogleOOAPOrder> ooapOrdersList) {
        // Nothing is shown until Constants.isOpenMainPage is true, so OOAP orders found before
        // then wait for a later sweep.
        if (ooapOrdersList == null || ooapOrdersList.size() <= 0 || !Constants.isOpenMainPage) {
            BCoreLog.d("没有OOAP商品或者游戏没有到达游戏主页面! 以到达游戏主页面 : " + Constants.isOpenMainPage);
            return;
        }
        // The shown-product history is one stored string, and matching against it is by substring,
        // so product "gem" counts as shown when the history holds "gem10".
        String googleOrderId = PluginBase.getSpString(context, "google_ooap_order_history", "google_ooap_order");
        BCoreLog.d("本次登录已显示过的商品id : " + googleOrderId);
        /*有本次登录未显示过的商品时开启OOAP订单显示，并收集全部OOAP商品id*/
        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        for (int i = 0; i < ooapOrdersList.size(); i++) {
            if (TextUtils.isEmpty(googleOrderId) || !googleOrderId.contains(ooapOrdersList.get(i).getPurchase().getProductId())) {
                // Any product missing from the history turns the page on; the flag is never set
                // back to false in this method, so once true later calls also query.
                Constants.isOpenOoapOrders = true;
            }
            productList.add(
                    QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(ooapOrdersList.get(i).getPurchase().getProductId())
                            .setProductType(BillingClient.ProductType.INAPP)
                            .build());
            BCoreLog.d("查询OOAP订单详细信息的商品的id: " + ooapOrdersList.get(i).getPurchase().getProductId());
        }
        BCoreLog.d("查询OOAP订单详细信息的商品长度 productList : " + productList.size());
        BCoreLog.d("是否开启ooap订单isOpenOoapOrders: " + Constants.isOpenOoapOrders);
        /*开启时查询OOAP商品详细信息并显示订单页面*/
        if (Constants.isOpenOoapOrders) {
            // All OOAP product ids are queried together as one-time products; there is no
            // BillingPayListener, so a failed connection simply shows nothing.
            queryGoogleProductDetails(productList, new ProductDetailsResponseListener() {
                @Override
                public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && productDetailsList != null && productDetailsList.size() > 0) {
                        for (int i = 0; i < ooapOrdersList.size(); i++) {

                            for (ProductDetails productDetails : productDetailsList) {
                                // Matching is by substring of the purchase's product id, so a
                                // details entry can attach to more than one order whose ids
                                // contain it.
                                if (ooapOrdersList.get(i).getPurchase().getProductId().contains(productDetails.getProductId())) {

                                    String price = "";
                                    long priceAmountMicros = 0L;
                                    String priceCurrencyCode = "";
                                    String subscriptionPeriod = "";

                                    // One-time products take their offer price; subscriptions take
                                    // the first pricing phase of the first offer; any other case
                                    // keeps empty price fields and zero micros.
                                    if (BillingClient.ProductType.INAPP.equals(productDetails.getProductType()) && productDetails.getOneTimePurchaseOfferDetails() != null) {
                                        price = productDetails.getOneTimePurchaseOfferDetails().getFormattedPrice();
                                        priceAmountMicros = productDetails.getOneTimePurchaseOfferDetails().getPriceAmountMicros();
                                        priceCurrencyCode = productDetails.getOneTimePurchaseOfferDetails().getPriceCurrencyCode();
                                    } else if (BillingClient.ProductType.SUBS.equals(productDetails.getProductType()) && productDetails.getSubscriptionOfferDetails() != null) {
                                        ProductDetails.PricingPhase pricePhase = productDetails.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0);
                                        price = pricePhase.getFormattedPrice();
                                        priceAmountMicros = pricePhase.getPriceAmountMicros();
                                        priceCurrencyCode = pricePhase.getPriceCurrencyCode();
                                        subscriptionPeriod = pricePhase.getBillingPeriod();
                                    }
                                    GoogleProductDetails details = new GoogleProductDetails();
                                    details.setOriginalJson(productDetails.toString());
                                    details.setProductId(productDetails.getProductId());
                                    details.setType(productDetails.getProductType());
                                    details.setPrice(price);
                                    details.setPriceAmountMicros(priceAmountMicros);
                                    details.setPriceCurrencyCode(priceCurrencyCode);
                                    details.setTitle(productDetails.getTitle());
                                    details.setDescription(productDetails.getDescription());
                                    details.setSubscriptionPeriod(subscriptionPeriod);
                                    ooapOrdersList.get(i).setDetails(details);
                                }
                                BCoreLog.d("OOAP商品 productDetails: " + productDetails.toString());

                            }
                        }
                        // The page opens only on an OK answer with details; orders that matched no
                        // details keep whatever details they already had, which
                        // confirmAllOOAPOrders reads.
                        Intent intent = new Intent(context, GoogleOOAPOrderActivity.class);
                        // The list is passed as Serializable, so the order objects in it must be
                        // serializable for the extra to be stored.
                        intent.putExtra("list_parameter", (Serializable) ooapOrdersList);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(intent);
                        return;
                    }
                    BCoreLog.d(String.format("OOAP商品 查询失败错误码: %s", billingResult.getResponseCode()));
                }
            });
        }
    }

    /**
     * Wraps one order in a list so it goes through the same path as a bulk confirmation.
     */
    public void confirmSingleOOAPOrder(GoogleOOAPOrder order) {
        List<GoogleOOAPOrder> ooapOrdersList = new ArrayList<>();
        ooapOrdersList.add(order);
        confirmAllOOAPOrders(ooapOrdersList);
    }

    /**
     * 确认谷歌OOAP订单,加入待处理订单
     *
     * @param ooapOrdersList 需要确认的订单的集合
     */
    public void confirmAllOOAPOrders(List<GoogleOOAPOrder> ooapOrdersList) {
        if (ooapOrdersList == null || ooapOrdersList.size() == 0) {
            BCoreLog.d("确认谷歌OOAP订单失败,订单信息为空");
            return;
        }
        BCoreLog.d("消费的谷歌OOAP订单长度 : " + ooapOrdersList.size());
        for (GoogleOOAPOrder order : ooapOrdersList) {
            GameParams gameParams = PlatformData.getInstance().getGameData();
            // Orders are skipped while the account, server or role id is missing; they stay owned
            // and show up again on the next sweep.
            if (null == gameParams || null == gameParams.getAccountId() || null == gameParams.getServerId() || null == gameParams.getRoleId()) {
                BCoreLog.d("订单信息: " + order + " ,用户信息: " + gameParams);
                BCoreLog.d("消费谷歌OOAP订单失败,用户信息为空");
                continue;
            }
            String ooapPurchaseData = order.getPurchase().getOriginalJson();
            String productSignature = order.getPurchase().getSignature();
            String purchaseToken = order.getPurchase().getPurchaseToken();
            String purchaseType = order.getPurchase().getProductType();
            long purchaseTime = order.getPurchase().getPurchaseTime();
            String mellerelOrderId = order.getPurchase().getDeveloperPayload();
            String orderId = order.getPurchase().getOrderId();
            if (orderId == null || orderId.isEmpty()) {
                // 谷歌OOAP订单orderId为空,使用MD5加密：accountId + purchaseTime 代替 orderId
                orderId = Md5.getMD5(gameParams.getAccountId() + purchaseTime);
            }
            String product = order.getPurchase().getProductId();
            String userData = "{\"elvano_integration_product\":1}"; //设置为String类型的{"key":"value"}
            String configId = PlatformConfig.getInstance().getData("osdk_conf_id", "");
            String melleRelId = (String) SdkConfig.getInstance().getMapByName("com.mellerel.forgoogle.GooglePayMellerelImpl").get("sdk_id");
            // 价格取最后一个$之后的数值,没有$时为0
            String defaultPrice = order.getDetails().getPrice();
            String price = !TextUtils.isEmpty(defaultPrice) && defaultPrice.contains("$") ? defaultPrice.substring(defaultPrice.lastIndexOf("$") + 1) : "0";
            Map<String, String> singleParam = PluginBase.getInstance().setParam(ooapPurchaseData, productSignature, gameParams.getAccountId(),
                    gameParams.getServerId(), "", price, DeviceUtil.getDeviceIDNew(MelleRelManager.getInstance().getActivity()),
                    gameParams.getRoleId(), order.getDetails().getDescription(), mellerelOrderId, "1", configId, melleRelId, product, orderId, userData, purchaseType);
            // Each order is queued and sent on its own, and the shown-product history is reset to
            // empty so the products count as unseen again.
            PayHandler.getInstance().addPurchase(purchaseToken, singleParam);
            PayHandler.getInstance().sendMessage();
            PluginBase.saveSpString(mActivity, "google_ooap_order_history", "google_ooap_order", "");
            // Left on so that the next ooapOrders call queries and shows any remaining orders
            // whatever the history says.
            Constants.isOpenOoapOrders = true;
        }
    }


    /**
     * Same as the two-argument form with no BillingPayListener.
     */
    public void executeServiceRequest(Runnable runnable) {
        executeServiceRequest(runnable, null);
    }

    /**
     * When connected, the listener hears 0 and the work runs synchronously on this thread;
     * otherwise the work runs only if the new connection succeeds, and is dropped if it fails.
     */
    public void executeServiceRequest(Runnable runnable, BillingPayListener billingPayListener) {
        if (mIsServiceConnected && mBillingClient != null) {
            if (billingPayListener != null) {
                billingPayListener.billingFinish(0);
            }
            runnable.run();
        } else {
            // If billing service was disconnected, we try to reconnect 1 time.
            startServiceConnection(runnable, billingPayListener);
        }
    }

    public String getPayMellerelOrderId() {
        return payMellerelOrderId;
    }

    public void setPayMellerelOrderId(String payMellerelOrderId) {
        this.payMellerelOrderId = payMellerelOrderId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    /**
     * Read by handleNormalPurchase to measure how long ago the last purchase flow was launched.
     */
    public long getPayMellerelOrderIdTime() {
        return payMellerelOrderIdTime;
    }

    public void setPayMellerelOrderIdTime(long payMellerelOrderIdTime) {
        this.payMellerelOrderIdTime = payMellerelOrderIdTime;
    }

    /**
     * Receives 0 when the connection is ready and -1 when setup fails or the service disconnects,
     * not the outcome of the billing request.
     */
    public interface BillingPayListener {

        void billingFinish(int responseCode);

    }

}
