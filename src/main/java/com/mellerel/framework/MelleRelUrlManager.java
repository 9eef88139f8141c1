package com.mellerel.framework;

import android.app.Activity;

import com.elvano.bcore.base.BCoreLog;
import com.elvano.bcore.base.BCoreUrls;
import com.elvano.push.fcm.BaseUrls;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The platform server's URLs, on the domains that the setting "Platform" of
 * assets/base_config.json names for this build ("foreign" or "china"): one domain as a string, or
 * several as a list, which requests try in turn. A single URL is given only when there is one
 * domain; the URL lists always hold one URL a domain.
 */
public class MelleRelUrlManager {
    public static final String ORDER_ID_PATH = "/platform/order/create";
    public static final String LOGIN_VERIFY_PATH = "/platform/login/verify";
    public static final String ORDER_CHECK_PATH = "/platform/order/check";
    public static final String OTHER_INFO_PATH = "/platform/other/info";

    private MelleRelUrlManager() {
    }

    public static MelleRelUrlManager getInstance() {
        return InstanceImpl.mInstance;
    }

    private static class InstanceImpl {
        private static final MelleRelUrlManager mInstance = new MelleRelUrlManager();
    }

    /**
     * The URL that checks a paid order (the "main check"), or "" with several domains.
     */
    public String getOrderUrl() {
        return getUrl(ORDER_CHECK_PATH);
    }

    public String[] getOrderUrls() {
        return getUrls(ORDER_CHECK_PATH);
    }

    /**
     * The URL that answers other info for a channel, or "" with several domains.
     */
    public String getOtherUrl() {
        return getUrl(OTHER_INFO_PATH);
    }

    public String[] getOtherUrls() {
        return getUrls(OTHER_INFO_PATH);
    }

    public String[] getOrderIdUrls() {
        return getUrls(ORDER_ID_PATH);
    }

    public String[] getLoginVerifyUrls() {
        return getUrls(LOGIN_VERIFY_PATH);
    }

    private String getUrl(String path) {
        String[] urls = getUrls(path);
        return urls.length == 1 ? urls[0] : "";
    }

    private String[] getUrls(String path) {
        String[] domains = getDomains();
        String[] urls = new String[domains.length];
        for (int i = 0; i < domains.length; i++) {
            urls[i] = domains[i] + path;
        }
        return urls;
    }

    /**
     * The domains of this build from the setting; none before MelleRel.init or without the setting.
     */
    private String[] getDomains() {
        Activity activity = MelleRelManager.getInstance().getActivity();
        JSONObject config = activity == null ? null : BaseUrls.getInstance().getUrlConfig(activity, "Platform");
        if (config == null) {
            BCoreLog.w("no platform domains: Platform in base_config.json, read after MelleRel.init");
            return new String[0];
        }
        String key = BCoreUrls.getInstance().isForeign() ? "foreign" : "china";
        JSONArray list = config.optJSONArray(key);
        if (list == null) {
            String domain = config.optString(key);
            return domain.isEmpty() ? new String[0] : new String[] {domain};
        }
        String[] domains = new String[list.length()];
        for (int i = 0; i < list.length(); i++) {
            domains[i] = list.optString(i);
        }
        return domains;
    }
}
