package com.mellerel.forgoogle;

import android.content.Context;
import android.text.TextUtils;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.elvano.bcore.base.BCoreLog;
import com.mellerel.forgoogle.bean.GoogleOOAPOrder;
import com.mellerel.forgoogle.bean.GooglePurchase;
import com.mellerel.forgoogle.constant.Constants;
import com.mellerel.framework.data.PlatformConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * What the Google pay plugin's parts share: its log, which products are bought outside the app
 * (OOAP), the order-check parameters of a purchase and its preferences.
 */
public class PluginBase {

    private PluginBase() {
    }

    public static PluginBase getInstance() {
        return InstanceImpl.mInstance;
    }

    private static class InstanceImpl {
        private static final PluginBase mInstance = new PluginBase();
    }

    /**
     * Logs at the level: "error", "warn", "info", else debug.
     */
    public void setLog(String level, String msg) {
        if ("error".equals(level)) {
            BCoreLog.e(Constants.TAG, msg);
        } else if ("warn".equals(level)) {
            BCoreLog.w(Constants.TAG, msg);
        } else if ("info".equals(level)) {
            BCoreLog.i(Constants.TAG, msg);
        } else {
            BCoreLog.d(Constants.TAG, msg);
        }
    }

    /**
     * Whether the product is sold outside the app: its id holds one of the comma-separated words of
     * the setting "google_ooap_order_words".
     */
    public boolean isOOAPProduct(String productId) {
        String words = PlatformConfig.getInstance().getData(Constants.GOOGLE_OOAP_ORDER_WORDS, "");
        for (String word : words.split(",")) {
            if (!TextUtils.isEmpty(word.trim()) && productId != null && productId.contains(word.trim())) {
                return true;
            }
        }
        return false;
    }

    /**
     * The purchase as an OOAP order, its developer payload the platform order id it carried.
     */
    public GoogleOOAPOrder buildOOAPOrders(Purchase purchase, String productId, String mellerelOrderId) {
        return new GoogleOOAPOrder(new GooglePurchase(purchase, productId, BillingClient.ProductType.INAPP, mellerelOrderId));
    }

    /**
     * The parameters the order server checks a paid purchase with.
     */
    public Map<String, String> setParam(String purchaseData, String signature, String accountId, String serverId,
                                        String channelId, String amount, String deviceId, String roleId,
                                        String productName, String mellerelOrderId, String isLose, String confId,
                                        String sdkId, String productId, String transactionId, String customData,
                                        String productType) {
        Map<String, String> params = new HashMap<>();
        params.put(Constants.RECEIPT, purchaseData);
        params.put(Constants.SIGN, signature);
        params.put(Constants.USER_ID, accountId);
        params.put(Constants.SERVER_ID, serverId);
        params.put(Constants.CHANNEL_ID, channelId);
        params.put(Constants.AMOUNT, amount);
        params.put(Constants.DEVICE_ID, deviceId);
        params.put(Constants.GAME_ROLE_ID, roleId);
        params.put(Constants.PRODUCT_NAME, productName);
        params.put(Constants.ORDER_ID, mellerelOrderId);
        params.put(Constants.IS_LOSE, isLose);
        params.put(Constants.OSDK_CONF_ID, confId);
        params.put(Constants.PAYMENT_SDK_ID, sdkId);
        params.put(Constants.PRODUCT_ID, productId);
        params.put(Constants.TEANSACTION_ID, transactionId);
        params.put(Constants.CUSTOM_DATA, customData);
        params.put(Constants.PRODUCT_TYPE, productType);
        return params;
    }

    /**
     * The preference's value, "" when unset.
     */
    public static String getSpString(Context context, String preferences, String key) {
        return context.getSharedPreferences(preferences, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void saveSpString(Context context, String preferences, String key, String value) {
        context.getSharedPreferences(preferences, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
