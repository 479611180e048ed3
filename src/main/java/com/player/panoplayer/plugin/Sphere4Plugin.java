/*
 * Loads a four-lens shot: SetPanoData installs a fresh multi-lens model, splits the image url into
 * addresses and queues them on one loader queue, which loads them one after another. Each loaded
 * bitmap goes to the GL thread as the texture of its lens. The last one also sets the image size,
 * builds the geometry and program, and reports the scene loaded. The loaded count is shared
 * between callbacks, and the queue's one-at-a-time order keeps its updates from overlapping.
 */
package com.player.panoplayer.plugin;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.player.data.panoramas.Image;
import com.player.data.panoramas.PanoramaData;
import com.player.panoplayer.PanoPlayer;
import com.player.panoplayer.Plugin;
import com.player.render.MultiLensRenderer;
import com.player.util.DLog;
import com.player.util.PLImageLoaderQueue;
import com.player.util.QueueImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a four-lens camera's shot: the image url lists the four lens images, comma-separated,
 * and each lands on its own texture of the multi-lens model.
 */
public class Sphere4Plugin extends Plugin implements QueueImageLoadingListener {
    private static final String TAG = Sphere4Plugin.class.getSimpleName();
    MultiLensRenderer model;
    List<String> urls;
    int loadedCount;

    public Sphere4Plugin(PanoPlayer panoplayer) {
        super(panoplayer);
    }

    @Override
    public void SetPanoData(PanoramaData panoramaData) {
        super.SetPanoData(panoramaData);
        model = new MultiLensRenderer();
        panoplayer.setMode(model);
        urls = new ArrayList<String>();
        // For example "a.jpg, b.jpg" gives a.jpg and b.jpg; the trim drops the space after the
        // comma.
        for (String url : panoramaData.image.url.split(",")) {
            urls.add(url.trim());
        }
        loadedCount = 0;
        PLImageLoaderQueue loaderQueue = new PLImageLoaderQueue(this);
        for (String url : urls) {
            loaderQueue.addqueue(url);
        }
        loaderQueue.start();
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {
        // An address's place in the list picks its lens, so the second address fills texture 1.
        final int index = urls.indexOf(imageUri);
        if (index < 0 || index > 3) {
            return;
        }
        // Decided here rather than on the GL thread, so the event that finishes the scene belongs
        // to the last bitmap to arrive, and the image size then comes from that bitmap.
        final boolean last = ++loadedCount == urls.size();
        final MultiLensRenderer target = model;
        final Image image = panoramaData.image;
        panoplayer.events.add(new GLEvent() {
            @Override
            public void run() {
                target.onBitmapLoaded(loadedImage, index);
                if (last) {
                    image.width = loadedImage.getWidth();
                    image.height = loadedImage.getHeight();
                    image.Parser(image.biaoding);
                    target.loadImage(image);
                    target.init(context);
                    panoplayer.notifyPanoOnLoaded();
                }
            }
        });
    }

    @Override
    public void onLoadingError(String imageUri, View view, FailReason failReason) {
        DLog.e(TAG, "image not loaded: " + imageUri);
        panoplayer.notifyPanoPlayOnError(PanoPlayer.PanoPlayerErrorCode.PANO_IMAGE_LOAD_ERROR);
    }
}
