package com.player.panoplayer.hotpot.view.Impl;

import com.player.listener.RenderTask;

/**
 * A hotspot view's work for the GL thread, queued on the player's events.
 */
public abstract class PlayerEvent implements RenderTask {
}
