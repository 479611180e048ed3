/*
 * Holds the GL texture names of one photo or one YUV frame and reuses them across uploads while
 * the plane count stays the same. Photo uploads first fit the bitmap to a size limit, upload it
 * into one texture and recycle any temporary copy. YUV uploads fill three luminance textures; bind
 * selects one for drawing and free deletes them all.
 */
package com.player.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.player.listener.YuvFrame;

/**
 * One GL texture for a photo, or three (Y, U, V) for a video frame. Uploads happen on the GL
 * thread; a bitmap larger than the texture limit is scaled down first, and with scale set every
 * photo is scaled to a power-of-two size.
 */
public class TextureES {
    private static final String TAG = TextureES.class.getSimpleName();
    private static final int MAX_SIZE = 4096;

    public boolean scale = false;
    private int[] ids;

    public boolean setPhoto(Bitmap bitmap) {
        // With scale set, the limit is the larger side rounded up to a power of two and capped at
        // 4096, so a 1500x700 bitmap becomes 2048x2048; otherwise the limit is 4096.
        return setPhoto(bitmap, scale && bitmap != null ? powerOfTwo(Math.max(bitmap.getWidth(), bitmap.getHeight())) : MAX_SIZE);
    }

    /**
     * Uploads the bitmap, fitted into maxSize on each side when it is larger (or, with scale
     * set, stretched to maxSize).
     */
    public boolean setPhoto(Bitmap bitmap, int maxSize) {
        if (bitmap == null || bitmap.isRecycled()) {
            DLog.w(TAG, "bitmap == null || bitmap.isRecycled()");
            return false;
        }
        Bitmap upload = bitmap;
        if (scale) {
            upload = resize(bitmap, maxSize, maxSize);
        } else if (bitmap.getWidth() > maxSize || bitmap.getHeight() > maxSize) {
            // The smaller ratio keeps the aspect and fits both sides: 5000x2500 with a limit of
            // 4096 gives f = 0.8192 and 4096x2048. The max(1, ...) keeps a very thin side from
            // reaching zero.
            float f = Math.min(1f * maxSize / bitmap.getWidth(), 1f * maxSize / bitmap.getHeight());
            upload = resize(bitmap, Math.max(1, (int) (bitmap.getWidth() * f)), Math.max(1, (int) (bitmap.getHeight() * f)));
        }
        generate(1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, ids[0]);
        parameters();
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, upload, 0);
        // Only the temporary copy is recycled here; the caller's bitmap is never recycled by this
        // method.
        if (upload != bitmap) {
            upload.recycle();
        }
        return true;
    }

    /**
     * Fits the bitmap into a square of the given side before the upload.
     */
    public boolean setResizeBitmap(int size, Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return false;
        }
        Bitmap resized = resize(bitmap, size, size);
        // With scale off, the square copy already fits within size and is uploaded as it is; the
        // copy is recycled afterwards in either case.
        boolean ok = setPhoto(resized, size);
        resized.recycle();
        return ok;
    }

    public void setYUVTexture(YuvFrame frame) {
        if (frame == null) {
            return;
        }
        // Moving from a photo's single texture to three planes frees the old names and generates
        // new ones.
        generate(3);
        plane(0, frame.width, frame.height, frame.y);
        // Chroma planes are half the width and height, so a 1920x1080 frame uploads 960x540 U and
        // V planes.
        plane(1, frame.width / 2, frame.height / 2, frame.u);
        plane(2, frame.width / 2, frame.height / 2, frame.v);
    }

    private void plane(int i, int w, int h, java.nio.ByteBuffer data) {
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, ids[i]);
        parameters();
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, w, h, 0,
                GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, data);
    }

    public boolean bind() {
        return bind(0);
    }

    /**
     * False when there is no such texture yet.
     */
    public boolean bind(int i) {
        // After a photo upload only index 0 exists, so bind(1) returns false.
        if (ids == null || i >= ids.length) {
            return false;
        }
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, ids[i]);
        return true;
    }

    public void free() {
        if (ids != null) {
            GLES20.glDeleteTextures(ids.length, ids, 0);
            ids = null;
        }
    }

    private void generate(int count) {
        // Names are kept when the count matches, so successive frames reuse the same textures.
        if (ids == null || ids.length != count) {
            free();
            ids = new int[count];
            GLES20.glGenTextures(count, ids, 0);
        }
    }

    private void parameters() {
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
    }

    private static int powerOfTwo(int n) {
        int p = 1;
        // Doubles until the value reaches n or 4096: 1500 gives 2048, 5000 gives 4096, and n of 1
        // or less gives 1.
        while (p < n && p < MAX_SIZE) {
            p *= 2;
        }
        return p;
    }

    private static Bitmap resize(Bitmap src, int w, int h) {
        Bitmap dst = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // The whole source is stretched into w x h, so a square target changes the aspect ratio.
        new Canvas(dst).drawBitmap(src, new Rect(0, 0, src.getWidth(), src.getHeight()), new Rect(0, 0, w, h), null);
        return dst;
    }
}
