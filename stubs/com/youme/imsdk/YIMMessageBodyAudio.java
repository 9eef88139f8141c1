/*
 * Stand-in for the IM SDK's voice message body (com.youme.imsdk), which can't be had: the
 * recognised text, the length in seconds and, on the stand-in's server, the recorded file.
 */
package com.youme.imsdk;

import java.io.File;

public class YIMMessageBodyAudio {
    private final String text;
    private final int audioTime;
    final File file;

    YIMMessageBodyAudio(String text, int audioTime, File file) {
        this.text = text;
        this.audioTime = audioTime;
        this.file = file;
    }

    public String getText() {
        return text;
    }

    public int getAudioTime() {
        return audioTime;
    }
}
