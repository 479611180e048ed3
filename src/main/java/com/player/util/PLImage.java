/*
 * Wraps a bitmap; crop returns a new PLImage of the given rectangle, and Bitmap.createBitmap
 * throws when the rectangle leaves the bitmap.
 */
package com.player.util;

import android.graphics.Bitmap;

/**
 * A bitmap that can be cut into parts.
 */
public class PLImage {
    private Bitmap bitmap;

    public PLImage(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public PLImage crop(int x, int y, int width, int height) {
        return new PLImage(Bitmap.createBitmap(bitmap, x, y, width, height));
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
