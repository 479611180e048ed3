/*
 * Keeps a single MediaPlayer in a process-wide singleton, so starting one Uri always stops the
 * previous one first. startPlay, stopPlay and the completion callback each end in release(), which
 * clears the player, listener and Uri together. Listeners receive onStart after a successful
 * start. They receive onStop when stopped or replaced, and onComplete when playback ends on its
 * own.
 */
package com.dorrobex.audio.audio;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

/**
 * 播放一段录音；新的播放先停止上一段
 */
public class AudioPlayManager {

    private static AudioPlayManager instance;

    private MediaPlayer mediaPlayer;
    private IAudioPlayListener playListener;
    private Uri playingUri;

    public static synchronized AudioPlayManager getInstance() {
        if (instance == null) {
            instance = new AudioPlayManager();
        }
        return instance;
    }

    public void startPlay(Context context, final Uri audioUri, IAudioPlayListener listener) {
        // Stops the previous playback first, so its listener gets onStop before the new listener
        // is stored.
        stopPlay();
        playListener = listener;
        playingUri = audioUri;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // The listener is read before release(), because release() clears playListener.
                IAudioPlayListener done = playListener;
                release();
                if (done != null) {
                    done.onComplete(audioUri);
                }
            }
        });
        try {
            mediaPlayer.setDataSource(context, audioUri);
            mediaPlayer.prepare();
            mediaPlayer.start();
            // The listener passed in is called directly here, so it must not be null.
            listener.onStart(audioUri);
        } catch (Exception e) {
            e.printStackTrace();
            // On failure the new listener gets onStop for this Uri without any onStart, and the
            // player is released.
            stopPlay();
        }
    }

    public void stopPlay() {
        // Listener and Uri are read before release() clears them, so onStop still receives the Uri
        // that was playing.
        IAudioPlayListener stopped = playListener;
        Uri uri = playingUri;
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
        release();
        if (stopped != null) {
            stopped.onStop(uri);
        }
    }

    private void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        playListener = null;
        playingUri = null;
    }
}
