/*
 * Does its work under the plugin's monitor, the same lock FrameAvailableListener takes when it
 * sets frameAvailable.
 */
package com.player.listener;

import android.view.Surface;

/**
 * Runs on the GL thread once the video is prepared: makes the external texture the player draws
 * into, and from then on the plugin is ready to render.
 */
class VideoRenderTask implements RenderTask {
    final IjkVideoPlugin player;

    VideoRenderTask(IjkVideoPlugin plugin) {
        player = plugin;
    }

    @Override
    public void run() {
        synchronized (player) {
            // If the player is already gone, nothing is set up and renderReady keeps its old
            // value.
            if (player.mediaPlayer == null) {
                return;
            }
            // An existing texture is reused rather than replaced.
            if (player.surfaceTexture == null) {
                player.surfaceTexture = player.createSurfaceTexture();
            }
            player.mediaPlayer.setSurface(new Surface(player.surfaceTexture));
            player.renderReady = true;
        }
    }
}
