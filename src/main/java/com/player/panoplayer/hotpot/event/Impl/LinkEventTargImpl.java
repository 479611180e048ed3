package com.player.panoplayer.hotpot.event.Impl;

import com.player.panoplayer.hotpot.event.AbsEventType;
import com.player.panoplayer.hotpot.view.AbsHotspotView;
import com.player.util.DLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A tap on a link hotspot moves to the scene named by its target.
 */
public class LinkEventTargImpl extends AbsEventType {
    private static final String TAG = LinkEventTargImpl.class.getSimpleName();

    String target = null;

    /**
     * Reads "target" from the hotspot's eventarg JSON.
     */
    @Override
    public void parseEventTargJson(String arg) {
        try {
            JSONObject obj = new JSONObject(hotspot.eventarg);
            if (obj.has("target")) {
                target = obj.getString("target");
            }
        } catch (JSONException e) {
            DLog.w(TAG, "eventarg is not JSON: " + hotspot.eventarg);
        }
    }

    @Override
    public void eventTargChange(AbsHotspotView.UIState state) {
        if (state != AbsHotspotView.UIState.Start || target == null || target.length() == 0) {
            return;
        }
        mpanoplayer.loadPano(target, null);
    }
}
