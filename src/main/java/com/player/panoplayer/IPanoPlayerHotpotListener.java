/*
 * Single callback that receives the Hotspot record of the tapped hotspot.
 */
package com.player.panoplayer;

import com.player.data.panoramas.Hotspot;

/**
 * Told when a hotspot is tapped, before its event runs.
 */
public interface IPanoPlayerHotpotListener {
    void PanoPlayOnTapBeforeHotPot(Hotspot hotspot);
}
