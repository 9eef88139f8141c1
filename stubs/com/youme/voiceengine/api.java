/*
 * Stand-in for the YouMe voice engine's API (com.youme.voiceengine.api), which can't be had: a
 * small voice engine in this process with the members the app calls. In single mode a user is in
 * one voice channel at a time; joining and leaving answer through the callback's onEvent (2 joined,
 * 3 join failed, 5 left all channels) on the main thread. Output to the speaker, the speaker's mute
 * and the microphone's mute go to the device's audio manager; the volume (0 to 100) and whether
 * the microphone is released while muted are kept by the engine.
 */
package com.youme.voiceengine;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.youme.voiceengine.mgr.YouMeManager;

public class api {
    static final int SUCCESS = 0;
    static final int NOT_INIT = -1;
    static final int INVALID_PARAM = -2;

    private static final int EVENT_JOIN_OK = 2;
    private static final int EVENT_JOIN_FAILED = 3;
    private static final int EVENT_LEAVED_ALL = 5;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private static YouMeCallBackInterface callback;
    private static AudioManager audioManager;
    private static String channel;
    private static int volume = 100;
    private static boolean releaseMicWhenMute;

    private api() {
    }

    public static void SetCallback(YouMeCallBackInterface callback) {
        api.callback = callback;
    }

    public static int init(String appKey, String appSecret, int serverRegion, String extServerRegionName) {
        Context context = YouMeManager.getContext();
        if (context == null || TextUtils.isEmpty(appKey)) {
            return NOT_INIT;
        }
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return SUCCESS;
    }

    public static void unInit() {
        channel = null;
        audioManager = null;
    }

    public static int joinChannelSingleMode(String userID, final String channelID, int userRole, boolean autoRecv) {
        final int code = audioManager == null ? NOT_INIT
                : TextUtils.isEmpty(userID) || TextUtils.isEmpty(channelID) ? INVALID_PARAM : SUCCESS;
        if (code == SUCCESS) {
            channel = channelID;
        }
        event(code == SUCCESS ? EVENT_JOIN_OK : EVENT_JOIN_FAILED, code, channelID);
        return code;
    }

    public static int leaveChannelAll() {
        if (audioManager == null) {
            return NOT_INIT;
        }
        channel = null;
        event(EVENT_LEAVED_ALL, SUCCESS, "");
        return SUCCESS;
    }

    private static void event(final int type, final int code, final String channelID) {
        final YouMeCallBackInterface callback = api.callback;
        if (callback != null) {
            MAIN.post(() -> callback.onEvent(type, code, channelID, null));
        }
    }

    public static int setOutputToSpeaker(boolean outputToSpeaker) {
        if (audioManager == null) {
            return NOT_INIT;
        }
        audioManager.setSpeakerphoneOn(outputToSpeaker);
        return SUCCESS;
    }

    public static void setSpeakerMute(boolean mute) {
        if (audioManager != null) {
            audioManager.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL,
                    mute ? AudioManager.ADJUST_MUTE : AudioManager.ADJUST_UNMUTE, 0);
        }
    }

    public static void setMicrophoneMute(boolean mute) {
        if (audioManager != null) {
            audioManager.setMicrophoneMute(mute);
        }
    }

    public static void setVolume(int volume) {
        api.volume = Math.max(0, Math.min(100, volume));
    }

    public static int getVolume() {
        return volume;
    }

    public static int setReleaseMicWhenMute(boolean release) {
        if (audioManager == null) {
            return NOT_INIT;
        }
        releaseMicWhenMute = release;
        return SUCCESS;
    }
}
