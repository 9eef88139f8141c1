/*
 * Fans one advertising configuration out to several ad SDK implementations, then relays events and
 * lifecycle calls to them. The configuration is a JSON array in which each object names an
 * implementation class under "jar_name". Each setup phase (attachBaseContext, appOnCreate, init)
 * first empties the shared eachAds list. It then loads every named class by reflection, passes
 * that object's own JSON to the matching phase method and keeps the instance. track, the lifecycle
 * methods and the link and campaign queries loop over eachAds, so only SDKs registered by the most
 * recent setup call receive them.
 */
package com.elvano.adsdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.elvano.adsdk.appsflyer.AppsflyerImplAd;
import com.elvano.adsdk.base.AdvertLogInfo;
import com.elvano.adsdk.facebook.FacebookImplAd;
import com.elvano.adsdk.firebase.FrieBaseImplAd;
import com.elvano.adsdk.util.AdLog;
import com.elvano.analysis.yzid.YZIDManager;
import com.elvano.bcore.module.ad.AdvertTemplate;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PluginImplAds extends AdvertTemplate {

    private static String TAG = PluginImplAds.class.getSimpleName();

    /**
     * Created lazily on the first getInstance call and reused afterwards, so all callers share one
     * eachAds list.
     */
    private static PluginImplAds sPluginImplAds;

    /*每一个广告*/
    private ArrayList<AdvertTemplate> eachAds = new ArrayList<>();

    public static PluginImplAds getInstance() {
        if (sPluginImplAds == null) {
            sPluginImplAds = new PluginImplAds();
        }
        return sPluginImplAds;
    }

    private PluginImplAds() {
        super();
    }

    @Override
    public void attachBaseContext(Application app, Context base, String adInfo) {
        AdLog.d(TAG, "attachBaseContext:");
        // Clearing first means a repeated call replaces the registered SDKs rather than adding
        // duplicates; an empty or null adInfo leaves the list empty.
        eachAds.clear();
        if (!TextUtils.isEmpty(adInfo)) {
            try {
                // A failure of this call is only logged, so the ad configuration below is still
                // processed.
                YZIDManager.getInstance().getYZID(base);
            } catch (Exception e) {
                AdLog.d(TAG, "attachBaseContext 海外广告获取游族id失败");
            }
            try {
                // An adInfo that is not a JSON array throws here and nothing is registered. An
                // element that is not an object throws from getJSONObject and ends the loop:
                // entries before it stay registered and the rest are skipped.
                JSONArray data = new JSONArray(adInfo);
                for (int i = 0; i < data.length(); i++) {
                    JSONObject adObject = data.getJSONObject(i);
                    adAttachBaseContextByJarName(app, base, adObject);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A missing "jar_name", a class that cannot be found, a missing public static getInstance or a
     * result that is not an AdvertTemplate throws. That exception is caught and printed here, so
     * the loop in the caller goes on to the next entry.
     */
    private void adAttachBaseContextByJarName(Application app, Context base, JSONObject adObject) {
        if (adObject == null) {
            return;
        }
        try {
            AdLog.d(TAG, "attachBaseContext: PluginImplAds add a new instance start");
            String jarName = (String) adObject.get("jar_name");
            jarName = replace(jarName);
            AdLog.d(TAG, "attachBaseContext jarName:" + jarName);
            Class<?> adSDKimpl = Class.forName(jarName);
            // getInstance is invoked as a static method, so the class object passed as receiver is
            // ignored; a null result registers nothing.
            AdvertTemplate adSDKInstance = (AdvertTemplate) adSDKimpl.getMethod("getInstance").invoke(adSDKimpl);
            AdLog.d(TAG, "attachBaseContext: PluginImplAds add a new instance end");
            if (adSDKInstance != null) {
                // The SDK receives only its own entry re-serialized, not the whole array. It is
                // added to eachAds only after its attachBaseContext returns without throwing.
                adSDKInstance.attachBaseContext(app, base, adObject.toString());
                eachAds.add(adSDKInstance);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void appOnCreate(Context base, String adInfo) {
        AdLog.d(TAG, "appOnCreate:");
        // Like attachBaseContext, this drops whatever an earlier phase registered and rebuilds the
        // list, so events afterwards go only to the SDKs listed in this call's adInfo.
        eachAds.clear();
        if (!TextUtils.isEmpty(adInfo)) {
            try {
                YZIDManager.getInstance().getYZID(base);
            } catch (Exception e) {
                AdLog.d(TAG, "appOnCreate 海外广告获取游族id失败");
            }
            try {
                JSONArray data = new JSONArray(adInfo);
                for (int i = 0; i < data.length(); i++) {
                    JSONObject adObject = data.getJSONObject(i);
                    adAppOnCreateByJarName(base, adObject);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same reflective lookup and error handling as adAttachBaseContextByJarName, but it forwards
     * appOnCreate instead.
     */
    private void adAppOnCreateByJarName(Context base, JSONObject adObject) {
        if (adObject == null) {
            return;
        }
        try {
            AdLog.d(TAG, "adAppOnCreate: PluginImplAds add a new appOnCreate start");
            String jarName = (String) adObject.get("jar_name");
            jarName = replace(jarName);
            AdLog.d(TAG, "adAppOnCreate jarName:" + jarName);
            Class<?> adSDKimpl = Class.forName(jarName);
            AdvertTemplate adSDKInstance = (AdvertTemplate) adSDKimpl.getMethod("getInstance").invoke(adSDKimpl);
            AdLog.d(TAG, "adAppOnCreate: PluginImplAds add a new appOnCreate end");
            if (adSDKInstance != null) {
                adSDKInstance.appOnCreate(base, adObject.toString());
                eachAds.add(adSDKInstance);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void init(Activity activity, String adInfo) {
        eachAds.clear();
        if (!TextUtils.isEmpty(adInfo)) {
            try {
                // This runs only for a non-empty adInfo. If it throws, the outer catch skips the
                // whole loop and no SDK is initialized.
                AdvertLogInfo.initAdLog(activity);
                AdLog.w("海外广告版本号", "1.1.9");
                JSONArray data = new JSONArray(adInfo);
                for (int i = 0; i < data.length(); i++) {
                    JSONObject adObject = data.getJSONObject(i);
                    adInitByJarName(activity, adObject);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same lookup as the other ByJarName helpers; here each SDK's init gets the activity and its
     * own JSON entry.
     */
    private void adInitByJarName(Activity activity, JSONObject adObject) {
        if (adObject == null) {
            return;
        }
        try {
            AdLog.d(TAG, "adInit: PluginImplAds add a new instance start");
            String jarName = (String) adObject.get("jar_name");
            jarName = replace(jarName);
            AdLog.d(TAG, "adInit jarName:" + jarName);
            Class<?> adSDKimpl = Class.forName(jarName);
            AdvertTemplate adSDKInstance = (AdvertTemplate) adSDKimpl.getMethod("getInstance").invoke(adSDKimpl);
            AdLog.d(TAG, "adInit: PluginImplAds add a new instance end");
            if (adSDKInstance != null) {
                adSDKInstance.init(activity, adObject.toString());
                eachAds.add(adSDKInstance);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 替换jar名字中的包名
     */
    private String replace(String jarName) {
        // Replaces every occurrence, e.g. "com.elvano.adsdkover.Foo" becomes "com.elvano.adsdk.Foo".
        // A null name throws, and the caller catches that.
        return jarName.replace("adsdkover", "adsdk");
    }

    /**
     * Alternative to the jar_name lookup that maps a fixed sdk_id string to a directly referenced
     * singleton. Ids listed without an assignment, and unknown ids, leave adSDKInstance null, so
     * nothing is registered. A missing key or a null sdk_id throws and is caught below.
     */
    private void adInitBySDKId(Activity activity, JSONObject adObject) {
        AdLog.e(TAG, "adInitBySDKId: init");
        if (adObject == null) {
            return;
        }
        try {
            AdvertTemplate adSDKInstance = null;
            String sdkId = (String) adObject.get("sdk_id");
            AdLog.d(TAG, "adInit: PluginImplAds add a new instance start" + sdkId);
            switch (sdkId) {
                case "0040007":
                    adSDKInstance = AppsflyerImplAd.getInstance();
                    break;
                case "0040008":
                    adSDKInstance = FacebookImplAd.getInstance();
                    break;
                case "0040005":
                    break;
                case "004009":
                    break;
                case "004011":
                    adSDKInstance = FrieBaseImplAd.getInstance();
                    break;
                default:
                    AdLog.e(TAG, "adInit: unknown sdkId:" + sdkId);
                    break;
            }
            AdLog.d(TAG, "adInit: PluginImplAds add a new instance end");
            if (adSDKInstance != null) {
                adSDKInstance.init(activity, adObject.toString());
                eachAds.add(adSDKInstance);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void track(String eventId, Map<String, String> param) {
        AdLog.d(TAG, "adEvent->eventId:" + eventId);
        // Each SDK is called inside its own try, so an exception from one is printed and the rest
        // still receive the event; all of them get the same param map.
        for (AdvertTemplate adsdk : eachAds) {
            try {
                adsdk.track(eventId, param);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onStart() {
        // Same per-SDK isolation as track. Before any setup call, or with an empty configuration,
        // the list is empty and this does nothing.
        for (AdvertTemplate adsdk : eachAds) {
            try {
                adsdk.onStart();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onStop() {
        for (AdvertTemplate adsdk : eachAds) {
            try {
                adsdk.onStop();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onResume() {
        for (AdvertTemplate adsdk : eachAds) {
            try {
                adsdk.onResume();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPause() {
        for (AdvertTemplate adsdk : eachAds) {
            try {
                adsdk.onPause();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void getRecommendLink(Map<String, Object> attribute) {
        // Every SDK receives the same attribute map in list order, so entries one SDK puts into it
        // are visible to the SDKs after it.
        for (AdvertTemplate adsdk : eachAds) {
            try {
                adsdk.getRecommendLink(attribute);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void getCampaign(Map<String, Object> attribute) {
        for (AdvertTemplate adsdk : eachAds) {
            try {
                adsdk.getCampaign(attribute);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
