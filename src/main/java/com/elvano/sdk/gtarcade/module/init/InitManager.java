/*
 * Loads the SDK's start-up settings and records the results in shared singletons rather than
 * returning them to the caller. init stores the context, sets the init flag, reports completion to
 * the caller and then calls getConfig. getConfig issues three requests in turn, and none of them
 * reads another's result: a POST for the SDK config, a POST for the user's country (sent only when
 * SdkManager holds a game config), and an HTTP DNS lookup for four hosts. When the server config
 * is missing or unsuccessful, the config callback falls back to the copy cached in preferences and
 * then to a bundled asset. Whatever config it ends with is cached again and, if successful, parsed
 * into SdkConfig before the DMM and Naver managers are initialised.
 */
package com.elvano.sdk.gtarcade.module.init;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.elvano.android.framework.exception.HttpException;
import com.elvano.android.framework.http.RequestParams;
import com.elvano.android.framework.http.client.HttpRequest;
import com.elvano.sdk.gtarcade.SdkManager;
import com.elvano.sdk.gtarcade.callback.InitCallback;
import com.elvano.sdk.gtarcade.callback.OnHttpDnsCallback;
import com.elvano.sdk.gtarcade.callback.ProgressRequestCallback;
import com.elvano.sdk.gtarcade.callback.RetryProgressRequestCallback;
import com.elvano.sdk.gtarcade.common.oauth.dmm.DmmManager;
import com.elvano.sdk.gtarcade.common.oauth.naver.NaverManager;
import com.elvano.sdk.gtarcade.common.util.GtaMonitorUtils;
import com.elvano.sdk.gtarcade.common.util.GtarcadeHttp;
import com.elvano.sdk.gtarcade.common.util.PreferenceTools;
import com.elvano.sdk.gtarcade.common.util.Tools;
import com.elvano.sdk.gtarcade.config.GameConfig;
import com.elvano.sdk.gtarcade.config.SdkConfig;
import com.elvano.sdk.gtarcade.module.base.GtaLog;
import com.elvano.sdk.gtarcade.module.base.response.ConfigResponse;
import com.elvano.sdk.gtarcade.module.base.response.CountryResponse;
import com.elvano.sdk.gtarcade.module.base.response.HttpHostDns;

import java.io.InputStream;

import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide singleton reached through getInstance; it keeps the context from the most recent
 * init call.
 */
public final class InitManager {
    private static InitManager sInitManager;
    /**
     * Set true by init straight away and again in onSuccess and onFailure2 of the config request,
     * so it does not show whether a config was actually parsed.
     */
    private boolean isInited;
    private Context mContext;
    /**
     * One HTTP helper, shared by the config request and the country request.
     */
    private GtarcadeHttp mHttpUtils = new GtarcadeHttp();

    private InitManager() {
    }

    /**
     * Synchronized so that two threads calling this for the first time still create only one
     * instance.
     */
    public static synchronized InitManager getInstance() {
        if (sInitManager == null) {
            sInitManager = new InitManager();
        }
        return sInitManager;
    }

    public void init(Context context, InitCallback initCallback, GameConfig config) {
        mContext = context;
        isInited = true;
        // Completion is reported synchronously, before getConfig sends anything, so code in this
        // callback cannot rely on SdkConfig having been filled from the server yet.
        initCallback.onCompleted();
        getConfig(context);
    }

    public Context getContext() {
        return mContext;
    }

