/*
 * Mutable three-float vector; the no-argument constructor leaves all components 0.
 */
package com.player.listener;

public class Vector3 {
    public float x, y, z;

    public Vector3() {
    }

    public Vector3(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }
}
