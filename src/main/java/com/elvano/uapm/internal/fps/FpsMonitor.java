/*
 * Runs frame monitoring on two background threads: a monitor thread that owns all FPSHandler state
 * and a jank thread that writes results to files. The public start, load, stop and doFrame calls
 * only post messages, so they return at once and their work runs in posting order on the monitor
 * thread. A started scene registers this object as a frame listener and stop unregisters it; in
 * between, every doFrame timestamp becomes a processFrame call. FPSHandler posts frame snapshots,
 * per-second batches and config JSON to the JankHandler, which writes each to a per-user,
 * per-scene path.
 */
package com.elvano.uapm.internal.fps;

import android.os.Bundle;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.elvano.uapm.UAPM;
import com.elvano.uapm.callback.FrameCallback;
import com.elvano.bcore.base.BCoreLog;
import com.elvano.uapm.utils.MD5Utils;
import com.elvano.uapm.utils.YZFileUtils;

import java.io.File;
import java.util.ArrayDeque;

public class FpsMonitor implements FrameCallback {

    /**
     * Message codes for the monitor thread; they only need to be distinct within mFpsHandler.
     */
    private static final int HANDLER_START = 0;
    private static final int HANDLER_PROCESS = 1;
    private static final int HANDLER_STOP = 2;
    private static final int HANDLER_LOAD = 3;
    private FPSHandler mFpsHandler;
    private JankHandler mJankHandler;
    /**
     * Counts frame-file writes for the current scene; it is volatile because start() resets it on
     * the caller's thread while writeFrame increments it on the jank thread.
     */
    volatile int frameWriteCount = 0;

