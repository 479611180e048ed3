package com.player.panoplayer.plugin;

import com.player.listener.RenderTask;

/**
 * A plugin's work for the GL thread, queued on the player's events.
 */
public abstract class GLEvent implements RenderTask {
}
