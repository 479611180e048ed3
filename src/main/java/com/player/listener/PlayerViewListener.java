/*
 * renderModeType receives the view-mode type of the eye just drawn.
 */
package com.player.listener;

import com.player.panoplayer.GLPlayerView;

/**
 * Told after each eye of a frame is drawn, so overlays (hotspots, triggers) follow the view.
 */
public interface PlayerViewListener {
    void renderModeType(GLPlayerView.ViewModeType viewModeType);
}