    public FpsMonitor() {

        // getLooper() waits until a started thread has prepared its looper, so both threads are
        // started before their handlers are built.
        HandlerThread monitorThread = new HandlerThread("monitorThread");
        HandlerThread jankThread = new HandlerThread("jankThread");
        monitorThread.start();
        jankThread.start();

        mFpsHandler = new FPSHandler(monitorThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                try {
                    // A start message with an empty scene name or level id is ignored entirely: no
                    // state reset, no listener and no config.
                    if (msg.what == HANDLER_START) {
                        String scene_name = msg.getData().getString("scene_name", "");
                        String level_id = msg.getData().getString("level_id", "");
                        int quality = msg.getData().getInt("quality", 0);
                        if (!TextUtils.isEmpty(scene_name) && !TextUtils.isEmpty(level_id)) {
                            start(scene_name, level_id, quality);
                            FrameUpdateManager.instance().addFrameListener(FpsMonitor.this);
                            // Writes an initial config so the scene has a config file even if it
                            // ends before the first fps batch.
                            startCollectConfig(mJankHandler);
                        }
                    } else if (msg.what == HANDLER_STOP) {
                        // Order matters: the completion time is stamped before the final config is
                        // built, and the last partial per-second batch is flushed after it.
                        mFpsHandler.stop();
                        FrameUpdateManager.instance().removeFrameListener(FpsMonitor.this);
                        startCollectConfig(mJankHandler);
                        startCollectFPS(mJankHandler);

                    } else if (msg.what == HANDLER_PROCESS) {
                        try {
                            // A failure here is logged for this frame only; later frames are still
                            // processed.
                            processFrame(msg, mJankHandler);
                        } catch (Throwable e) {
                            BCoreLog.e("UAPM processFrame 处理帧数据异常:" + e.getMessage());
                        }
                    } else if (msg.what == HANDLER_LOAD) {
                        load();
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        };

        mJankHandler = new JankHandler(jankThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == JankHandler.HANDLE_FRAME) { //LOGIC CAPTURE FRAME DATA
                    try {
                        String scene_id = msg.getData().getString("scene_id");
                        ArrayDeque<String> jankFpsBuffer = (ArrayDeque<String>) msg.getData().getSerializable("jankFpsBuffer");
                        // Snapshots that are empty or lack a scene id are skipped.
                        if (scene_id != null && jankFpsBuffer != null && jankFpsBuffer.size() > 0) {
                            writeFrame(scene_id, jankFpsBuffer);
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                } else if (msg.what == JankHandler.HANDLE_FPS) {   //LOGIC CAPTURE PSS&FPS DATA
                    try {
                        ArrayDeque<String> fpsItemBean = (ArrayDeque<String>) msg.getData().getSerializable("fpsItemBean");
                        String scene_id = msg.getData().getString("scene_id");
                        if (fpsItemBean != null && fpsItemBean.size() > 0) {
                            writeFPS(scene_id, fpsItemBean);
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                } else if (msg.what == JankHandler.HANDLE_CONFIG) {
                    try {
                        String configJson = msg.getData().getString("configJson");
                        String scene_id = msg.getData().getString("scene_id");
                        writeConfig(scene_id, configJson);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
        };
    }

    /**
     * Allows at most 11 frame snapshots per scene, because the check runs before the counter is
     * incremented, for counts 0 through 10.
     */
    private void writeFrame(String sceneId, ArrayDeque<String> jankFpsBuffer) {
        /*
         * 限制帧数据的写入次数
         * */
        if (frameWriteCount > 10) {
            return;
        }

        // Path is root + "monitor/" + md5Hex(userId) + "_" + sceneId + "/frame"; every snapshot of
        // a scene goes to this same path.
        String path = UAPM.getRootPath() + "monitor/" + MD5Utils.md5Hex(UAPM.userId) + "_" + sceneId + File.separator + "frame";
        File file = new File(path);
        // mkdirs creates the parent directories plus a directory at the path itself; deleting that
        // empty leaf frees the path to be written as a file.
        if (!file.exists()) {
            file.mkdirs();
        }
        if (file.isDirectory()) {
            file.delete();
        }
        // Entries are joined as "a|b|", with each one followed by a separator.
        StringBuffer sb = new StringBuffer();
        for (String info : jankFpsBuffer) {
            sb.append(info).append("|");
        }
        YZFileUtils.write(sb.toString(), file);
        // Clears the snapshot received in the message; FPSHandler's own frameBuffer is a separate
        // deque because it sent a clone.
        jankFpsBuffer.clear();
        frameWriteCount++;
        BCoreLog.v("采集帧数据 写入文件path:" + path);
    }

    /**
     * Same layout as writeFrame but under "fps" and without a write limit, so each batch of
     * per-second entries goes to the same path.
     */
    private void writeFPS(String sceneId, ArrayDeque<String> fpsItemBeanBuffer) {
        String path = UAPM.getRootPath() + "monitor/" + MD5Utils.md5Hex(UAPM.userId) + "_" + sceneId + File.separator + "fps";
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        if (file.isDirectory()) {
            file.delete();
        }
        StringBuffer sb = new StringBuffer();
        for (String info : fpsItemBeanBuffer) {
            sb.append(info).append("|");
        }
        YZFileUtils.write(sb.toString(), file);
        fpsItemBeanBuffer.clear();
        BCoreLog.v("采集FPS 写入文件path:" + path);
    }

    private void writeConfig(String sceneId, String configJson) {
        // Config path is root + "configs/" + md5Hex(userId) + "_" + sceneId, a file directly under
        // configs.
        String path = UAPM.getRootPath() + "configs/" + MD5Utils.md5Hex(UAPM.userId) + "_" + sceneId;
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        if (file.isDirectory()) {
            file.delete();
        }
        // Any existing file is removed first so the write starts from an empty path.
        if (file.exists()) {
            file.delete();
        }
        YZFileUtils.write(configJson, file);
        BCoreLog.v("采集Config 写入文件path:" + path);
    }


    /**
     * Resetting frameWriteCount here gives each scene a fresh limit of frame snapshots.
     */
    public void start(String scene_name, String level_id, int quality) {
        frameWriteCount = 0;
        if (mFpsHandler != null) {
            Message message = mFpsHandler.obtainMessage();
            message.what = HANDLER_START;
            Bundle bundle = new Bundle();
            bundle.putString("scene_name", scene_name);
            bundle.putString("level_id", level_id);
            bundle.putInt("quality", quality);
            message.setData(bundle);
            mFpsHandler.sendMessage(message);
        }
    }

    public void load() {
        if (mFpsHandler != null) {
            mFpsHandler.sendEmptyMessage(HANDLER_LOAD);
        }
    }

    public void stop() {
        if (mFpsHandler != null) {
            mFpsHandler.sendEmptyMessage(HANDLER_STOP);
        }
    }

    /**
     * Runs for each frame while registered; the timestamp is boxed into message.obj, which
     * processFrame casts back to long.
     */
    @Override
    public void doFrame(long timeNow) {
        if (mFpsHandler != null) {
            Message message = mFpsHandler.obtainMessage();
            message.what = HANDLER_PROCESS;
            message.obj = timeNow;
            mFpsHandler.sendMessage(message);
        }
    }

}
