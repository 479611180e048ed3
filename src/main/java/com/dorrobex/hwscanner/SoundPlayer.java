/*
 * Plays one sound file at a time with a MediaPlayer; each play replaces and releases the previous
 * player.
 */
package com.dorrobex.hwscanner;

import android.content.Context;
import android.media.MediaPlayer;

import com.dorrobex.hwscanner.Utils.LogUtil;

/**
 * 扫码成功时播放自定义声音
 */
public class SoundPlayer {

    private MediaPlayer mediaPlayer;

    public SoundPlayer(Context context) {
    }

    /**
     * 播放声音文件（真实路径）
     */
    public void play(String path) {
        // Stops and frees any sound still playing, so only one player exists at a time.
        release();
        try {
            mediaPlayer = new MediaPlayer();
            // A file system path, opened directly by MediaPlayer.
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception e) {
            LogUtil.loge("play sound failed: " + e.getMessage());
            // A player that failed to prepare or start is freed, and the failure is only logged.
            release();
        }
    }

    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
