/*
 * Stand-in for the speech vendor's text-to-speech engine (a vendor cloud with a native library that
 * no registry serves). It has no voice: speaking a text begins, reports its whole length as spoken
 * and completes, on the main thread; stopSpeaking before then drops the rest.
 */
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class SpeechSynthesizer {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private SynthesizerListener listener;

    private SpeechSynthesizer() {
    }

    public static SpeechSynthesizer createSynthesizer(Context context) {
        return new SpeechSynthesizer();
    }

    public int startSpeaking(final String text, SynthesizerListener synthesizerListener) {
        listener = synthesizerListener;
        final SynthesizerListener current = synthesizerListener;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != current) {
                    return;
                }
                current.onSpeakBegin();
                current.onSpeakProgress(100, 0, text.length());
                listener = null;
                current.onCompleted(null);
            }
        });
        return 0;
    }

    public void stopSpeaking() {
        listener = null;
    }
}
