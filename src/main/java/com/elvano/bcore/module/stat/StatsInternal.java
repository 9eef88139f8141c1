/*
 * Singleton for the core's own analytics. Each report merges the caller's extra map into the
 * device-info JSON from the analysis SDK and sends it as one JSON string. mIsOpen gates funnel
 * reports, event reports and starting a timer. Resuming, pausing and stopping timers, and
 * firstOpen, run whatever it is set to. reportMelleRelFunnel links events through lastEvent, and
 * firstOpen uses a SharedPreferences flag so the install event is sent at most once after it
 * succeeds.
 */
package com.elvano.bcore.module.stat;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.elvano.analysis.AnalysisSDK;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elvano.bcore.base.BCoreLog;
import com.elvano.bcore.utils.EncryptUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class StatsInternal {
    private boolean mIsOpen = true;
    /**
     * Default label, stored Base64-encoded and decoded before each send.
     */
    private String eventLabel = "U3VwZXJTREs=";
    private String lastEvent = "";

    private StatsInternal() {
    }

    private static class InstanceImpl {
        private static final StatsInternal mInstance = new StatsInternal();
    }

    public static StatsInternal getInstance() {
        return InstanceImpl.mInstance;
    }

    public void open(boolean open) {
        BCoreLog.d("open: " + open);
        mIsOpen = open;
    }


    /**
     * Adds sdk_type, last_event and depth to the caller's own map, then delegates. lastEvent moves
     * on even when reporting is closed, since the open check happens in reportFunnel. A null map
     * sends nothing and leaves lastEvent unchanged.
     */
    public void reportMelleRelFunnel(String eventId, String depth, String desc, Map<String, String> params) {
        if (params != null) {
            params.put("sdk_type", "mellerel");
            params.put("last_event", lastEvent);
            params.put("depth", depth);
            lastEvent = eventId;
            reportFunnel(eventId, desc, params);
        }
    }


    /**
     * extra must be non-null and mutable, because timestamp and createtime_local are put into it
     * before the merge; the event label is always the fixed funnel label.
     */
    public void reportFunnel(String eventId, String desc, Map<String, String> extra) {
        BCoreLog.d("reportFunnel");

        if (!mIsOpen) {
            BCoreLog.d("reportFunnel closed");
            return;
        }

        String eventLabel = "mellerel_funnel";
        BCoreLog.v(eventId + ", " + "eventLabel = " + eventLabel + extra);

        //数据上报时间
        extra.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String date = dateFormat.format(new Date(System.currentTimeMillis()));
        extra.put("createtime_local", date);
        String params = getParams(extra);
        AnalysisSDK.getInstance().reportEventFunnel(eventId, eventLabel, desc, params);
        BCoreLog.d("report end");
    }

    public void report(String eventId, String desc, String stack, String eventLabel, Map<String, String> extra) {
        BCoreLog.d("report");

        if (!mIsOpen) {
            BCoreLog.d("report closed");
            return;
        }

        BCoreLog.v(eventId + ", " + desc + ", " + stack + ", " + extra);

        String params = getParams(extra);
        // The caller's label is Base64-decoded before sending, so callers of this overload pass it
        // encoded.
        eventLabel = EncryptUtils.deBase64fromString(eventLabel);
        AnalysisSDK.getInstance().reportEvent(eventId, eventLabel, desc, stack, params);
        BCoreLog.d("report end");
    }

    public void report(String eventId, String desc, String stack, Map<String, String> extra) {
        BCoreLog.d("report");

        if (!mIsOpen) {
            BCoreLog.d("report closed");
            return;
        }

        BCoreLog.v(eventId + ", " + desc + ", " + stack + ", " + extra);

        String params = getParams(extra);
        // Decodes into a local variable, so the stored encoded field stays the same across calls.
        String eventLabel = EncryptUtils.deBase64fromString(this.eventLabel);
        AnalysisSDK.getInstance().reportEvent(eventId, eventLabel, desc, stack, params);
        BCoreLog.d("report end");
    }


    /**
     * Parses the SDK device info with fastjson, or starts empty when there is none. Extra entries
     * are put afterwards, so they overwrite device keys with the same name: {"os":"a"} plus
     * {os:"b", depth:"2"} gives {"os":"b","depth":"2"}. A null extra returns the device info
     * alone.
     */
    private String getParams(Map<String, String> extra) {
        String deviceInfo = AnalysisSDK.getInstance().getDeviceInfo(StatsModule.getInstance().getActivity());
        JSONObject params;
        if (TextUtils.isEmpty(deviceInfo)) {
            params = new JSONObject();
        } else {
            params = JSON.parseObject(deviceInfo);
        }

        BCoreLog.v("report extra: " + params.toString());

        if (extra != null) {
            for (Map.Entry<String, String> entry : extra.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                params.put(key, value);
            }
        }

        return params.toJSONString();
    }

    public void startTimerReport(String eventName) {
        // Only starting a timer checks the flag; resume, stop and pause below pass straight
        // through to the SDK.
        if (!mIsOpen) {
            BCoreLog.d("report closed");
            return;
        }
        AnalysisSDK.getInstance().startTimerReport(eventName);
    }


    public void resumeTimerReport() {
        AnalysisSDK.getInstance().resumeTimerReport();
    }


    public void stopTimerReport() {
        AnalysisSDK.getInstance().stopTimerReport();
    }


    public void pauseTimerReport() {
        AnalysisSDK.getInstance().pauseTimerReport();
    }

    /**
     * 第⼀次安装后上报数据
     */
    public void firstOpen(Context context) {
        SharedPreferences sp = context.getSharedPreferences("supconfig", Context.MODE_PRIVATE);// 读取xml文件
        // A missing flag reads as true, so a fresh install enters the branch.
        boolean isFirst = sp.getBoolean("isFirst", true);
        BCoreLog.d("report is first:" + isFirst);
        if (isFirst) {
            //调用自行上传的方法
            try {
                String firstIstall = AnalysisSDK.getInstance().getDeviceInfo2(context);
                org.json.JSONObject jsonObject = new org.json.JSONObject(firstIstall);
                jsonObject.put("event_type", "3");
                BCoreLog.d("report 数据上报: 第一次安装：" + jsonObject);
                AnalysisSDK.getInstance().reportEvent("mellerel", "9527", jsonObject.toString());
                // The flag is cleared only after reportEvent returns; any Throwable skips this, so
                // the next call tries again.
                SharedPreferences.Editor editor = sp.edit();
                editor.putBoolean("isFirst", false);
                editor.apply();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

}
