/*
 * Keeps the device's orientation as a quaternion in OrientationProcessor. processGyro turns it by
 * each gyroscope step, processAcc moves it 2% of the way toward the rotation given by the filtered
 * gravity and the latest magnetic field, and getRotationMatrix reads it out. The processor's
 * methods are synchronized, so a read never sees a half-updated quaternion. start registers the
 * listener for each sensor; stop unregisters it and resets the quaternion.
 */
package com.player.sensor2;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;

/**
 * Reads the accelerometer, the magnetometer and the gyroscope through a SensorListener and fuses
 * them into the device's rotation: the gyroscope turns it, gravity and the magnetic field pull it
 * slowly back so it does not drift.
 */
public class SensorReader
{
	public interface GyroCallback
	{
		void onCallback(float gyroMagnitudeSquared);
	}

	// a squared angular speed below this, in (rad/s)^2, counts as the device lying still
	private static final float STILL_MAGNITUDE_SQUARED = 0.0004f;

	boolean processorEnabled = true;
	final OrientationProcessor orientationProcessor = new OrientationProcessor();
	final float[] magneticValues = new float[3];
	final float[] gyroBias = new float[3];
	final float[] gravity = new float[3];
	float gyroMagnitudeSquared;
	GyroCallback gyroCallback;
	private SensorManager sensorManager;
	private final SensorListener listener = new SensorListener(this);

	public void start(Context context)
	{
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		int[] types = {Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_MAGNETIC_FIELD, Sensor.TYPE_GYROSCOPE};
		for (int type : types)
		{
			// A missing sensor is skipped, and the others are still read.
			Sensor sensor = sensorManager.getDefaultSensor(type);
			if (sensor != null)
				sensorManager.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_GAME);
		}
	}

	public void stop()
	{
		if (sensorManager != null)
		{
			sensorManager.unregisterListener(listener);
			sensorManager = null;
		}
		orientationProcessor.reset();
	}

	/**
	 * Writes the device's rotation as a 4x4 matrix; false before the first reading.
	 */
	public boolean getRotationMatrix(float[] matrix)
	{
		return orientationProcessor.getRotationMatrix(matrix);
	}

	void handleAccelerometer(SensorEvent event)
	{
		// A low-pass filter that keeps 80% of the old value: 9.0 and a reading of 10 give 9.2. A
		// component that is still 0 takes the reading as it is, which seeds the filter on the
		// first event.
		for (int i = 0; i < 3; i++)
			gravity[i] = gravity[i] == 0 ? event.values[i] : gravity[i] * 0.8f + event.values[i] * 0.2f;
	}

	/**
	 * While the device lies still the gyroscope should read 0: what it reads then is bias.
	 */
	void handleGyroscope(SensorEvent event)
	{
		if (gyroMagnitudeSquared < STILL_MAGNITUDE_SQUARED)
		{
			for (int i = 0; i < 3; i++)
				gyroBias[i] += event.values[i] * 0.02f;
		}
	}

	/**
	 * The rotation as a unit quaternion {x, y, z, w}.
	 */
	class OrientationProcessor
	{
		private final float[] q = {0, 0, 0, 1};
		private boolean hasReading;
		private long lastGyroTime;
		private final float[] accMag = new float[9];

		synchronized void reset()
		{
			q[0] = q[1] = q[2] = 0;
			q[3] = 1;
			hasReading = false;
			lastGyroTime = 0;
		}

		synchronized void processAcc(float[] values, long timestamp)
		{
			// Uses the filtered gravity and the stored magnetic field, not values; when
			// SensorManager cannot build a rotation from them, nothing changes.
			if (!SensorManager.getRotationMatrix(accMag, null, gravity, magneticValues))
				return;
			float[] target = quaternionOf(accMag);
			if (!hasReading)
			{
				System.arraycopy(target, 0, q, 0, 4);
				hasReading = true;
				return;
			}
			float dot = q[0] * target[0] + q[1] * target[1] + q[2] * target[2] + q[3] * target[3];
			// q and -q are the same rotation; blending toward the nearer one keeps the step short
			// and away from zero length.
			float sign = dot < 0 ? -1 : 1;
			for (int i = 0; i < 4; i++)
				q[i] += (sign * target[i] - q[i]) * 0.02f;
			normalize();
		}

		synchronized void processGyro(float[] values, long timestamp)
		{
			if (lastGyroTime != 0)
			{
				// Timestamps are in nanoseconds, so readings 20 000 000 ns apart give dt = 0.02 s.
				float dt = (timestamp - lastGyroTime) * 1e-9f;
				float wx = values[0] * dt / 2, wy = values[1] * dt / 2, wz = values[2] * dt / 2;
				float x = q[0], y = q[1], z = q[2], w = q[3];
				// First-order step of q + q ⊗ (ω dt/2, 0) with ω in the device's own axes, then
				// renormalized.
				q[0] = x + w * wx + y * wz - z * wy;
				q[1] = y + w * wy + z * wx - x * wz;
				q[2] = z + w * wz + x * wy - y * wx;
				q[3] = w - x * wx - y * wy - z * wz;
				normalize();
				hasReading = true;
			}
			lastGyroTime = timestamp;
		}

		synchronized boolean getRotationMatrix(float[] matrix)
		{
			if (!hasReading)
				return false;
			// With four values, q[3] is read as the scalar part.
			SensorManager.getRotationMatrixFromVector(matrix, q);
			return true;
		}

		private void normalize()
		{
			float n = (float) Math.sqrt(q[0] * q[0] + q[1] * q[1] + q[2] * q[2] + q[3] * q[3]);
			for (int i = 0; i < 4; i++)
				q[i] /= n;
		}

		private float[] quaternionOf(float[] m)
		{
			// Takes the magnitudes from the diagonal of the row-major 3x3 matrix and the signs
			// from its off-diagonal terms, keeping w non-negative; max(0, ...) guards against
			// rounding below zero. The identity gives {0, 0, 0, 1}.
			float w = (float) Math.sqrt(Math.max(0, 1 + m[0] + m[4] + m[8])) / 2;
			float x = (float) Math.sqrt(Math.max(0, 1 + m[0] - m[4] - m[8])) / 2;
			float y = (float) Math.sqrt(Math.max(0, 1 - m[0] + m[4] - m[8])) / 2;
			float z = (float) Math.sqrt(Math.max(0, 1 - m[0] - m[4] + m[8])) / 2;
			x = Math.copySign(x, m[7] - m[5]);
			y = Math.copySign(y, m[2] - m[6]);
			z = Math.copySign(z, m[3] - m[1]);
			return new float[]{x, y, z, w};
		}
	}
}
