/*
 * Each callback passes the hotspot view whose music changed, so a listener can tell several
 * hotspots apart.
 */
package com.player.listener;

import com.player.panoplayer.hotpot.view.AbsHotspotView;

/**
 * Told when the music of a hotspot starts, stops, pauses, resumes or is released.
 */
public interface MusicPlayerListener {
    void onPlay(AbsHotspotView hotspotView);

    void onStop(AbsHotspotView hotspotView);

    void onPause(AbsHotspotView hotspotView);

    void onResume(AbsHotspotView hotspotView);

    void onRelease(AbsHotspotView hotspotView);
}
