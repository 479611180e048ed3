package com.player.panoplayer.hotpot.event.Impl;

import android.app.AlertDialog;

import com.player.panoplayer.hotpot.event.AbsEventType;
import com.player.panoplayer.hotpot.view.AbsHotspotView;
import com.player.util.DLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A tap on a popup hotspot shows its target text in a dialog.
 */
public class PopupEventTargImpl extends AbsEventType {
    private static final String TAG = PopupEventTargImpl.class.getSimpleName();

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
        new AlertDialog.Builder(mpanoplayer.getContext()).setMessage(target).show();
    }
}
