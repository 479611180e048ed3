/*
 * Runs one chain of loads per queue: addqueue collects addresses and start loads the first. Each
 * completion or failure hands its result to the listener and then starts the next, so only one
 * load of a queue is in flight at a time. The static options and init are shared by every queue.
 * init must run before start, since the image loader refuses to load without a configuration.
 */
package com.player.util;

import android.app.Application;
import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.imageaware.NonViewAware;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.LinkedList;

/**
 * Loads image addresses one after another through the image loader (http(s)://, file://,
 * assets://, drawable://) at full size, and hands each result to the listener.
 */
public class PLImageLoaderQueue {
    private static final String TAG = PLImageLoaderQueue.class.getSimpleName();
    /**
     * No scaling and 8 bits per channel keep the panorama at its decoded size; loaded files are
     * kept in the disk cache.
     */
    private static DisplayImageOptions options = new DisplayImageOptions.Builder()
            .imageScaleType(ImageScaleType.NONE)
            .bitmapConfig(Bitmap.Config.ARGB_8888)
            .cacheOnDisk(true)
            .build();

    private final QueueImageLoadingListener listener;
    private final LinkedList<String> queue = new LinkedList<String>();

    public PLImageLoaderQueue(QueueImageLoadingListener listener) {
        this.listener = listener;
    }

    /**
     * Sets up the shared image loader once; a loader set up before is kept.
     */
    public static void init(Application application) {
        if (ImageLoader.getInstance().isInited()) {
            return;
        }
        // Loads run first in, first out at lower thread priority, the memory cache keeps one size
        // per address, and disk files are named by the MD5 of the address.
        ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(application)
                .defaultDisplayImageOptions(options)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.FIFO)
                .build();
        ImageLoader.getInstance().init(configuration);
    }

    public void addqueue(String url) {
        queue.add(url);
    }

    public void start() {
        next();
    }

    private void next() {
        final String url = queue.poll();
        // The queue is empty, or a null address was queued; either way the chain ends here.
        if (url == null) {
            return;
        }
        // Each load gets a target of its own: two loads of one address at once (a hotspot has a view
        // for each eye) would otherwise share one, and the loader would cancel the first.
        NonViewAware target = new NonViewAware(url, new ImageSize(0, 0), ViewScaleType.CROP) {
            @Override
            public int getId() {
                return System.identityHashCode(this);
            }
        };
        ImageLoader.getInstance().displayImage(url, target, options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // The loader completes an empty address with no bitmap: that image failed to load.
                if (loadedImage == null) {
                    // Reported as a failure so the listener hears of it and the chain still moves
                    // on; the return keeps next from running twice.
                    onLoadingFailed(imageUri, view, new FailReason(FailReason.FailType.UNKNOWN, null));
                    return;
                }
                // A null listener is allowed, and the queue then only loads.
                if (listener != null) {
                    listener.onLoadingComplete(imageUri, view, loadedImage);
                }
                next();
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                DLog.e(TAG, "load failed: " + imageUri);
                if (listener != null) {
                    listener.onLoadingError(imageUri, view, failReason);
                }
                // A failure does not stop the queue; the remaining addresses still load.
                next();
            }
        });
    }
}
