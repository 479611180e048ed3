/*
 * The target comes from readTarget, not from parseEventTargJson's argument, and only the Start
 * state with a non-empty target starts a load.
 */
package com.player.panoplayer.hotpot.event.Impl;

import com.player.panoplayer.hotpot.event.AbsEventType;
import com.player.panoplayer.hotpot.view.AbsHotspotView;

/**
 * A tap on a link hotspot moves to the scene named by its target.
 */
public class LinkEventTargImpl extends AbsEventType {
    String target = null;

    @Override
    public void parseEventTargJson(String arg) {
        target = readTarget();
    }

    @Override
    public void eventTargChange(AbsHotspotView.UIState state) {
        if (state != AbsHotspotView.UIState.Start || target == null || target.length() == 0) {
            return;
        }
        // The second argument to loadPano is always null here.
        mpanoplayer.loadPano(target, null);
    }
}
