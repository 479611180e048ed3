package com.player.panoplayer.plugin;

import android.graphics.Bitmap;

import com.player.render.BaseRenderer;
import com.player.data.panoramas.PanoramaData;
import com.player.panoplayer.PanoPlayer;
import com.player.panoplayer.Plugin;
import com.player.util.TextureES;

/**
 * Shows a sphere model for recorded video; it only keeps the panorama data and hands the model to
 * the player.
 */
public class VideoRecordPlugin extends Plugin {
    private static final String TAG = "PanoPalyer VideoRecordPlugin";
    TextureES texture;
    private Bitmap mBitmap = null;
    private BaseRenderer model;
    PanoramaData mpanoData;
    public VideoRecordPlugin(PanoPlayer panoplayer) {
        super(panoplayer);
    }
    public synchronized void SetPanoData(PanoramaData mpanoData) {
        super.SetPanoData(mpanoData);
        this.mpanoData=mpanoData;
        // Drops any bitmap left from the previous panorama.
        mBitmap = null;
        model = mpanoData.image.getGLSphereModel();
        panoplayer.setMode(model);

    }

}
