/*
 * Each queued image gets one callback: success brings the decoded bitmap, failure the loader's
 * reason, and both carry the URI and the target view.
 */
package com.player.util;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;

/**
 * Told about each image of a PLImageLoaderQueue.
 */
public interface QueueImageLoadingListener {
    void onLoadingComplete(String imageUri, View view, Bitmap loadedImage);

    void onLoadingError(String imageUri, View view, FailReason failReason);
}
