/*
 * Converts between view angles, direction vectors on the unit sphere and rotation matrices for the
 * panorama camera. toCartesian and toYawPitch are the core pair. lngLatToXyz, sphericalToCartesian
 * and toSpherical forward to them, and degreesToYaw and convertYaw forward to yawFromDegrees.
 * rotationMatrix and transform work on Matrix3 and Vector3, outside OpenGL's 4x4 form.
 */
package com.player.listener;

import android.opengl.Matrix;

/**
 * Angles and directions of the panorama sphere. The camera sits at the centre; with yaw and
 * pitch 0 it looks along -z. A direction is {yaw, pitch} in radians, pitch growing upwards; the
 * scene's degrees (hlookat) turn the view to the right as they grow, and yawFromDegrees maps them
 * to a yaw that decreases as they grow. A point of the image is {longitude, latitude} the same
 * way, latitude pi/2 at the image's top row.
 */
public class SphereMath {

    /**
     * View matrix for {pitch, yaw, roll}: yaw about y, then pitch about x, then roll about z.
     */
    public static float[] eulerToMatrix(float[] angle) {
        float[] m = new float[16];
        Matrix.setIdentityM(m, 0);
        // rotateM takes degrees and post-multiplies, so the last rotation, yaw, acts on a vector
        // first. Pitch and yaw are negated; roll is not.
        Matrix.rotateM(m, 0, (float) Math.toDegrees(angle[2]), 0f, 0f, 1f);
        Matrix.rotateM(m, 0, (float) -Math.toDegrees(angle[0]), 1f, 0f, 0f);
        Matrix.rotateM(m, 0, (float) -Math.toDegrees(angle[1]), 0f, 1f, 0f);
        return m;
    }

    /**
     * Point of the unit sphere for {longitude, latitude} in radians.
     */
    public static float[] lngLatToXyz(float[] lngLat) {
        return toCartesian(lngLat);
    }

    /**
     * The direction {a, pitch}, where a is the hlookat in radians plus pi/2.
     */
    public static float[] toCartesian(float[] yawPitch) {
        float yaw = yawPitch[0];
        float pitch = yawPitch[1];
        // Example: a = pi/2 with pitch 0 gives (0, 0, -1), straight ahead; a = pi gives (1, 0, 0),
        // to the right; pitch pi/2 gives (0, 1, 0) for any a.
        return new float[]{
                (float) (-Math.cos(pitch) * Math.cos(yaw)),
                (float) Math.sin(pitch),
                (float) (-Math.cos(pitch) * Math.sin(yaw))};
    }

    /**
     * The inverse of toCartesian, for a vector of any length; the yaw is in 0..2 pi, as the VR
     * gaze trigger compares it with a hotspot's.
     */
    public static float[] toYawPitch(float[] v) {
        float len = (float) Math.sqrt(v[0] * v[0] + v[1] * v[1] + v[2] * v[2]);
        // A zero vector has no direction, so it maps to {0, 0}.
        if (len == 0) {
            return new float[]{0, 0};
        }
        // atan2 returns -pi..pi, and negative results are shifted up: (0, 0, 1) gives -pi/2, then
        // 3pi/2.
        float yaw = (float) Math.atan2(-v[2], -v[0]);
        if (yaw < 0) {
            yaw += (float) (2 * Math.PI);
        }
        // Dividing by len lets the input have any length; only its direction counts.
        float pitch = (float) Math.asin(v[1] / len);
        return new float[]{yaw, pitch};
    }

    /**
     * {phi, theta} as toCartesian takes them: a hotspot's point.
     */
    public static float[] sphericalToCartesian(float[] phiTheta) {
        return toCartesian(phiTheta);
    }

    /**
     * {x, y, z} to {phi, theta}, the inverse of sphericalToCartesian.
     */
    public static float[] toSpherical(float[] v) {
        return toYawPitch(v);
    }

    public static float yawFromDegrees(float degrees) {
        // Example: 90 degrees gives -pi/2.
        return (float) -Math.toRadians(degrees);
    }

    public static float pitchFromDegrees(float degrees) {
        return (float) Math.toRadians(degrees);
    }

    public static float degreesToYaw(float degrees) {
        return yawFromDegrees(degrees);
    }

    public static float convertYaw(float degrees) {
        return yawFromDegrees(degrees);
    }

    /**
     * Rotation by degrees about an axis of any length.
     */
    public static Matrix3 rotationMatrix(Vector3 axis, float degrees) {
        // The axis must be non-zero: a zero axis divides by zero and fills the matrix with NaN.
        float len = (float) Math.sqrt(axis.x * axis.x + axis.y * axis.y + axis.z * axis.z);
        float x = axis.x / len, y = axis.y / len, z = axis.z / len;
        float a = (float) Math.toRadians(degrees);
        float c = (float) Math.cos(a), s = (float) Math.sin(a), t = 1 - c;
        Matrix3 r = new Matrix3();
        // Rodrigues' rotation formula, row-major. Example: axis (0, 0, 1) at 90 degrees gives rows
        // (0, -1, 0), (1, 0, 0), (0, 0, 1), which turn (1, 0, 0) into (0, 1, 0), up to float
        // rounding.
        r.m[0] = t * x * x + c;
        r.m[1] = t * x * y - s * z;
        r.m[2] = t * x * z + s * y;
        r.m[3] = t * x * y + s * z;
        r.m[4] = t * y * y + c;
        r.m[5] = t * y * z - s * x;
        r.m[6] = t * x * z - s * y;
        r.m[7] = t * y * z + s * x;
        r.m[8] = t * z * z + c;
        return r;
    }

    public static Vector3 transform(Matrix3 matrix, Vector3 v) {
        float[] m = matrix.m;
        // Row-major matrix times a column vector.
        return new Vector3(
                m[0] * v.x + m[1] * v.y + m[2] * v.z,
                m[3] * v.x + m[4] * v.y + m[5] * v.z,
                m[6] * v.x + m[7] * v.y + m[8] * v.z);
    }
}
