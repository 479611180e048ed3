package com.player.listener;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.Surface;

/**
 * The device's orientation from the rotation-vector sensor, as euler angles in radians
 * {roll, pitch, yaw} for the current screen rotation. Before the first reading, and while
 * stopped, the angles are 0.
 */
public class GyroSensor {
    private static SensorManager sensorManager;
    private static final float[] rotation = new float[16];
    private static final float[] remapped = new float[16];
    private static final float[] orientation = new float[3];
    private static boolean hasReading = false;

    private static final SensorEventListener listener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            synchronized (rotation) {
                SensorManager.getRotationMatrixFromVector(rotation, event.values);
                hasReading = true;
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    public static synchronized void start(Context context) {
        if (sensorManager != null) {
            return;
        }
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        if (sensor != null) {
            sensorManager.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    public static synchronized void stop() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(listener);
            sensorManager = null;
        }
        hasReading = false;
    }

    /**
     * @param screenRotation Display.getRotation()
     */
    public static float[] getEuler(int screenRotation) {
        synchronized (rotation) {
            if (!hasReading) {
                return new float[3];
            }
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
            return new float[]{orientation[2], orientation[1], orientation[0]};
        }
    }
}