    public void getConfig(final Context context) {
        String url = "https://sdk.portal.example/sdk/v4/config";
        final RequestParams params = new RequestParams();
        Tools.completeRequest(params);
        Log.d("result", url + params);
        // The retrying callback is built with the same method, URL and params that are sent here.
        mHttpUtils.sendRequest(HttpRequest.HttpMethod.POST, url, params, new RetryProgressRequestCallback<ConfigResponse>(context,
            false, HttpRequest.HttpMethod.POST, url, params) {
            @Override
            public void onSuccess(ConfigResponse data) {
                super.onSuccess(data);
                // loadConfig checks isSuccess itself, so a reply that arrives but carries a
                // failure status still takes the cached-or-asset fallback.
                loadConfig(data);
                isInited = true;
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                GtaLog.e("init->loadConfig http onFailure error:" + error.getMessage());
                super.onFailure(error, msg);
            }

            @Override
            public void onFailure2(HttpException error, String msg) {
                GtaLog.e("init->loadConfig http onFailure2 error:" + error.getMessage());
                super.onFailure2(error, msg);
                // Passing null makes loadConfig report a monitor event with status -1 and then use
                // the cached or bundled config.
                loadConfig(null);
                isInited = true;
            }

            // Reads the whole yz_default_config asset as UTF-8; any exception, such as a missing
            // asset, is printed and yields an empty string.
            private String getFromAsset() {
                String Result = "";
                try {
                    InputStream in = context.getResources().getAssets().open("yz_default_config");
                    // available() is taken as the full length and read is called once, so the
                    // whole asset must be reported and returned by a single read.
                    int lenght = in.available();
                    byte[] buffer = new byte[lenght];
                    in.read(buffer);
                    Result = EncodingUtils.getString(buffer, "UTF-8");
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return Result;
            }

            // Runs three steps in order: report a failure to monitoring, pick a fallback config,
            // then cache and apply the result.
            private void loadConfig(ConfigResponse response) {
                try {
                    // A non-null reply with a failure status is reported with the server's own
                    // status and desc; a null reply is reported with -1 and a fixed message.
                    if (response != null && !response.isSuccess()) {
                        int stateCode = response.getStatus();
                        String message = response.getDesc();
                        GtaMonitorUtils.getInstance().reportMonitor("GetInitConfigFailed", "获取初始化配置失败", stateCode, message);
                    } else if (response == null) {
                        GtaMonitorUtils.getInstance().reportMonitor("GetInitConfigFailed", "获取初始化配置失败", -1, "获取初始化配置失败");
                    }
                    if (response == null || !response.isSuccess()) {
                        // The config cached by an earlier run takes priority; the asset is read
                        // only when that cache is empty.
                        String defaultConfig = PreferenceTools.getString(context, "gtarcade_config");
                        if (TextUtils.isEmpty(defaultConfig)) {
                            defaultConfig = getFromAsset();
                        }
                        response = JSON.parseObject(defaultConfig, ConfigResponse.class);
                    }
                    GtaLog.showLargeLog("init->loadConfig:" + JSON.toJSONString(response), 3800);
                    // Every outcome, including a fallback, is written back under gtarcade_config,
                    // so a successful server reply replaces the cache for the next start.
                    PreferenceTools.saveString(context, "gtarcade_config", JSON.toJSONString(response));
                    // SdkConfig is parsed, and DMM and Naver are started, only when the chosen
                    // config reports success; otherwise SdkConfig keeps whatever it held before.
                    if (response != null && response.isSuccess()) {
                        SdkConfig.getInstance().parse(response);
                        DmmManager.getInstance().init(context);
                        NaverManager.getInstance().init(context);
                    }
                } catch (Exception e) {
                    // Any exception from parsing or applying the config is logged here and does
                    // not reach the HTTP callback.
                    GtaLog.i("init->loadConfig报错:" + e.toString());
                    e.printStackTrace();
                }
            }
        });

        //获取当前用户所在国家是否需要进行隐私政策
        String urlCountry = "https://sdk.portal.example/sdk/v4/getCountry";
        // The country lookup is skipped entirely without a game config, because its only body
        // parameter is that config's app id.
        if (SdkManager.getInstance().getConfig() != null) {
            RequestParams countryPrams = new RequestParams();
            countryPrams.addBodyParameter("app_id", SdkManager.getInstance().getConfig().getAppId());
            mHttpUtils.sendRequest(HttpRequest.HttpMethod.POST, urlCountry, countryPrams,
                    new ProgressRequestCallback<CountryResponse>(context, false) {
                        @Override
                        public void onSuccess(CountryResponse countryResponse) {
                            super.onSuccess(countryResponse);
                            loadCountry(countryResponse);
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            super.onFailure(error, msg);
                        }

                        /**
                         * 加载国家隐私访问结果
                         */
                        private void loadCountry(CountryResponse response) {
                            GtaLog.i("init->loadCountry:" + JSON.toJSONString(response));

                            // Only a successful reply updates the EU country value; a failed or
                            // null reply leaves the previous value in place.
                            if (response != null && response.isSuccess()) {
                                String country = response.getData();
                                SdkConfig.getInstance().setEuCountry(country);
                            }
                        }
                    });
        }

        try {
            // Old host-to-IP mappings are cleared before the lookups below add new ones.
            SdkConfig.getInstance().clearHostDNS();
            SdkConfig.getInstance().getHostDNS();
            String[] urls = {"sdk.portal.example", "user.portal.example", "fcm.portal.example", "pay.portal.example"};
            // Each of the four hosts gets its own lookup, and each result is handled on its own in
            // the callback.
            for (String string : urls) {
                SdkManager.getInstance().getHttpDNS(string, new OnHttpDnsCallback() {
                    @Override
                    public void onResult(String result) {
                        GtaLog.i("getHttpDNS result:" + result);
                        if (!TextUtils.isEmpty(result)) {
                            try {
                                // The result is expected to hold a host string and an ipv4 field
                                // whose text is a JSON array; getString throws if either key is
                                // missing, and the outer catch below handles that.
                                JSONObject json = new JSONObject(result);
                                String host = json.getString("host");
                                String ipv4 = json.getString("ipv4");
                                GtaLog.i("dns返回结果 host:" + host + " ,objectIpv4:" + ipv4);
                                String ipStr = "";
                                // A malformed ipv4 array leaves ipStr empty instead of aborting.
                                // With an array of two addresses, only element 0 is kept.
                                try {
                                    JSONArray ipv4Array = new JSONArray(ipv4);
                                    if (ipv4Array.length() > 0) {
                                        ipStr = ipv4Array.get(0).toString();
                                    }
                                } catch (JSONException e) {
                                    GtaLog.i("ipv4结果解析异常 error:" + e.getLocalizedMessage());
                                }
                                GtaLog.i("dns返回结果 host = " + host + "  ;ipv4 = " + ipStr);
                                // A mapping is stored only when both the host and an address are
                                // present, so an empty DNS answer adds nothing.
                                if (!TextUtils.isEmpty(host) && !TextUtils.isEmpty(ipStr)) {
                                    HttpHostDns hostDns = new HttpHostDns();
                                    hostDns.setHost(host);
                                    hostDns.setDns(ipStr);
                                    SdkConfig.getInstance().setHostDNS(hostDns);
                                }
                            } catch (JSONException e) {
                                GtaLog.i("dns返回结果解析异常 error:" + e.getLocalizedMessage());
                            }
                        }
                    }
                });
            }


        } catch (Exception e) {
            // Covers exceptions raised while clearing the cache or starting the lookups.
            GtaLog.i("dns获取异常 error:" + e.getLocalizedMessage());

        }
    }

    public boolean isInited() {
        return isInited;
    }
}
