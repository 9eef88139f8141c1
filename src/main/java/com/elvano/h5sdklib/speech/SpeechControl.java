/*
 * Sits between the public API and the recording and playback classes. It holds the application
 * context and the single SAudioHandler used for every recording. init stores the context, records
 * an optional storage path, runs FileManager cleanup and creates the handler; until then
 * startRecord answers with -1010. Recordings are written as 8 kHz mono 16-bit PCM into the pcm
 * folder. Playback requests go to the shared SPlayManager, and a path that is not an existing file
 * is treated as a resource id mapped to an .amr file in the wav folder.
 */
package com.elvano.h5sdklib.speech;

import android.app.Activity;
import android.content.Context;
import android.media.AudioFormat;
import android.text.TextUtils;

import com.elvano.h5sdklib.speech.audio.SAudioHandler;
import com.elvano.h5sdklib.speech.audio.SPlayManager;
import com.elvano.h5sdklib.speech.callback.SAudioCallBack;
import com.elvano.h5sdklib.speech.callback.SPlayCallBack;
import com.elvano.h5sdklib.utils.H5SDKLog;

import java.io.File;

public class SpeechControl {
    private static SpeechControl instance = null;
    //录音和播放的接口类
    private SAudioHandler audio = null;
    /**
     * Application context rather than the activity, kept for recording and for playback muting; it
     * is null until init.
     */
    private Context context = null;

    private SpeechControl() {
    }

    public static synchronized SpeechControl getInstance() {
        if (null == instance) {
            instance = new SpeechControl();
        }
        return instance;
    }

    public void init(Activity activity) {
        init(activity, null);
    }

    /**
     * 初始化用户录音 播放
     *
     * @param activity
     * @param localPath 本地文件路径
     */
    public void init(Activity activity, String localPath) {
        if (activity == null) {
            throw new NullPointerException("'context' can't be null");
        }
        // Set before the try block, so a failure in FileManager or in creating the handler leaves
        // context set but audio null, and startRecord reports that case separately.
        context = activity.getApplicationContext();
        if (!TextUtils.isEmpty(localPath)) {
            SpeechConfig.getInstance().setmLocalPath(localPath);
        }

        try {
            FileManager.getInstance().init(activity);
            audio = new SAudioHandler();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 用户录音
     *
     * @param callBack
     */
    public void startRecord(SAudioCallBack callBack) {
        if (context == null) {
            callBack.onCompleted(-1010, "uninitialized,'context' can't be null", 0, null);//没有初始化
            return;
        }

        if (audio == null) {
            callBack.onCompleted(-1010, "uninitialized,'audio' can't be null", 0, null);//没有初始化
            return;
        }
        // A non-null AudioRecord means a recording is in progress; SAudioHandler clears it only
        // when it releases the recorder.
        if (audio.getAudioRecord() != null) {
            callBack.onCompleted(-1022, "is the tape,please don't repeat", 0, null);//正在录音
            return;
        }

        try {
            // The file name is FileManager's seconds-plus-cookie name with a .pcm suffix, inside
            // the pcm subfolder.
            String pcmPath = FileManager.getInstance().getPcmDirectory() + "/" + FileManager.getInstance().getFileName() + ".pcm";
            audio.init(AudioFormat.CHANNEL_IN_MONO, 8000, AudioFormat.ENCODING_PCM_16BIT, pcmPath);
            audio.start(context, callBack);
        } catch (Exception e) {
            // Releases any recorder that audio.init created, so the busy check above does not
            // block the next attempt.
            audio.releaseAudioRecord();
            callBack.onCompleted(-1050, "the SDK internal exception", 0, null);
        }
    }

    /**
     * 停止录音
     */
    public void stopRecord() {
        if (null != audio) {
            audio.stop();
        }
    }

    /**
     * 播放语音
     *
     * @param path     播放语音路径
     * @param callBack
     */
    public void startPlay(String path, SPlayCallBack callBack) {
        // playingId is "" when idle and holds the resolved path while playing, so a resource id
        // is also compared in its resolved form.
        if (SPlayManager.getInstance().playingId.equals(path) || (context != null && SPlayManager.getInstance().playingId.equals(FileManager.getInstance().getAmrDirectory() + "/" + path + ".amr"))) {//播放同一条语音，如果是暂停，则继续播放，否则不处理
            // A matching request resumes playback only when it is paused; a repeat request during
            // playback is just logged.
            if (SPlayManager.getInstance().isPause) {
                SPlayManager.getInstance().rePlay();
            } else {
                H5SDKLog.d("SpeechControl:startPlay|资源Id一样，停止播放");
            }

        } else {//播放另一个的资源
            try {
                File f = new File(path);
                // For example, a path of abc that is not a file becomes <wav folder>/abc.amr.
                if (!f.exists()) {//path不是本地文件路径，按资源Id拼接路径
                    path = FileManager.getInstance().getAmrDirectory() + "/" + path + ".amr";
                }

                SPlayManager.getInstance().startPlay(context, path, callBack);
            } catch (Exception e) {
                // Exceptions from path resolution or from SPlayManager.startPlay are reported as
                // -1050 through the caller's callback.
                callBack.onCompleted(-1050, "the SDK internal exception");
            }
        }
    }

    /**
     * 播放暂停
     */
    public void pausePlay() {
        SPlayManager.getInstance().pausePlay();
    }

    /**
     * 播放终止
     */
    public void stopPlay() {
        SPlayManager.getInstance().stopPlay();
    }

    /**
     * 继续播放
     */
    public void rePlay() {
        SPlayManager.getInstance().rePlay();
    }
}
