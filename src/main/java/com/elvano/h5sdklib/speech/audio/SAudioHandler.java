/*
 * Records microphone audio to a PCM file on a background AsyncTask and, when recording ends,
 * converts it to WAV and reports the outcome. Calls must run init, then start. stop only flags the
 * task; its loop then ends, and onPostExecute releases the recorder, checks the length and invokes
 * the callback. The task's buffer is shared with an optional thread that computes a decibel value
 * from it every SpeechSdk.volumeTime milliseconds. Recordings shorter than one second are deleted
 * and reported as -1021; recordings that run past sixty seconds are stopped automatically and
 * reported with code 2 instead of 3.
 */
package com.elvano.h5sdklib.speech.audio;

import android.content.Context;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.AsyncTask;

import com.elvano.h5sdklib.speech.SpeechSdk;
import com.elvano.h5sdklib.speech.callback.SAudioCallBack;
import com.elvano.h5sdklib.speech.util.PcmToWavUtil;
import com.elvano.h5sdklib.utils.H5SDKLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 音频的录制
 */
public class SAudioHandler {
    private File file = null;
    private AudioRecord audioRecord = null;
    private int bufferSize = 0;
    /**
     * Recording limit in milliseconds; checkTime stops the recording after 60,000 ms.
     */
    private static int CACHE_MAX = 60 * 1000;
    /**
     * Recordings under 1000 ms are discarded.
     */
    private static int CACHE_MIN = 1000;
    /**
     * start and the task's stop set these two times; their difference is the duration used for the
     * too-short check and the seconds count.
     */
    private long startTime = 0;
    private long stopTime = 0;
    private Context context = null;
    private IAudioAsync audioAsync = null;

    public SAudioHandler() {

    }

