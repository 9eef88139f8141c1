/*
 * Builds the refund server's request and customer-service addresses from the constants in Urls,
 * picked by the SDK type that init reads from the asset. Until init runs, or when the read fails,
 * sdkType and host stay empty and the default addresses are used.
 */
package com.elvano.sdk.refund.common.util;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elvano.sdk.refund.RefundSdkManager;
import com.elvano.sdk.refund.common.RefundLog;
import com.elvano.sdk.refund.config.RefundConfig;
import com.elvano.sdk.refund.constant.Constants;
import com.elvano.sdk.refund.constant.Urls;

import java.io.InputStream;

/**
 * The refund server's addresses, from the SDK type of assets/refund_config.json; its "host",
 * when set, takes the place of the scheme and host of the addresses in Urls.
 */
public final class BaseUrls {

    private static final String CONFIG_ASSET = "refund_config.json";

    private static final BaseUrls INSTANCE = new BaseUrls();

    private String sdkType = "";

    private String host = "";

    private BaseUrls() {
    }

    public static BaseUrls getInstance() {
        return INSTANCE;
    }

    /**
     * Reads the config asset; without it the addresses stay those of Urls.
     */
    public void init(Context context) {
        try (InputStream in = context.getAssets().open(CONFIG_ASSET)) {
            JSONObject config = JSON.parseObject(in, JSONObject.class);
            // A key absent from the JSON gives null here, which the equals checks and
            // TextUtils.isEmpty treat like the empty default.
            sdkType = config.getString("sdk_type");
            host = config.getString("host");
        } catch (Exception e) {
            RefundLog.debugLog("read " + CONFIG_ASSET + " failed: " + e);
        }
    }

    public String getInitUrl() {
        return refundBase() + Urls.INIT;
    }

    public String getCheckRrfundUrl() {
        return refundBase() + Urls.CHECK_REFUND;
    }

    public String getCustomerServiceUrl() {
        RefundConfig config = RefundSdkManager.getInstance().getConfig();
        String base = Constants.WGAME_SDK.equals(sdkType) ? Urls.HTTPS_SUPPORT_WGAME : Urls.HTTPS_SUPPORT;
        // Before RefundSdkManager.init stores a config, the address ends at "gid=" with no game
        // id.
        return onHost(base) + Urls.CUSTOMER_SERVICE + (config == null ? "" : config.getGameId());
    }

    private String refundBase() {
        if (Constants.WGAME_SDK.equals(sdkType)) {
            return onHost(Urls.HTTPS_REFUND_WGAME);
        }
        // A type that is neither WGAME nor GTA_BOBCAT, an empty one included, falls back to
        // Urls.HTTPS.
        return onHost(Constants.GTA_BOBCAT_SDK.equals(sdkType) ? Urls.HTTPS_BOBCAT : Urls.HTTPS);
    }

    private String onHost(String address) {
        if (TextUtils.isEmpty(host)) {
            return address;
        }
        // Keeps the path from the first slash after the scheme's "://": host "H" with Urls.HTTPS
        // gives "H/api_v1/refund/", and a host ending in a slash would double it.
        return host + address.substring(address.indexOf('/', address.indexOf("://") + 3));
    }
}
