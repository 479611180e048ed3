/*
 * Stand-in for the MP3 recorder library (a microphone and a native MP3 encoder; no registry serves
 * it). It records from android.media.AudioRecord (44.1 kHz, mono, 16 bit) on its own thread and
 * writes the samples to the file as they come: raw PCM, since no MP3 encoder is at hand. It keeps
 * to the clock, so a source that answers faster than real time (Robolectric's) gives no more than
 * the time recorded.
 */
package com.czt.mp3recorder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class MP3Recorder {

    private static final int SAMPLE_RATE = 44100;
    private static final int BYTES_PER_SECOND = SAMPLE_RATE * 2;

    private final File file;
    private AudioRecord audioRecord;
    private Thread thread;
    private volatile boolean recording;

    public MP3Recorder(File file) {
        this.file = file;
    }

    public void start() throws IOException {
        if (recording) {
            return;
        }
        int bufferSize = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT), 4096);
        final AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        final OutputStream out = new FileOutputStream(file);
        final byte[] buffer = new byte[bufferSize];
        audioRecord = record;
        record.startRecording();
        recording = true;
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                long begin = System.nanoTime();
                long written = 0;
                try {
                    while (recording) {
                        long due = (System.nanoTime() - begin) / 1000000L * BYTES_PER_SECOND / 1000L;
                        if (written + buffer.length > due) {
                            Thread.sleep(10);
                            continue;
                        }
                        int n = record.read(buffer, 0, buffer.length);
                        if (n > 0) {
                            out.write(buffer, 0, n);
                            written += n;
                        }
                    }
                } catch (IOException | InterruptedException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        thread.start();
    }

    public void stop() {
        if (!recording) {
            return;
        }
        recording = false;
        try {
            thread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        audioRecord.stop();
        audioRecord.release();
    }
}
