/*
 * Replaces GLES20 in Robolectric so that glReadPixels only prints the size and origin of the
 * region read from the frame buffer. Nothing is drawn, so the buffer the caller passes keeps its
 * pixels at 0.
 */
package com.uzmap.pkg;

import android.opengl.GLES20;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;

import java.nio.Buffer;

/**
 * Robolectric's GLES20, which draws nothing: prints the region of the frame buffer that the app reads
 * (a screenshot), whose pixels stay 0. Use with {@code @Config(shadows = GLFrame.class)}.
 */
@Implements(GLES20.class)
public class GLFrame extends ShadowGLES20 {

    @Implementation
    protected static void glReadPixels(int x, int y, int width, int height, int format, int type, Buffer pixels) {
        System.out.println("gl read " + width + "x" + height + " from " + x + "," + y);
    }
}
