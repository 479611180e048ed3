/*
 * Keeps one shared SensorReader behind static synchronized methods. start creates it once, stop
 * releases it, and getEuler turns its latest rotation matrix into screen-relative angles.
 */
package com.player.listener;

import android.content.Context;
import android.hardware.SensorManager;
import android.view.Surface;

import com.player.sensor2.SensorReader;

/**
 * The device's orientation from the SensorReader (accelerometer, magnetometer and gyroscope), as
 * euler angles in radians {roll, pitch, yaw} for the current screen rotation, in the sense of
 * GLGesture's: pitch grows as the device tilts up, yaw as it turns left. Before the first reading,
 * and while stopped, the angles are 0.
 */
public class GyroSensor {
    private static SensorReader reader;
    /**
     * Scratch matrices reused by every getEuler call; synchronization keeps two calls from using
     * them at once.
     */
    private static final float[] rotation = new float[16];
    private static final float[] remapped = new float[16];
    private static final float[] orientation = new float[3];

    public static synchronized void start(Context context) {
        // A second start while running does nothing, and the context it is given is not used.
        if (reader != null) {
            return;
        }
        reader = new SensorReader();
        reader.start(context);
    }

    public static synchronized void stop() {
        if (reader != null) {
            reader.stop();
            reader = null;
        }
    }

    /**
     * @param screenRotation Display.getRotation()
     */
    public static synchronized float[] getEuler(int screenRotation) {
        if (reader == null || !reader.getRotationMatrix(rotation)) {
            // Returns a new zeroed array when stopped, or when the reader has no matrix yet.
            return new float[3];
        }
        // ROTATION_0 and ROTATION_180 both keep this mapping; only 90 and 270 swap the axes.
        int x = SensorManager.AXIS_X, y = SensorManager.AXIS_Z;
        if (screenRotation == Surface.ROTATION_90) {
            x = SensorManager.AXIS_Z;
            y = SensorManager.AXIS_MINUS_X;
        } else if (screenRotation == Surface.ROTATION_270) {
            x = SensorManager.AXIS_MINUS_Z;
            y = SensorManager.AXIS_X;
        }
        SensorManager.remapCoordinateSystem(rotation, x, y, remapped);
        SensorManager.getOrientation(remapped, orientation);
        // getOrientation yields {azimuth, pitch, roll}; they are reordered with roll first, and
        // pitch and azimuth negated.
        return new float[]{orientation[2], -orientation[1], -orientation[0]};
    }
}
