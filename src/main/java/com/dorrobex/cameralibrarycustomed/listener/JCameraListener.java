package com.dorrobex.cameralibrarycustomed.listener;

import android.graphics.Bitmap;

/**
 * Told of each finished shot: a photo as its bitmap, a video as its file and first frame.
 */
public interface JCameraListener {
    /**
     * Gets the bitmap as decoded, so it may be null when the JPEG could not be read.
     */
    void captureSuccess(Bitmap bitmap);

    /**
     * The first frame may be null when it cannot be read from the file.
     */
    void recordSuccess(String url, Bitmap firstFrame);
}
