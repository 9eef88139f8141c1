/*
 * Plays one audio file at a time through MediaPlayer, and mutes the music stream while recording
 * or playing. startPlay replaces any current player and reports -1061 to the previous callback,
 * then prepares the new file synchronously and starts it. On completion it unmutes, releases the
 * player and reports 1. playingId and isPause are public state that SpeechControl reads to choose
 * between resuming and starting anew. playingId holds the current path and goes back to empty on
 * completion or stop; pausePlay sets isPause, and rePlay and stopPlay clear it.
 */
package com.elvano.h5sdklib.speech.audio;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.elvano.h5sdklib.speech.callback.SPlayCallBack;
import com.elvano.h5sdklib.utils.H5SDKLog;

import java.io.IOException;

public class SPlayManager {
    private static SPlayManager instance = null;
    private MediaPlayer mediaPlayer = null;
    private SPlayCallBack callback = null;
    public boolean isPause = false;
    public String playingId = "";
    private AudioManager audioManager = null;

    private SPlayManager() {
    }

    public static SPlayManager getInstance() {
        if (null == instance) {
            instance = new SPlayManager();
        }
        return instance;
    }

    /**
     * Mutes STREAM_MUSIC only when its volume is non-zero; the AudioManager is fetched once and
     * cached.
     */
    public void lowVoice(Context context) {
        if (audioManager == null) {
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }
        if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) != 0) {
            audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
        }
    }

    /**
     * Unmutes even if lowVoice never muted.
     */
    public void lagerVoice(Context context) {
        if (audioManager == null) {
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }
        audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
    }

    /**
     * 开始播放
     *
     * @param context
     * @param path     文件路径
     * @param callback
     */
    public void startPlay(final Context context, final String path, SPlayCallBack callback) {
        playingId = path;
        // Only a null path reaches the -1052 branch.
        if (null != playingId) {
            if (mediaPlayer != null) {
                H5SDKLog.d("SPlayManager:startPlay|已经有音频在播放了,停止播放");
                stopPlay();
                // stopPlay cleared playingId, so it is set again for the new file.
                playingId = path;
                // The interrupted request's callback is told before this.callback is replaced
                // below.
                this.callback.onCompleted(-1061, "play the interrupt");//播放被打断
            }
            mediaPlayer = new MediaPlayer();
            this.callback = callback;
            // Playback goes to the ring stream, so lowVoice's mute of the music stream does not
            // silence it.
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    lagerVoice(context);
                    H5SDKLog.d("SPlayManager:startPlay|播放完毕");
                    playingId = "";
                    if (mediaPlayer != null) {
                        mediaPlayer.release();
                    }
                    mediaPlayer = null;
                    // Uses the callback captured for this request, not the field.
                    callback.onCompleted(1, "success");//播放结束
                }
            });
            H5SDKLog.d("SPlayManager:startPlay|filePath=" + path);
            try {
                mediaPlayer.setDataSource(path);
                // prepare blocks until the file is ready, and muting happens only after it
                // succeeds.
                mediaPlayer.prepare();
                mediaPlayer.setVolume(1, 1);
                lowVoice(context);
                mediaPlayer.start();
            } catch (IllegalStateException e) {
                e.printStackTrace();
                // stopPlay releases the player and clears playingId before the failure is
                // reported.
                stopPlay();
                callback.onCompleted(-1050, "the SDK internal error");//意外终止
            } catch (IOException e) {
                e.printStackTrace();
                stopPlay();
                callback.onCompleted(-1050, "the SDK internal error");//意外终止
            }
        } else {
            callback.onCompleted(-1052,"file does not exist");//文件不存在
        }

    }

    /**
     * 暂停播放
     *
     */
    public void pausePlay() {
        // Pausing a player that is not playing does nothing, so isPause stays false.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            H5SDKLog.d("SPlayManager:pausePlay|暂停播放");
            mediaPlayer.pause();
            isPause = true;
        }
    }

    /**
     * 重新开始播放
     */
    public void rePlay() {
        if (mediaPlayer != null) {
            H5SDKLog.d("SPlayManager:rePlay|从中断点开始播放");
            // Calls start whether or not the player was paused.
            mediaPlayer.start();
            isPause = false;
        }
    }

    /**
     * 停止播放
     */
    public void stopPlay() {
        // This releases the player without any callback, resets the pause and id state and
        // unmutes the music stream that lowVoice muted.
        if (mediaPlayer != null) {
            H5SDKLog.d("SPlayManager:stopPlay|停止播放");
            isPause = false;
            playingId = "";
            if (audioManager != null) {
                audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }

    }




}
