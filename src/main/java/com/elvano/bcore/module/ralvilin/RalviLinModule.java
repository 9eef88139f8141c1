package com.elvano.bcore.module.ralvilin;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.elvano.bcore.base.BCoreLog;
import com.elvano.bcore.base.BCoreModule;
import com.elvano.bcore.base.OnModuleListener;
import com.elvano.bcore.utils.ClassUtils;
import com.elvano.bcore.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * BCore module "ralvilin", the share. Creates each platform named by a jar_name of its "sdk_list"
 * (Facebook, Twitter, Instagram), hands it its entry's "appkey" and "appsecret", the game's activity
 * and the activity's results, and gives a share to the platform the game names.
 */
public class RalviLinModule extends BCoreModule {
    public static final String MODULE_NAME = "ralvilin";
    public static final String FUNC_SHARE = "share";
    private static final String MODULE_VERSION = "1.0.0";

    private final List<RalviLinBase> platforms = new ArrayList<>();

    private RalviLinModule() {
    }

    public static RalviLinModule getInstance() {
        return InstanceImpl.mInstance;
    }

    private static class InstanceImpl {
        private static final RalviLinModule mInstance = new RalviLinModule();
    }

    @Override
    public void attachBaseContext(Application application, Context baseContext, String config) {
        platforms.clear();
        for (Map.Entry<RalviLinBase, JSONObject> plugin : loadPlugins(config, RalviLinBase.class).entrySet()) {
            plugin.getKey().attachBaseContext(baseContext, plugin.getValue().getString("appkey"), plugin.getValue().getString("appsecret"));
            platforms.add(plugin.getKey());
        }
    }

    @Override
    public void init(Activity activity, Map<String, String> params, OnModuleListener listener) {
        super.init(activity, params, listener);
        for (RalviLinBase platform : platforms) {
            platform.init(activity);
        }
    }

    @Override
    public Object callFunction(String funcName, Map<String, Object> params) {
        return ClassUtils.invoke(this, MODULE_NAME, funcName, params);
    }

    /**
     * {"platform": "Facebook" | "Twitter" | "Instagram", "requestType": 5 text | 6 image | 7 video,
     * "content", "images", "videoUrl"}. A platform not configured or whose app is not installed
     * fails at once; the others answer when their share ends.
     */
    public void share(Map<String, Object> params) {
        String name = StringUtil.toString(params.get("platform"));
        int requestType = Integer.parseInt(StringUtil.toString(params.get("requestType")));
        for (RalviLinBase platform : platforms) {
            if (platform.getPlatformName().equalsIgnoreCase(name)) {
                if (!platform.isAppInstalled()) {
                    RalviLinBase.result(3, platform.getPlatformName(), "未安装该应用");
                    return;
                }
                platform.doShare(requestType, new RalviLinBean(StringUtil.toString(params.get("content")),
                        StringUtil.toString(params.get("images")), StringUtil.toString(params.get("videoUrl"))));
                return;
            }
        }
        BCoreLog.w("no share platform " + name);
        RalviLinBase.result(3, name, "暂不支持该分享平台");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (RalviLinBase platform : platforms) {
            platform.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public String getModuleName() {
        return MODULE_NAME;
    }

    @Override
    public String getModuleVersion() {
        return MODULE_VERSION;
    }
}
