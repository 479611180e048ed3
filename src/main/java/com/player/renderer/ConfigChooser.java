/*
 * Asks EGL for every ES 2.0 config with at least 4 bits per colour channel, then walks them in
 * EGL's order. It takes the first whose depth and stencil reach the asked sizes and whose red,
 * green, blue and alpha sizes equal them exactly.
 */
package com.player.renderer;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * Picks an ES 2.0 config with exactly the asked colour sizes and at least the asked depth and
 * stencil sizes; the first config is taken when none matches.
 */
public class ConfigChooser implements GLSurfaceView.EGLConfigChooser {
    private static final int EGL_OPENGL_ES2_BIT = 4;
    protected int redSize, greenSize, blueSize, alphaSize, depthSize, stencilSize;

    public ConfigChooser(int r, int g, int b, int a, int depth, int stencil) {
        redSize = r;
        greenSize = g;
        blueSize = b;
        alphaSize = a;
        depthSize = depth;
        stencilSize = stencil;
    }

    @Override
    public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
        int[] attribs = {
                EGL10.EGL_RED_SIZE, 4,
                EGL10.EGL_GREEN_SIZE, 4,
                EGL10.EGL_BLUE_SIZE, 4,
                EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT,
                EGL10.EGL_NONE};
        int[] count = new int[1];
        // This first call passes no array and only counts the matches, so the second call can be
        // given an array of the right size.
        egl.eglChooseConfig(display, attribs, null, 0, count);
        if (count[0] <= 0) {
            throw new IllegalArgumentException("No configs match configSpec");
        }
        EGLConfig[] configs = new EGLConfig[count[0]];
        egl.eglChooseConfig(display, attribs, configs, count[0], count);
        for (EGLConfig config : configs) {
            int d = value(egl, display, config, EGL10.EGL_DEPTH_SIZE);
            int s = value(egl, display, config, EGL10.EGL_STENCIL_SIZE);
            // For example, ConfigChooser(8, 8, 8, 0, 16, 0) skips a config with 0 depth bits,
            // skips an RGBA 8888 one on its alpha, and takes an RGB 888 one with 24 depth bits.
            if (d < depthSize || s < stencilSize) {
                continue;
            }
            if (value(egl, display, config, EGL10.EGL_RED_SIZE) == redSize
                    && value(egl, display, config, EGL10.EGL_GREEN_SIZE) == greenSize
                    && value(egl, display, config, EGL10.EGL_BLUE_SIZE) == blueSize
                    && value(egl, display, config, EGL10.EGL_ALPHA_SIZE) == alphaSize) {
                return config;
            }
        }
        // The fallback may lack the asked depth or stencil.
        return configs[0];
    }

    private int value(EGL10 egl, EGLDisplay display, EGLConfig config, int attribute) {
        int[] v = new int[1];
        // A failed query counts as 0, so such a config fails any nonzero depth or stencil minimum.
        return egl.eglGetConfigAttrib(display, config, attribute, v) ? v[0] : 0;
    }
}
