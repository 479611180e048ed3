/*
 * A plain mutable holder whose callers set and read the three floats directly.
 */
package com.player.util.structs;

/**
 * A lens circle in image pixels: centre (cx, cy) and radius dr.
 */
public class CircleStruct {
    public float cx;
    public float cy;
    public float dr;
}
