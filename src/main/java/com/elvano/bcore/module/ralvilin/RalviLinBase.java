package com.elvano.bcore.module.ralvilin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.elvano.bcore.base.BCoreLog;
import com.elvano.bcore.base.OnModuleListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of each share platform named by a jar_name entry of the share module's "sdk_list". It gets
 * its entry's key and secret, the game's activity and the activity's results; its share result goes
 * to the game as the module's "share" result.
 */
public abstract class RalviLinBase {
    protected Activity mActivity;

    public void attachBaseContext(Context context, String appKey, String appSecret) {
    }

    public void init(Activity activity) {
        mActivity = activity;
    }

    /**
     * requestType 5 shares the bean's text, 6 its image file, 7 its video file.
     */
    public abstract void doShare(int requestType, RalviLinBean ralviLinBean);

    public abstract String getPlatformName();

    public abstract boolean isAppInstalled();

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * code 1 success, 2 cancel, 3 failure: {"code":..,"platform":..,"msg":..}.
     */
    protected void ralviLinCallBack(int code, String platform, String msg) {
        result(code, platform, msg);
    }

    static void result(int code, String platform, String msg) {
        OnModuleListener listener = RalviLinModule.getInstance().getModuleListener();
        if (listener == null) {
            BCoreLog.w("share module not initialised, result of " + platform + " dropped");
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("code", code);
            json.put("platform", platform);
            json.put("msg", msg);
        } catch (JSONException e) {
            BCoreLog.w("share result: " + e.getMessage());
        }
        listener.onModule(RalviLinModule.MODULE_NAME, RalviLinModule.FUNC_SHARE, json.toString());
    }
}
