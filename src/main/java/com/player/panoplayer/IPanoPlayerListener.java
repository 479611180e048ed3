/*
 * Scene lifecycle callbacks: enter and leave carry the scene's data, loading and loaded carry
 * nothing, and errors carry a PanoPlayer error code.
 */
package com.player.panoplayer;

import com.player.data.panoramas.PanoramaData;

/**
 * Scene events of a PanoPlayer, called on the main thread.
 */
public interface IPanoPlayerListener {
    void PanoPlayOnEnter(PanoramaData panoramaData);

    void PanoPlayOnLoading();

    void PanoPlayOnLoaded();

    void PanoPlayOnError(PanoPlayer.PanoPlayerErrorCode errorCode);

    void PanoPlayOnLeave(PanoramaData panoramaData);
}
