/*
 * Maps grid cells to unit rays and rotates points about any axis. Results land in shared mutable
 * state, either the dx, dy, dz fields or the passed point, so each result must be read before the
 * next call on the same instance overwrites it.
 */
package com.player.util;

import com.player.listener.Vector3;

/**
 * Rays of an equirectangular grid of width x height cells: cal_sphere_xyz(x, y) puts the unit
 * ray of column x (longitude x / width * 2 pi) and row y (polar angle y / height * pi, measured
 * from +y) into dx, dy, dz; Rotation turns a ray about an axis.
 */
public class SphereUtil {
    public float dx, dy, dz;
    private int width;
    private int height;

    public SphereUtil(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Only the row count changes, so later rows map over the new height while columns keep the
     * width set at construction.
     */
    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * Example: x = width/4 and y = height/2 give lng = polar = pi/2, so the ray is (0, 0, 1); y =
     * 0 gives the pole (0, 1, 0).
     */
    public void cal_sphere_xyz(int x, int y) {
        double lng = 2 * Math.PI * x / width;
        double polar = Math.PI * y / height;
        dx = (float) (Math.sin(polar) * Math.cos(lng));
        dy = (float) Math.cos(polar);
        dz = (float) (Math.sin(polar) * Math.sin(lng));
    }

    /**
     * Rotates point in place by angle (radians) about axis (Rodrigues' formula).
     */
    public void Rotation(Vector3 axis, float angle, Vector3 point) {
        float len = (float) Math.sqrt(axis.x * axis.x + axis.y * axis.y + axis.z * axis.z);
        // A zero-length axis cannot be normalised, so the point stays unchanged.
        if (len == 0) {
            return;
        }
        float kx = axis.x / len, ky = axis.y / len, kz = axis.z / len;
        float c = (float) Math.cos(angle), s = (float) Math.sin(angle);
        float dot = kx * point.x + ky * point.y + kz * point.z;
        float cx = ky * point.z - kz * point.y;
        float cy = kz * point.x - kx * point.z;
        float cz = kx * point.y - ky * point.x;
        // Temporaries are needed because each formula reads all three old components; for example,
        // axis (0,0,2), angle pi/2 and point (1,0,0) give (0,1,0).
        float x = point.x * c + cx * s + kx * dot * (1 - c);
        float y = point.y * c + cy * s + ky * dot * (1 - c);
        float z = point.z * c + cz * s + kz * dot * (1 - c);
        point.x = x;
        point.y = y;
        point.z = z;
    }
}