    public void init(int channels, int rate, int encodeFmt, String path) {
        file = new File(path);
        // The buffer is sized to the platform minimum for these settings; the same size is used
        // for each read and for the task's buffer.
        bufferSize = AudioRecord.getMinBufferSize(rate, channels, encodeFmt);
        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, rate, channels, encodeFmt, bufferSize);
    }

    public void start(Context context, SAudioCallBack callBack) {
        H5SDKLog.d("SAudioHandler:start|startRecord");
        this.context = context;
        // Recording starts before the task is created, and startTime is taken just before the task
        // runs.
        audioRecord.startRecording();
        audioAsync = new IAudioAsync(callBack);
        startTime = System.currentTimeMillis();
        audioAsync.execute(bufferSize);
    }

    public void stop() {
        H5SDKLog.d("SAudioHandler:start|stopRecord");

        // This only sets a flag; the task's onPostExecute releases the recorder later.
        if (audioRecord != null && audioAsync != null) {
            audioAsync.stop();
        }
    }

    public void releaseAudioRecord() {
        if (audioRecord != null) {
            // stop and release are called only on an initialized recorder, but the field is
            // cleared either way, which is what lets a new recording start.
            if (AudioRecord.STATE_INITIALIZED == audioRecord.getState()) {
                audioRecord.stop();
                audioRecord.release();
            }
            audioRecord = null;
        }
    }

    public AudioRecord getAudioRecord() {
        return audioRecord;
    }

    /**
     * 执行录制
     */
    private class IAudioAsync extends AsyncTask<Integer, Double, String> {
        private SAudioCallBack callback = null;
        private boolean isRecord = true;
        private boolean isAuto = false;

        /**
         * Allocated when the task is created, using bufferSize from the init that came before
         * start.
         */
        byte[] buffer = new byte[bufferSize];
        int len = 0;

        public IAudioAsync(SAudioCallBack callback) {
            this.callback = callback;
        }

        @Override
        protected String doInBackground(Integer... params) {
            if (context != null) {
                // Mutes the music stream while recording; onPostExecute unmutes it.
                SPlayManager.getInstance().lowVoice(context);//低声
            }
            return writeDataToFile(params[0]);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (context != null) {
                SPlayManager.getInstance().lagerVoice(context);//大声
            }
            releaseAudioRecord();
            if (null == s) {
                callback.onCompleted(-1050, "the SDK internal error", 0, s);//意外终止
                return;
            }
            // The duration comes from the two clock readings, not from the file size.
            int dur = (int) (stopTime - startTime);
            H5SDKLog.d("SAudioHandler:onPostExecute|时长为：" + dur);
            if (dur < CACHE_MIN) {
                H5SDKLog.d("SAudioHandler:onPostExecute|录音时间" + (stopTime - startTime) + "ms不超过1秒，不要。" + s);

                if (new File(s).exists()) {//清除文件
                    new File(s).delete();
                }

                callback.onCompleted(-1021, "the recording time is too short", 0, null);
            } else {
                // 文件格式转换
                int millis = dur % 1000;
                int seconds = dur / 1000;
                if (millis != 0) {
                    seconds++;
                }
                if (seconds > 60) {
                    seconds = 60;
                }

                // Swaps the extension and the pcm folder for wav, so .../pcm/123x.pcm becomes
                // .../wav/123x.wav.
                String wavPath = s.replace(".pcm", ".wav").replace("/pcm/", "/wav/");
                H5SDKLog.d("SAudioHandler:onPostExecute|开始格式转换输出路径为：" + wavPath);
                new PcmToWavUtil().pcmToWav(s, wavPath);
                H5SDKLog.d("SAudioHandler:onPostExecute|格式转换结束");

                // Only checkTime sets isAuto, so code 2 means the 60-second limit ended the
                // recording and 3 means stop was called.
                if (isAuto) {
                    callback.onCompleted(2, "", seconds, wavPath);
                } else {
                    callback.onCompleted(3, "", seconds, wavPath);
                }
            }
        }

        @Override
        protected void onProgressUpdate(Double... values) {
            super.onProgressUpdate(values);
            callback.onLoading(values[0]);
        }

        public void stop() {
            stopTime = System.currentTimeMillis();
            isRecord = false;
        }

        private String writeDataToFile(int bufferS) {
            FileOutputStream fos = null;

            try {
                H5SDKLog.d("SAudioHandler:writeDataToFile");
                fos = new FileOutputStream(file);
                H5SDKLog.d("SAudioHandler:writeDataToFile|开始读取数据");
                loadVolume();
                // The loop ends when stop clears isRecord or when the recorder is released.
                while (isRecord && audioRecord != null) {
                    len = audioRecord.read(buffer, 0, bufferS);
                    // Checked after every read, so the time limit is enforced within one buffer's
                    // worth of audio.
                    checkTime();
                    // Only the bytes a read returns are written; error codes write nothing.
                    if (len > 0) {
                        fos.write(buffer, 0, len);
                    }
                }
                H5SDKLog.d("SAudioHandler:writeDataToFile|读取数据完毕");
                // A returned path means success to onPostExecute; null means an IOException
                // happened while writing.
                return file.getAbsolutePath();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (null != fos) {
                    try {
                        fos.flush();
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return null;
        }

        private void loadVolume() {
            if (!SpeechSdk.volumeable) {
                return;
            }
            new Thread(new Runnable() {
                @Override
                public void run() {
                    while (isRecord) {
                        try {
                            Thread.sleep(SpeechSdk.volumeTime);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        //音量计算公式
                        long v = 0;
                        for (int i = 0; i < buffer.length; i++) {
                            // Sums the square of each byte in the shared buffer and divides by the
                            // latest read length; ten times log10 of that gives the reported
                            // value.
                            v += (buffer[i] * buffer[i]);
                        }
                        double d = Math.log10((double) v / (double) len) * 10;
                        // publishProgress delivers the value to onProgressUpdate on the main
                        // thread, which passes it to onLoading.
                        publishProgress(d);
                    }
                }
            }).start();
        }

        private void checkTime() {
            // Measured from startTime, so this triggers once more than 60,000 ms have passed since
            // start.
            if (System.currentTimeMillis() - startTime > CACHE_MAX) {
                isAuto = true;
                stop();
            }
        }
    }
}
