/*
 * Turns a stream of per-frame millisecond timestamps into frame-interval, per-second frame-rate
 * and jank statistics for one scene, and hands snapshots of them to a second Handler for writing.
 * start() resets all state and fills a FpsCombBean with the scene identity. processFrame() is then
 * fed once per frame, keeping the last four intervals, a rolling buffer of recent intervals and a
 * queue of per-second entries. The startCollect methods wrap those buffers, or the bean's JSON, in
 * Bundles tagged with a JankHandler code and the level id, and send only when the bean passes
 * isValid(). FpsMonitor calls all of these from this handler's looper thread, which is what the
 * unsynchronized fields rely on.
 */
package com.elvano.uapm.internal.fps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.elvano.uapm.UAPM;
import com.elvano.uapm.internal.pss.Pss;
import com.elvano.uapm.utils.PreferenceTools;

import java.util.ArrayDeque;

public class FPSHandler extends Handler {
    public static final int MAX_FRAME_SIZE = 100;
    public static final int MAX_FPS_SIZE = 10;
    /**
     * Timestamp of the previous frame; 0 means no frame has been seen since start().
     */
    long prv = 0;
    /**
     * n1..n3 hold the three intervals before the newest and n4 the newest; a slot holding 0 counts
     * as empty and is filled in order before the window starts sliding.
     */
    long n1 = 0;
    long n2 = 0;
    long n3 = 0;
    long n4 = 0;
    long current = 0;
    /**
     * Milliseconds and frame count accumulated in the current window of about one second; z_count
     * at rollover is that second's frame rate.
     */
    long z_time = 0;
    int z_count = 0;
    /**
     * Frame rate of the previous second, used to count jumps of 8 or more between consecutive
     * seconds.
     */
    int prv_fps = 0;
    long fps_count = 0;
    /**
     * Rolling buffer of "time_interval" strings for the last MAX_FRAME_SIZE frames, sent as a
     * snapshot around a jank.
     */
    ArrayDeque<String> frameBuffer = new ArrayDeque<>(MAX_FRAME_SIZE);
    /**
     * Jank level for the current second: 0 none, 1 for an interval over twice the recent average
     * and over 83.33 ms, 2 when that interval also exceeds 125 ms.
     */
    int jank = 0;
    /**
     * Set on a jank so that a second snapshot is sent once frameBuffer is full again.
     */
    boolean isCollect = false;
    /**
     * Janks seen since the last post-jank snapshot; detection pauses once it exceeds 10, and the
     * buffer is cleared only for the first 5.
     */
    int jankCount = 0;
    Bundle frameBundle = null;
    Bundle fpsBundle = null;
    Bundle configBundle = null;
    FpsCombBean fpsBean;
    long currentTime;
    long appPss;
    /**
     * Queue of "time_fps_jank" strings, one per second, flushed as a batch once it holds
     * MAX_FPS_SIZE entries.
     */
    ArrayDeque<String> fpsBeanBuffer = new ArrayDeque<String>(MAX_FPS_SIZE);

    public FPSHandler(Looper looper) {
        super(looper);
    }

    /**
     * Must run before load(), stop() or processFrame(), because those use the fpsBean created
     * here.
     */
    public void start(String s_name,String s_id, int quality) {
        prv = 0;
        n1 = 0;
        n2 = 0;
        n3 = 0;
        n4 = 0;
        z_time = 0;
        z_count = 0;
        current = 0;
        fps_count = 0;
        fpsBean = new FpsCombBean();
        frameBuffer.clear();
        fpsBeanBuffer.clear();
        jank = 0;
        jankCount = 0;
        frameBundle = new Bundle();
        fpsBundle = new Bundle();
        configBundle = new Bundle();
        currentTime = 0;
        // -1 marks that no memory sample has been taken yet in this scene.
        appPss = -1;
        fpsBean.setScene_name(s_name);
        fpsBean.setQuality(quality);
        fpsBean.setLevel_id(s_id);
        fpsBean.setLevel_start_time(String.valueOf(System.currentTimeMillis()));
        // Runs after setLevel_id because setUserId builds the upload file name from the level id.
        fpsBean.setUserId(UAPM.userId);
        if (UAPM.getContext() != null) {
            // Device id is recorded only when a context exists; otherwise it stays null and is
            // left out of the config JSON.
            String device_id = PreferenceTools.getString(UAPM.getContext(), "key_device_id");
            fpsBean.setDeviceInfo_id(device_id);
        }
    }

    public void load() {
        fpsBean.setLevel_load_time(String.valueOf(System.currentTimeMillis()));
    }

    public void stop() {
        fpsBean.setLevel_complete_time(String.valueOf(System.currentTimeMillis()));
    }

    /**
     * Sends a copy of the per-second queue and then empties it, so each entry is written in
     * exactly one batch; an invalid bean leaves the queue untouched.
     */
    public void startCollectFPS(Handler mJankHandler) {
        if (fpsBean != null && fpsBean.isValid()) {
            fpsBundle = new Bundle();
            Message message = mJankHandler.obtainMessage();
            message.what = JankHandler.HANDLE_FPS;
            // clone() gives the jank thread its own deque, unaffected when this one is cleared
            // below.
            fpsBundle.putSerializable("fpsItemBean", fpsBeanBuffer.clone());
            fpsBundle.putString("scene_id", fpsBean.getLevel_id());
            message.setData(fpsBundle);
            mJankHandler.sendMessage(message);
            fpsBeanBuffer.clear();
        }
    }

