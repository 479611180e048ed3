/*
 * Copies an RGBA region of the current frame buffer into an ARGB_8888 Bitmap, repacking and
 * flipping the pixels in Java.
 */
package com.player.panoplayer;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Reads the current GL frame buffer into a bitmap; it must run on the GL thread.
 */
public class BitmapUtil {

    /**
     * Reads the w x h pixels around (x, y), in GL coordinates; GL rows start at the bottom, so the
     * rows are turned over. The program argument is the one the frame was drawn with.
     */
    public static Bitmap createBitmapFromGLSurface(int x, int y, int program, int w, int h) {
        // Four bytes per pixel, one each for R, G, B and A.
        ByteBuffer buffer = ByteBuffer.allocateDirect(w * h * 4).order(ByteOrder.nativeOrder());
        GLES20.glUseProgram(program);
        // Example: x 100 with w 50 starts the read at column 75; for odd sizes, w / 2 rounds down.
        GLES20.glReadPixels(x - w / 2, y - h / 2, w, h, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);
        int[] pixels = new int[w * h];
        for (int row = 0; row < h; row++) {
            for (int col = 0; col < w; col++) {
                int i = (row * w + col) * 4;
                int r = buffer.get(i) & 0xff;
                int g = buffer.get(i + 1) & 0xff;
                int b = buffer.get(i + 2) & 0xff;
                int a = buffer.get(i + 3) & 0xff;
                // Source row 0, the bottom, goes to bitmap row h - 1, and each pixel's bytes are
                // repacked from RGBA to ARGB.
                pixels[(h - 1 - row) * w + col] = (a << 24) | (r << 16) | (g << 8) | b;
            }
        }
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }
}
