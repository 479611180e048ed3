/*
 * Shows a hotspot's target text in an Android dialog when the hotspot enters the Start state; the
 * text is set once when the event's argument is parsed, and nothing shows while it is null or
 * empty.
 */
package com.player.panoplayer.hotpot.event.Impl;

import android.app.AlertDialog;

import com.player.panoplayer.hotpot.event.AbsEventType;
import com.player.panoplayer.hotpot.view.AbsHotspotView;

/**
 * A tap on a popup hotspot shows its target text in a dialog.
 */
public class PopupEventTargImpl extends AbsEventType {
    String target = null;

    @Override
    public void parseEventTargJson(String arg) {
        // The argument string is not read here; the target comes from readTarget.
        target = readTarget();
    }

    @Override
    public void eventTargChange(AbsHotspotView.UIState state) {
        if (state != AbsHotspotView.UIState.Start || target == null || target.length() == 0) {
            return;
        }
        new AlertDialog.Builder(mpanoplayer.getContext()).setMessage(target).show();
    }
}
