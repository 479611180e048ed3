/*
 * Stand-in for the MP3 recorder library (a microphone and a native MP3 encoder; no registry serves
 * it). It records from android.media.AudioRecord (44.1 kHz, mono, 16 bit) on its own thread and
 * encodes the samples to MP3 as they come, with the served pure-Java LAME port (de.sciss:jump3r).
 * It takes as many samples as the device's clock (SystemClock) runs from start to stop, so a
 * source that answers faster than real time (Robolectric's) gives the time recorded.
 */
package com.czt.mp3recorder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.SystemClock;

import de.sciss.jump3r.lowlevel.LameEncoder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class MP3Recorder {

    private static final int SAMPLE_RATE = 44100;
    private static final int BYTES_PER_SECOND = SAMPLE_RATE * 2;
    private static final int BIT_RATE = 64;

    private final File file;
    private AudioRecord audioRecord;
    private Thread thread;
    private volatile boolean recording;
    private volatile long stopTime;

    public MP3Recorder(File file) {
        this.file = file;
    }

    public void start() throws IOException {
        if (recording) {
            return;
        }
        final LameEncoder encoder = new LameEncoder(new javax.sound.sampled.AudioFormat(SAMPLE_RATE, 16, 1, true, false),
                BIT_RATE, LameEncoder.CHANNEL_MODE_MONO, LameEncoder.QUALITY_MIDDLE, false);
        int bufferSize = Math.min(Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT), 4096), encoder.getPCMBufferSize());
        final AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        final OutputStream out = new FileOutputStream(file);
        final byte[] buffer = new byte[bufferSize];
        final byte[] mp3 = new byte[encoder.getMP3BufferSize()];
        audioRecord = record;
        record.startRecording();
        final long begin = SystemClock.uptimeMillis();
        stopTime = Long.MAX_VALUE;
        recording = true;
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                long written = 0;
                try {
                    while (true) {
                        boolean more = recording;
                        // Bytes of 16-bit mono audio that the clock allows so far, capped at the
                        // stop time and rounded down to whole samples: after 7 ms it is 7 × 88200
                        // / 1000 = 617, then 617 / 2 × 2 = 616. Reads never go past this count,
                        // whereas the real recorder takes whatever the microphone delivers.
                        long due = (Math.min(SystemClock.uptimeMillis(), stopTime) - begin) * BYTES_PER_SECOND / 1000L / 2 * 2;
                        if (written >= due) {
                            if (!more) {
                                break;
                            }
                            Thread.sleep(10);
                            continue;
                        }
                        int n = record.read(buffer, 0, (int) Math.min(buffer.length, due - written));
                        if (n <= 0) {
                            break;
                        }
                        out.write(mp3, 0, encoder.encodeBuffer(buffer, 0, n, mp3));
                        written += n;
                    }
                    out.write(mp3, 0, encoder.encodeFinish(mp3));
                } catch (IOException | InterruptedException e) {
                    e.printStackTrace();
                } finally {
                    encoder.close();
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
        // The stop time is set before recording turns false, so the thread's last pass reads
        // samples up to exactly this instant and then ends.
        stopTime = SystemClock.uptimeMillis();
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
