/*
 * Posts ad-event logs as form fields to a URL read from the "AdLog" url config, using its
 * "foreign" or "china" key as BCoreUrls decides. Nothing is sent unless logSwitch is on and the ad
 * module has an activity. The send is fire-and-forget: only failures are handled, and they are
 * only logged.
 */
package com.elvano.adsdk.base;

import com.elvano.adsdk.util.AdLog;
import com.elvano.android.framework.HttpUtils;
import com.elvano.android.framework.http.RequestParams;
import com.elvano.android.framework.http.callback.RequestCallBack;
import com.elvano.android.framework.http.client.HttpRequest.HttpMethod;
import com.elvano.android.framework.exception.HttpException;
import com.elvano.bcore.base.BCoreUrls;
import com.elvano.bcore.module.ad.AdvertModule;
import com.elvano.push.fcm.BaseUrls;

import android.content.Context;

import java.util.Map;

import org.json.JSONObject;

/**
 * Uploads the log of each tracked ad event to the ad-log server (the "AdLog" entry of
 * assets/base_config.json) while the log switch is on, once the ad module has the game's activity.
 */
public class AdvertHttp {
    /**
     * Off by default. It is public and static so other code can turn it on, and until then every
     * call returns at once.
     */
    public static boolean logSwitch = false;
    public static void getCallHttp(Map<String, String> params) {
        Context context = AdvertModule.getInstance().getActivity();
        // The activity is needed as the context for reading the url config.
        if (!logSwitch || context == null) {
            return;
        }
        JSONObject urls = BaseUrls.getInstance().getUrlConfig(context, "AdLog");
        // Example: when isForeign() is true, the "foreign" value of the AdLog entry is used. A
        // missing entry or key gives "", which is logged and ends the call.
        String url = urls == null ? "" : urls.optString(BCoreUrls.getInstance().isForeign() ? "foreign" : "china");
        if (url.isEmpty()) {
            AdLog.w("AdvertHttp", "no ad-log server in base_config.json");
            return;
        }
        RequestParams requestParams = new RequestParams();
        // Each map entry becomes a form body parameter of the POST.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            requestParams.addBodyParameter(entry.getKey(), entry.getValue());
        }
        // Only onFailure is overridden, so a successful reply is not looked at.
        new HttpUtils().send(HttpMethod.POST, url, requestParams, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                AdLog.w("AdvertHttp", "ad log not sent: " + msg);
            }
        });
    }
}
