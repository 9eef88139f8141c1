package com.elvano.sdk.gtarcade.common.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elvano.android.framework.HttpUtils;
import com.elvano.android.framework.exception.HttpException;
import com.elvano.android.framework.http.RequestParams;
import com.elvano.android.framework.http.client.HttpRequest.HttpMethod;
import com.elvano.sdk.gtarcade.SdkManager;
import com.elvano.sdk.gtarcade.callback.OnHttpRequestCallback;
import com.elvano.sdk.gtarcade.config.GameConfig;
import com.elvano.sdk.gtarcade.config.PayConfig;
import com.elvano.sdk.gtarcade.config.SdkConfig;
import com.elvano.sdk.gtarcade.module.base.Account;
import com.elvano.sdk.gtarcade.module.base.GtaLog;
import com.elvano.sdk.gtarcade.module.init.InitManager;

import java.net.URI;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * URLs of the SDK: the servers' hosts, the parameters its pages get, and plain GETs.
 */
public final class UrlUtils {
    /**
     * The setting that maps each server host the code names to the server to use: an asset with a
     * JSON object of host to base URL ("scheme://host[:port]"). Hosts not in it are used as named.
     */
    private static final String HOSTS_SETTING = "gtarcade_hosts.json";
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static volatile JSONObject sHosts;

    private UrlUtils() {
    }

    /**
     * The URL with its host replaced as the host setting says, or null while the setting cannot
     * be read (the SDK is not initialised), so that nothing is sent to a host it does not name.
     */
    public static String mapHost(String url) {
        JSONObject hosts = sHosts;
        if (hosts == null) {
            Context context = InitManager.getInstance().getContext();
            if (context == null) {
                return null;
            }
            String text = Tools.readAssert(context, HOSTS_SETTING);
            hosts = TextUtils.isEmpty(text) ? new JSONObject() : JSON.parseObject(text);
            sHosts = hosts;
        }
        try {
            URI uri = new URI(url);
            String base = hosts.getString(uri.getHost());
            if (TextUtils.isEmpty(base)) {
                return url;
            }
            return base + uri.getRawPath() + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery());
        } catch (Exception e) {
            GtaLog.e("mapHost " + url + ": " + e);
            return url;
        }
    }

    /**
     * The language the SDK's pages are asked for.
     */
    public static String getLanguage(Context context) {
        return LanguageReader.getInstance().getLanguage(context);
    }

    /**
     * The parameters of the SDK's pages (game, account, language and the role the player is on),
     * after the join character ("?" or "&").
     */
    public static String getParams(Context context, String join, GameConfig gameConfig) {
        return join + pageParams(context, gameConfig).encode(false);
    }

    /**
     * The page parameters with the payment's.
     */
    public static String getPayParams(Context context, String join, PayConfig payConfig, GameConfig gameConfig) {
        RequestParams params = pageParams(context, gameConfig);
        if (payConfig != null) {
            params.addQueryStringParameter("order_id", payConfig.getOrderId());
            params.addQueryStringParameter("product_id", payConfig.getProductId());
            params.addQueryStringParameter("product_name", payConfig.getProductName());
            params.addQueryStringParameter("amount", payConfig.getAmount());
            params.addQueryStringParameter("currency", payConfig.getCurrency());
            params.addQueryStringParameter("extra", payConfig.getExtra());
        }
        return join + params.encode(false);
    }

    private static RequestParams pageParams(Context context, GameConfig gameConfig) {
        RequestParams params = new RequestParams();
        if (gameConfig != null) {
            params.addQueryStringParameter("app_id", gameConfig.getAppId());
            params.addQueryStringParameter("game_id", gameConfig.getGameId());
            params.addQueryStringParameter("op_id", gameConfig.getOpId());
            params.addQueryStringParameter("op_game_id", gameConfig.getOpGameId());
            params.addQueryStringParameter("role_id", gameConfig.getRoleId());
            params.addQueryStringParameter("role_name", gameConfig.getRoleName());
            params.addQueryStringParameter("level", String.valueOf(gameConfig.getLevel()));
            params.addQueryStringParameter("vip_level", String.valueOf(gameConfig.getVipLevel()));
            params.addQueryStringParameter("server_id", gameConfig.getServerId());
            params.addQueryStringParameter("server_name", gameConfig.getServerName());
        }
        Account account = SdkConfig.getInstance().getAccount();
        if (account != null) {
            params.addQueryStringParameter("uuid", account.getUuid());
        }
        params.addQueryStringParameter("language", getLanguage(context));
        params.addQueryStringParameter("sdk_version", SdkManager.getVersion());
        return params;
    }

    /**
     * GETs the URL (its host mapped) with the headers on a background thread; the callback gets
     * the reply text, or "" when none came, on the main thread.
     */
    public static void httpRequest(final String url, final Map<String, String> headers, final OnHttpRequestCallback callback) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final String result = get(url, headers);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(result);
                    }
                });
            }
        });
    }

    private static String get(String url, Map<String, String> headers) {
        String target = mapHost(url);
        if (target == null) {
            GtaLog.e("httpRequest: no server setting for " + url);
            return "";
        }
        RequestParams params = new RequestParams();
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                params.addHeader(header.getKey(), header.getValue());
            }
        }
        try {
            return new HttpUtils().sendSync(HttpMethod.GET, target, params);
        } catch (HttpException e) {
            GtaLog.e("httpRequest " + target + ": " + e);
            return "";
        }
    }
}
