package com.player.panoplayer.hotpot.event.Impl;

import android.content.Intent;
import android.net.Uri;

import com.player.panoplayer.hotpot.event.AbsEventType;
import com.player.panoplayer.hotpot.view.AbsHotspotView;
import com.player.util.DLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A tap on a url hotspot opens its target address in the browser.
 */
public class UrlEventTargImpl extends AbsEventType {
    private static final String TAG = UrlEventTargImpl.class.getSimpleName();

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
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(target));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mpanoplayer.getContext().startActivity(intent);
    }
}
