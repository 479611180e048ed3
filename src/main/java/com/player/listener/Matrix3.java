/*
 * Nine floats, zero-filled at creation; SphereMath.rotationMatrix fills them and transform reads
 * them.
 */
package com.player.listener;

/**
 * A 3x3 matrix, row-major: m[row * 3 + column].
 */
public class Matrix3 {
    public float[] m = new float[9];
}
