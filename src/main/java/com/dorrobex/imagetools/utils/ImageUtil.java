/*
 * Turns a base64 string into a Bitmap for the image tools.
 */
package com.dorrobex.imagetools.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

public class ImageUtil {

    /**
     * Decodes base64 image data (without the "data:...;base64," head); null when it is no image.
     */
    public static Bitmap base64ToBitmap(String base64) {
        try {
            // Malformed base64 throws IllegalArgumentException, caught below; well-formed data
            // that is no image makes decodeByteArray return null instead.
            byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
