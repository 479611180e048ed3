/*
 * Sets the plugin's frameAvailable flag while holding the plugin's monitor, so a thread that reads
 * the flag under the same lock sees the write.
 */
package com.player.listener;

import android.graphics.SurfaceTexture;

/**
 * Marks that the video's surface texture holds a new frame; the GL thread latches it.
 */
class FrameAvailableListener implements SurfaceTexture.OnFrameAvailableListener {
    final IjkVideoPlugin player;

    FrameAvailableListener(IjkVideoPlugin plugin) {
        player = plugin;
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        synchronized (player) {
            player.frameAvailable = true;
        }
    }
}