    /**
     * Sends the bean's current JSON; it is called at scene start, at every fps flush and at stop,
     * so each write carries the latest totals.
     */
    public void startCollectConfig(Handler mJankHandler) {
        if (fpsBean != null && fpsBean.isValid()) {
            configBundle = new Bundle();
            Message message = mJankHandler.obtainMessage();
            message.what = JankHandler.HANDLE_CONFIG;
            configBundle.putString("configJson", fpsBean.toJsonString());
            configBundle.putString("scene_id", fpsBean.getLevel_id());
            message.setData(configBundle);
            mJankHandler.sendMessage(message);

        }
    }

    /**
     * Unlike startCollectFPS this leaves frameBuffer in place; the caller decides whether to clear
     * it.
     */
    public void startCollectFrame(Handler mJankHandler) {
        if (fpsBean != null && fpsBean.isValid()) {
            frameBundle = new Bundle();
            Message message = mJankHandler.obtainMessage();
            message.what = JankHandler.HANDLE_FRAME;
            frameBundle.putSerializable("jankFpsBuffer", frameBuffer.clone());
            frameBundle.putString("scene_id", fpsBean.getLevel_id());
            message.setData(frameBundle);
            mJankHandler.sendMessage(message);
        }
    }


    /**
     * Ends the post-jank capture and re-arms jank detection by zeroing jankCount.
     */
    public void stopCollectFrame() {
        isCollect = false;
        jankCount = 0;
    }

    /**
     * msg.obj must be a boxed long timestamp in milliseconds; the first call after start() only
     * records it.
     */
    public void processFrame(Message msg, Handler mJankHandler) throws Throwable {
        current = (long) msg.obj;
        if (prv == 0) {
            prv = current;
            return;
        } else {
            // A zero interval, such as two frames in the same millisecond, leaves its slot empty,
            // so the next interval fills that same slot.
            if (n1 == 0) {
                n1 = current - prv;
            } else if (n2 == 0) {
                n2 = current - prv;
            } else if (n3 == 0) {
                n3 = current - prv;
            } else if (n4 == 0) {
                n4 = current - prv;
            } else {
                // From the fifth interval on, the window slides: n1 is dropped, the rest shift
                // down and the newest goes into n4.
                n1 = n2;
                n2 = n3;
                n3 = n4;
                n4 = current - prv;
                currentTime = System.currentTimeMillis();
                // Integer average of the three earlier intervals: 16, 17 and 16 give 49 / 3 = 16,
                // so a 90 ms frame beats 32 and 83.33 and is level 1, while a 130 ms frame is
                // level 2.
                long average = (n1 + n2 + n3) / 3;
                if (n4 > 2 * average && n4 > 83.33 && jankCount <= 10) {
                    jank = 1;
                    if (n4 > 125) {
                        jank = 2;
                    }
                    isCollect = true;
                    // Sends the frames leading up to the jank at once; clearing afterwards, for
                    // the first five janks only, lets the next snapshot hold only frames after it.
                    startCollectFrame(mJankHandler);
                    if (++jankCount <= 5) {
                        frameBuffer.clear();
                    }
                }
                //判断顿挫
                if (n4 > 100) {
                    // Any interval over 100 ms counts as a stutter, separately from the jank test.
                    fpsBean.setCaton_fps_num();
                }
                z_time += n4;
                ++z_count;
                //统计一秒的帧率数据
                if (z_time >= 1000) {
                    ++fps_count;
                    fpsBean.setAvg_fps(z_count);
                    fpsBean.setMax_fps(z_count);
                    if (z_count < 18) {
                        fpsBean.setLow_fps_num();
                    }
                    if (prv_fps == 0) {
                        prv_fps = z_count;
                    } else {
                        //帧率抖动
                        if (Math.abs(z_count - prv_fps) >= 8) {
                            fpsBean.setShake_fps_num();
                        }
                        prv_fps = z_count;
                    }
                    // jank here is the level of the last jank detected during this second, or 0.
                    String fps_ = currentTime + "_" + z_count + "_" + jank;
                    // The size check runs before offering, so with a valid bean each batch carries
                    // MAX_FPS_SIZE entries and the new entry starts the next batch.
                    if (fpsBeanBuffer.size() >= MAX_FPS_SIZE) {
                        if (UAPM.getContext() != null) {
                            // Memory is sampled once per batch, after about ten seconds of frame
                            // time, and folded into the bean's running average and maximum before
                            // the config is written.
                            appPss = Pss.instance().getPssInfo(UAPM.getContext());
                            fpsBean.setAvg_pss(appPss);
                            fpsBean.setMax_pss(appPss);
                        }
                        startCollectFPS(mJankHandler);
                        startCollectConfig(mJankHandler);
                    }
                    fpsBeanBuffer.offer(fps_);
                    z_time = 0;
                    z_count = 0;
                    jank = 0;
                }
            }
        }
        // frameBuffer is held to MAX_FRAME_SIZE by dropping the oldest entry; when it fills up
        // after a jank, the post-jank snapshot is sent and capture ends.
        if (frameBuffer.size() >= MAX_FRAME_SIZE) {
            if (isCollect) {
                startCollectFrame(mJankHandler);
                stopCollectFrame();
            }
            frameBuffer.poll();
        }
        // currentTime is refreshed only once the window is sliding, so earlier entries carry its
        // previous value.
        frameBuffer.offer(currentTime + "_" + (current - prv));
        prv = current;
    }


}
