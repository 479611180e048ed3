/*
 * Keeps IjkVideoPlugin.surfaceHolder in step with the surface lifecycle; restartIfStopped reads
 * that field.
 */
package com.player.listener;

import android.util.Log;
import android.view.SurfaceHolder;

/**
 * Tracks the pano view's surface and pauses playback when it goes away.
 */
class SurfaceCallback implements SurfaceHolder.Callback {
    final IjkVideoPlugin player;

    SurfaceCallback(IjkVideoPlugin plugin) {
        player = plugin;
    }

    public void surfaceCreated(SurfaceHolder holder) {
        player.surfaceHolder = holder;
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.d("IjkMediaPanoPalyer VideoPlugin", "surfaceDestroyed ");
        player.surfaceHolder = null;
        // pause acts only on an active, playing player, so losing the surface before preparation
        // changes nothing.
        player.pause();
    }
}
