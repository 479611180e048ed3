/*
 * Shows recorded frames, delivered as YUV data, on the sphere model of the current panorama.
 * SetPanoData makes that model the player's active one, and setShowImage then queues one GL event
 * per frame.
 */
package com.player.panoplayer.plugin;

import android.graphics.Bitmap;

import com.player.listener.YuvFrame;
import com.player.render.BaseRenderer;
import com.player.data.panoramas.Image;
import com.player.data.panoramas.PanoramaData;
import com.player.panoplayer.PanoPlayer;
import com.player.panoplayer.Plugin;
import com.player.util.TextureES;

public class VideoRecordPlugin extends Plugin {
    private static final String TAG = "PanoPalyer VideoRecordPlugin";
    TextureES texture;
    private Bitmap mBitmap = null;
    private BaseRenderer model;
    /**
     * Kept so that setShowImage can reach the image whose size the first frame sets.
     */
    PanoramaData mpanoData;
    public VideoRecordPlugin(PanoPlayer panoplayer) {
        super(panoplayer);
    }
    public synchronized void SetPanoData(PanoramaData mpanoData) {
        super.SetPanoData(mpanoData);
        this.mpanoData=mpanoData;
        mBitmap = null;
        model = mpanoData.image.getGLSphereModel();
        panoplayer.setMode(model);

    }

    /**
     * Each recorded frame is uploaded on the GL thread; the first one also builds the model from
     * the frame's size, after which the player is told the scene is loaded.
     */
    @Override
    public void setShowImage(final YuvFrame yuvFrame) {
        // Frames that arrive before SetPanoData, and null frames, are dropped.
        if (yuvFrame == null || model == null) {
            return;
        }
        // The model is captured now, so an event queued for an earlier panorama does nothing once
        // the player has switched models.
        final BaseRenderer target = model;
        final Image image = mpanoData.image;
        panoplayer.events.add(new GLEvent() {
            @Override
            public void run() {
                if (target != panoplayer.model) {
                    return;
                }
                target.yuvMode = true;
                target.setYuvTexture(yuvFrame);
                // Only the first frame builds the model. For example, a 3840x1920 frame sets the
                // image to 3840x1920, then loadImage, init and the loaded notice follow; later
                // frames only replace the texture.
                if (!target.isModelReady()) {
                    image.width = yuvFrame.width;
                    image.height = yuvFrame.height;
                    target.loadImage(image);
                    target.init(context);
                    panoplayer.notifyPanoOnLoaded();
                }
            }
        });
    }
}
