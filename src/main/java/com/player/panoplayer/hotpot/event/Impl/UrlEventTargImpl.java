/*
 * Opens a hotspot's target as a VIEW intent when the hotspot enters the Start state; the address
 * is set once at parse time, and a null or empty target opens nothing.
 */
package com.player.panoplayer.hotpot.event.Impl;

import android.content.Intent;
import android.net.Uri;

import com.player.panoplayer.hotpot.event.AbsEventType;
import com.player.panoplayer.hotpot.view.AbsHotspotView;

/**
 * A tap on a url hotspot opens its target address in the browser.
 */
public class UrlEventTargImpl extends AbsEventType {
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
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(target));
        // Needed when the player's context is not an activity, where starting an activity without
        // a new task throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mpanoplayer.getContext().startActivity(intent);
    }
}
