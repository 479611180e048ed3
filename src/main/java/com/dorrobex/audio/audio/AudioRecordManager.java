/*
 * A process-wide singleton that holds the longest allowed voice recording, in seconds.
 */
package com.dorrobex.audio.audio;

import android.content.Context;

/**
 * 录音设置：最长时长（秒）、保存目录与录音监听
 */
public class AudioRecordManager {

    private static AudioRecordManager instance;

    /**
     * Seconds; TalkComponent multiplies the value by 1000 when it posts its timeout.
     */
    private int maxVoiceDuration = 60;

    /**
     * The context is not kept; the first getInstance call creates the instance, and later calls
     * return it whatever context they pass.
     */
    private AudioRecordManager(Context context) {
    }

    public static synchronized AudioRecordManager getInstance(Context context) {
        if (instance == null) {
            instance = new AudioRecordManager(context);
        }
        return instance;
    }

    public void setMaxVoiceDuration(int maxVoiceDuration) {
        this.maxVoiceDuration = maxVoiceDuration;
    }

    public int getMaxVoiceDuration() {
        return maxVoiceDuration;
    }

    /**
     * Only the maximum duration is read, by TalkComponent: the save path and listener are not used.
     */
    public void setAudioSavePath(String audioSavePath) {
    }

    public void setAudioRecordListener(IAudioRecordListener audioRecordListener) {
    }
}
