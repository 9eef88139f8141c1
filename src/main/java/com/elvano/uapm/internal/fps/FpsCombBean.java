/*
 * Accumulates one scene's identity, timestamps and running frame-rate and memory statistics, and
 * renders them as a JSON config string. FPSHandler fills it at scene start, then updates the
 * averages, maxima and counters each second and on each memory sample. The setters that take no
 * argument are counters that add one. isValid() gates every send in FPSHandler by requiring the
 * user, scene and level ids.
 */
package com.elvano.uapm.internal.fps;

import android.text.TextUtils;

import com.elvano.uapm.utils.MD5Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FpsCombBean implements Serializable {

    private String user_id;
    private String oss_file_name;
    private String deviceInfo_id;
    private String scene_name;
    private String level_id;
    private String level_start_time;
    private String level_load_time;
    private String level_complete_time;
    private int quality;
    private float max_fps;
    private float avg_fps;
    private int shake_fps_num;
    private int low_fps_num;
    private int long_fps_num;
    private int caton_fps_num;
    private long avg_pss;
    private long max_pss;
    private List<String> fps_data = new ArrayList<String>();

    /**
     * Constant written under the "tag" key of every JSON output.
     */
    private String collect_tag = "collect_uapm_statistics";
    /**
     * Reused across toJsonString() calls; each put overwrites the earlier value for its key.
     */
    private JSONObject jsonObject = new JSONObject();

    public FpsCombBean() {
    }

    /**
     * Builds the upload file name as md5Hex(userId) + "/" + level_id + ".zip" from the current
     * level_id, so if setLevel_id hasn't run yet the name contains "null".
     */
    public void setUserId(String userId) {
        user_id = userId;
        oss_file_name = MD5Utils.md5Hex(userId) + "/" + level_id + ".zip";
    }

    public String getDeviceInfo_id() {
        return deviceInfo_id;
    }

    public void setDeviceInfo_id(String deviceInfo_id) {
        this.deviceInfo_id = deviceInfo_id;
    }

    public String getOss_file_name() {
        return oss_file_name;
    }

    public void setOss_file_name(String oss_file_name) {
        this.oss_file_name = oss_file_name;
    }

    public String getScene_name() {
        return scene_name;
    }

    public void setScene_name(String scene_name) {
        this.scene_name = scene_name;
    }

    public String getLevel_id() {
        return level_id;
    }

    public void setLevel_id(String level_id) {
        this.level_id = level_id;
    }

    public String getLevel_start_time() {
        return level_start_time;
    }

    public void setLevel_start_time(String level_start_time) {
        this.level_start_time = level_start_time;
    }

    public String getLevel_load_time() {
        return level_load_time;
    }

    public void setLevel_load_time(String level_load_time) {
        this.level_load_time = level_load_time;
    }

    public String getLevel_complete_time() {
        return level_complete_time;
    }

    public void setLevel_complete_time(String level_complete_time) {
        this.level_complete_time = level_complete_time;
    }

    public int getQuality() {
        return quality;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    public float getMax_fps() {
        return max_fps;
    }

    /**
     * Keeps the largest per-second frame rate seen; smaller values are ignored.
     */
    public void setMax_fps(int max_fps) {
        if (max_fps > this.max_fps) {
            this.max_fps = max_fps;
        }
    }

    public float getAvg_fps() {
        return avg_fps;
    }

    public long getAvg_pss() {
        return avg_pss;
    }

    /**
     * Halving average rather than an arithmetic mean: each new sample weighs as much as all
     * earlier ones together. Long division truncates, so 100 then 151 gives 125. A stored 0 means
     * no sample yet.
     */
    public void setAvg_pss(long avg_pss) {
        if (this.avg_pss == 0) {
            this.avg_pss = avg_pss;
        } else {
            this.avg_pss = (this.avg_pss + avg_pss) / 2;
        }
    }

    public long getMax_pss() {
        return max_pss;
    }

    public void setMax_pss(long max_pss) {
        if (max_pss > this.max_pss) {
            this.max_pss = max_pss;
        }
    }

    /**
     * Same halving scheme in float: samples 60 then 40 give 50, and a further 30 gives 40; the
     * first sample is stored as-is while avg_fps is 0.
     */
    public void setAvg_fps(int avg_fps) {
        if (this.avg_fps == 0) {
            this.avg_fps = avg_fps;
        } else {
            this.avg_fps = (this.avg_fps + avg_fps) / 2;
        }
    }

    public int getShake_fps_num() {
        return shake_fps_num;
    }

    /**
     * Bumped by FPSHandler when the frame rate changes by 8 or more between consecutive seconds.
     */
    public void setShake_fps_num() {
        this.shake_fps_num++;
    }

    public int getLow_fps_num() {
        return low_fps_num;
    }

    /**
     * Bumped once for each second whose frame count is below 18.
     */
    public void setLow_fps_num() {
        this.low_fps_num++;
    }

    public int getLong_fps_num() {
        return long_fps_num;
    }

    public void setLong_fps_num(int long_fps_num) {
        this.long_fps_num = long_fps_num;
    }

    public int getCaton_fps_num() {
        return caton_fps_num;
    }

    /**
     * Bumped once for each frame interval above 100 ms.
     */
    public void setCaton_fps_num() {
        this.caton_fps_num++;
    }

    public List<String> getFps_data() {
        return fps_data;
    }

    /**
     * Appends and returns a "level_id_currentMillis" string; fps_data is not part of the JSON
     * output.
     */
    public String setFps_data() {
        String fpsV = level_id + "_" + System.currentTimeMillis();
        fps_data.add(fpsV);
        return fpsV;
    }

    @Override
    public String toString() {
        return "FpsBean{" +
                "scene_name='" + scene_name + '\'' +
                ", level_id='" + level_id + '\'' +
                ", level_start_time='" + level_start_time + '\'' +
                ", level_load_time='" + level_load_time + '\'' +
                ", level_complete_time='" + level_complete_time + '\'' +
                ", quality=" + quality +
                ", max_fps=" + max_fps +
                ", avg_fps=" + avg_fps +
                ", shake_fps_num=" + shake_fps_num +
                ", low_fps_num=" + low_fps_num +
                ", long_fps_num=" + long_fps_num +
                ", caton_fps_num=" + caton_fps_num +
                ", fps_data=" + fps_data +
                '}';
    }

    /**
     * Writes every statistic into the shared JSONObject, with the pss values under max_memory and
     * avg_memory. Any exception is swallowed, so the result holds whatever keys were put before
     * it, and null strings are absent because JSONObject.put with a null value removes the key.
     */
    public String toJsonString() {
        try {
            jsonObject.put("deviceInfo_id", deviceInfo_id);
            jsonObject.put("scene_name", scene_name);
            jsonObject.put("level_id", level_id);
            jsonObject.put("level_start_time", level_start_time);
            jsonObject.put("level_load_time", level_load_time);
            jsonObject.put("level_complete_time", level_complete_time);
            jsonObject.put("quality", quality);
            jsonObject.put("max_fps", max_fps);
            jsonObject.put("avg_fps", avg_fps);
            jsonObject.put("shake_fps_num", shake_fps_num);
            jsonObject.put("low_fps_num", low_fps_num);
            jsonObject.put("long_fps_num", long_fps_num);
            jsonObject.put("caton_fps_num", caton_fps_num);
            jsonObject.put("max_memory", max_pss);
            jsonObject.put("avg_memory", avg_pss);
            jsonObject.put("oss_file_name", oss_file_name);
            jsonObject.put("user_id", user_id);
            jsonObject.put("tag", collect_tag);
        } catch (Throwable e) {
        }
        return jsonObject.toString();
    }

    /**
     * All three ids must be non-null and non-empty; deviceInfo_id and the timestamps are not
     * checked.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(user_id) && !TextUtils.isEmpty(scene_name) && !TextUtils.isEmpty(level_id);
    }
}
