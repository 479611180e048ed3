package com.player.panoplayer.hotpot.event.Impl;

import android.app.AlertDialog;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.player.panoplayer.hotpot.event.AbsEventType;
import com.player.panoplayer.hotpot.view.AbsHotspotView;
import com.player.util.DLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A tap on an img hotspot shows its target image in a dialog.
 */
public class ImgEventTargImpl extends AbsEventType {
    private static final String TAG = ImgEventTargImpl.class.getSimpleName();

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
        ImageView imageView = new ImageView(mpanoplayer.getContext());
        ImageLoader.getInstance().displayImage(target, imageView);
        new AlertDialog.Builder(mpanoplayer.getContext()).setView(imageView).show();
    }
}
