/*
 * Loads one still panorama: SetPanoData makes the model through the createModel hook, applies the
 * plugin's segment and fit settings, hands the model to the player and queues the image url. When
 * the bitmap arrives, the model's texture, geometry and program are built on the GL thread through
 * the player's events queue; a load error is reported to the player instead. setShowImage swaps
 * the texture later through the same queue.
 */
package com.player.panoplayer.plugin;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.player.data.panoramas.Image;
import com.player.data.panoramas.PanoramaData;
import com.player.panoplayer.PanoPlayer;
import com.player.panoplayer.Plugin;
import com.player.render.BaseRenderer;
import com.player.util.DLog;
import com.player.util.PLImageLoaderQueue;
import com.player.util.QueueImageLoadingListener;

/**
 * Shows a still panorama image on the model its image asks for (a plain sphere, or a fisheye
 * model for a camera's image), loaded through an image queue.
 */
public class SpherePlugin extends Plugin implements QueueImageLoadingListener {
    private static final String TAG = SpherePlugin.class.getSimpleName();
    protected BaseRenderer model;

    public SpherePlugin(PanoPlayer panoplayer) {
        super(panoplayer);
    }

    /**
     * The model of this scene's image; a subclass may give another one.
     */
    protected BaseRenderer createModel(Image image) {
        return image.getGLSphereModel();
    }

    @Override
    public void SetPanoData(PanoramaData panoramaData) {
        super.SetPanoData(panoramaData);
        model = createModel(panoramaData.image);
        // Zero or less keeps the model's own segment count.
        if (pointSizeY > 0) {
            model.setSegments(pointSizeY);
        }
        model.setFitToScreen(Scale3K);
        panoplayer.setMode(model);
        PLImageLoaderQueue loaderQueue = new PLImageLoaderQueue(this);
        loaderQueue.addqueue(panoramaData.image.url);
        loaderQueue.start();
    }

    @Override
    public void setShowImage(final Bitmap bitmap) {
        if (bitmap != null && model != null) {
            // Captured now so the queued event works on this model even if model is replaced
            // before the event runs.
            final BaseRenderer target = model;
            panoplayer.events.add(new GLEvent() {
                @Override
                public void run() {
                    target.setPhoto2(bitmap);
                }
            });
        }
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {
        final BaseRenderer target = model;
        final Image image = panoramaData.image;
        // Builds the model on the GL thread: the texture, the geometry from the image's size and
        // lens data, then the program; only then the player is told the scene is loaded.
        panoplayer.events.add(new GLEvent() {
            @Override
            public void run() {
                // A newer scene may have set another model while this image loaded; its bitmap is
                // then dropped rather than drawn on the wrong model.
                if (target != panoplayer.model) {
                    return;
                }
                image.width = loadedImage.getWidth();
                image.height = loadedImage.getHeight();
                image.deviveFilterWithBitmap(loadedImage);
                target.setPhoto2(loadedImage);
                target.loadImage(image);
                target.init(context);
                panoplayer.notifyPanoOnLoaded();
            }
        });
    }

    @Override
    public void onLoadingError(String imageUri, View view, FailReason failReason) {
        DLog.e(TAG, "image not loaded: " + imageUri);
        panoplayer.notifyPanoPlayOnError(PanoPlayer.PanoPlayerErrorCode.PANO_IMAGE_LOAD_ERROR);
    }
}
