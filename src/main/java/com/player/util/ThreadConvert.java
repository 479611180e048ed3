/*
 * Builds a forwarding listener. Each callback captures its arguments and posts a runnable to a
 * Handler, which later calls the wrapped listener. Posting returns at once, so the player's thread
 * never waits on the listener. Callbacks run in the order they were posted, because the looper
 * processes its queue first in, first out.
 */
package com.player.util;

import android.content.Context;
import android.os.Handler;

import com.player.panoplayer.IPanoPlayerVideoPluginListener;
import com.player.panoplayer.PanoPlayer;

/**
 * Wraps a video listener so that each call reaches it on the thread of the context's main
 * looper, whatever thread the player calls from.
 */
public class ThreadConvert {

    public static IPanoPlayerVideoPluginListener convertVideo(Context context, final IPanoPlayerVideoPluginListener listener) {
        // A null listener yields null rather than a wrapper, so callers still need their own null
        // check.
        if (listener == null) {
            return null;
        }
        // One Handler is created per wrapper, so all five callbacks share a single queue.
        final Handler handler = new Handler(context.getMainLooper());
        return new IPanoPlayerVideoPluginListener() {
            @Override
            public void PluginVideoOnInit() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.PluginVideoOnInit();
                    }
                });
            }

            @Override
            public void PluginVideoOnProgressChanged(final int duration, final int currentPosition, final int buffedPosition) {
                // The arguments are final, so each runnable delivers the values of its own call
                // even when later updates arrive before it runs.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.PluginVideoOnProgressChanged(duration, currentPosition, buffedPosition);
                    }
                });
            }

            @Override
            public void PluginVideoOnStatusChanged(final PanoPlayer.PanoVideoPluginStatus status) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.PluginVideoOnStatusChanged(status);
                    }
                });
            }

            @Override
            public void PluginVideoOnSeekFinished() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.PluginVideoOnSeekFinished();
                    }
                });
            }

            @Override
            public void PluginVideOnPlayerError(final PanoPlayer.PanoPlayerErrorStatus errorStatus, final String message) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.PluginVideOnPlayerError(errorStatus, message);
                    }
                });
            }
        };
    }
}
