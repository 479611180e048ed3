/*
 * Passes the bitmap and its image to GLGetCircle with a fixed threshold and the image's
 * public_errand, and returns the circle it finds.
 */
package com.player.util;

import android.graphics.Bitmap;

import com.player.data.panoramas.Image;
import com.player.util.structs.CircleStruct;

/**
 * Finds the lens circle of a fisheye image, searching around the image's first lens within its
 * public_errand.
 */
public class GLDeviceImageInfo {
    private static final int THRESHOLD = 47;

    public CircleStruct getDeviceImageInfo(Bitmap bitmap, Image image) {
        return new GLGetCircle().findBestCircleFromImage(bitmap, image, THRESHOLD, image.public_errand);
    }
}
