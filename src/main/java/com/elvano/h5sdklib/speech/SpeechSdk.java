/*
 * Public entry point for recording and playback: a synchronized singleton that checks arguments
 * and forwards each call to SpeechControl. It throws on a null activity or a null callback. An
 * empty playback path is reported through the callback with -1051 instead of being forwarded. init
 * must be called before recording or playback. The two static fields set how often SAudioHandler
 * reports volume during recording, and whether it does at all.
 */
package com.elvano.h5sdklib.speech;

import android.app.Activity;
import android.text.TextUtils;

import com.elvano.h5sdklib.speech.callback.SAudioCallBack;
import com.elvano.h5sdklib.speech.callback.SPlayCallBack;

/**
 * API类
 */
public class SpeechSdk {
    private static SpeechSdk instance;

    private SpeechSdk() {
    }

    public static synchronized SpeechSdk getInstance() {
        if (null == instance) {
            instance = new SpeechSdk();
        }
        return instance;
    }

    public void init(Activity activity) {
        init(activity, null);
    }

    /**
     * @param activity
     * @param localPath 媒体文件存储路径（如果该项为空，使用默认存储路径）媒体文件存储成功之后，回调中为文件路径
     * @throws NullPointerException
     */
    public void init(Activity activity, String localPath) {
        if (activity == null) {
            throw new NullPointerException("'context' can't be null");
        }
        SpeechControl.getInstance().init(activity, localPath);
    }

    /**
     * @param callback
     * @throws NullPointerException
     */
    public void startRecord(SAudioCallBack callback) {
        if (callback == null) {
            throw new NullPointerException("'callback' can't be null");
        }

        // The result, including the file path, arrives through this callback after stopRecord or
        // the time limit ends the recording.
        SpeechControl.getInstance().startRecord(callback);
    }

    /**
     * 手动停止录音
     * 结果通过startRecord的回调返回
     */
    public void stopRecord() {
        SpeechControl.getInstance().stopRecord();
    }

    /**
     * 参数为媒体文件路径，可能有两种类型path如下
     * @param path 当path为录音后回调中返回的媒体文件路径时 直接播放本地文件
     *             其他形式的path作为资源Id，播放 wav目录下的 path.amr
     * @param callback
     */
    public void startPlay(String path, SPlayCallBack callback) {
        if (callback == null) {
            // Unlike startRecord, a missing playback callback raises IllegalArgumentException
            // rather than NullPointerException.
            throw new IllegalArgumentException("callback can't be null");
        }
        if (TextUtils.isEmpty(path)) {
            callback.onCompleted(-1051, null);//没有找到资源文件
            return;
        }

        SpeechControl.getInstance().startPlay(path, callback);
    }

    public void rePlay() {
        SpeechControl.getInstance().rePlay();
    }

    public void pausePlay() {
        SpeechControl.getInstance().pausePlay();
    }

    public void stopPlay() {
        SpeechControl.getInstance().stopPlay();
    }

    //设置音量分贝的触发时间，默认500ms 一次
    public static int volumeTime = 500;

    //设置是否需要触发分贝的接口，默认需要
    public static boolean volumeable = true;
}
