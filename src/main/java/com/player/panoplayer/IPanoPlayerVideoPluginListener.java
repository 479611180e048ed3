/*
 * Callbacks for init, progress (duration, current and buffered position), status changes, finished
 * seeks, and errors with a status and a message.
 */
package com.player.panoplayer;

/**
 * Video playback events; positions and durations in milliseconds.
 */
public interface IPanoPlayerVideoPluginListener {
    void PluginVideoOnInit();

    void PluginVideoOnProgressChanged(int duration, int currentPosition, int buffedPosition);

    void PluginVideoOnStatusChanged(PanoPlayer.PanoVideoPluginStatus status);

    void PluginVideoOnSeekFinished();

    void PluginVideOnPlayerError(PanoPlayer.PanoPlayerErrorStatus errorStatus, String message);
}
