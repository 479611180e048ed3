/*
 * Bitmap helpers for the image tools: saving a bitmap to a uniquely named file, rotating and
 * mirroring, rounding corners and scaling. Each call stands alone, with no shared state.
 */
package com.dorrobex.imagetools.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtil {

    /**
     * Writes the bitmap to a new file IMG<number><suffix> in dir, PNG for ".png" and JPEG otherwise;
     * returns its path, or null when there is no bitmap or the file can't be written.
     */
    public static String saveImage(Bitmap bitmap, String dir, int quality, String suffix) {
        if (bitmap == null) {
            return null;
        }
        // Any other suffix, even ".PNG", gives JPEG; PNG ignores the quality value.
        Bitmap.CompressFormat format = ".png".equals(suffix) ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        try {
            // createTempFile picks a name not yet taken in dir and creates the empty file, so two
            // saves never overwrite each other; a missing dir throws IOException and gives null.
            File file = File.createTempFile("IMG", suffix, new File(dir));
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(format, quality, out);
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Rotates by degree (clockwise), then mirrors left to right when mirror is set.
     */
    public static Bitmap rotateBitmapByDegree(Bitmap bitmap, int degree, boolean mirror) {
        Matrix matrix = new Matrix();
        // postScale runs after the rotation, so the mirror flips the already rotated image.
        matrix.postRotate(degree);
        if (mirror) {
            matrix.postScale(-1, 1);
        }
        // The result is sized to the turned image: 100×50 rotated by 90 gives 50×100; the filter
        // flag smooths the resampling.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * A copy with its corners rounded to radius pixels; outside the corners it is transparent.
     */
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, int radius) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The rounded rectangle is drawn first as a mask; SRC_IN then keeps the bitmap's pixels
        // only where that mask is, so this order is needed.
        canvas.drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), radius, radius, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return output;
    }

    /**
     * Scales to exactly w by h without keeping the aspect ratio: 200×100 to 100×100 squeezes the
     * width by half.
     */
    public static Bitmap resizeImage(Bitmap bitmap, int w, int h) {
        return Bitmap.createScaledBitmap(bitmap, w, h, true);
    }
}
