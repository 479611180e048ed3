/*
 * parseEventTargJson ignores its argument and takes the target from readTarget. eventTargChange
 * acts only on the Start state with a non-empty target, and builds a new ImageView and a new
 * dialog on each such call.
 */
package com.player.panoplayer.hotpot.event.Impl;

import android.app.AlertDialog;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.player.panoplayer.hotpot.event.AbsEventType;
import com.player.panoplayer.hotpot.view.AbsHotspotView;

/**
 * A tap on an img hotspot shows its target image in a dialog.
 */
public class ImgEventTargImpl extends AbsEventType {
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
        ImageView imageView = new ImageView(mpanoplayer.getContext());
        // ImageLoader fills the view asynchronously, so the dialog may show before the image
        // appears.
        ImageLoader.getInstance().displayImage(target, imageView);
        new AlertDialog.Builder(mpanoplayer.getContext()).setView(imageView).show();
    }
}
