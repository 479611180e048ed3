/*
 * Splits an ARGB int into four float channels; for example, 0x80FF0000 gives alpha 128, red 255,
 * green 0 and blue 0.
 */
package com.player.panoplayer;

import android.graphics.Color;

/**
 * The GL clear colour, built from an ARGB int with each channel still in 0 to 255.
 */
public class PlayerClearColor {
    public float alpha;
    public float red;
    public float green;
    public float blue;

    public PlayerClearColor(int argb) {
        alpha = Color.alpha(argb);
        red = Color.red(argb);
        green = Color.green(argb);
        blue = Color.blue(argb);
    }
}
