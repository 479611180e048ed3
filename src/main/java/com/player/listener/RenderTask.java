package com.player.listener;

/**
 * Work queued for the GL thread; GLPlayerView runs it at the start of the next frame.
 */
public interface RenderTask extends Runnable {
}
