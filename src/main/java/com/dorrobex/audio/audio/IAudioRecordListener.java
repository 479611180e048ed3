/*
 * Callbacks for a voice recording: updates to its tip views, its start, its end with file Uri,
 * duration text and amplitude, and level changes.
 */
package com.dorrobex.audio.audio;

import android.net.Uri;

public interface IAudioRecordListener {

    void initTipView();

    void setTimeoutTipView(int counter);

    void setRecordingTipView();

    void setAudioShortTipView();

    void setCancelTipView();

    void destroyTipView();

    void onStartRecord();

    void onFinish(Uri audioPath, String audioTime, int audioAmplitude);

    void onAudioDBChanged(int db);
}
