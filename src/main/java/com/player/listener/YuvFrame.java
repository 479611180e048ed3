/*
 * Plain holder; the sizes and buffers are public and stay unset until filled.
 */
package com.player.listener;

import java.nio.ByteBuffer;

/**
 * One decoded video frame as three planes (Y at full size, U and V at half width and height).
 */
public class YuvFrame {
    public int width;
    public int height;
    public ByteBuffer y;
    public ByteBuffer u;
    public ByteBuffer v;
}
