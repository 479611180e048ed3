/*
 * Sends sensor events to a shared SensorReader. Accelerometer and gyroscope events go to the
 * reader's handlers and, when processorEnabled is set, to its orientation processor. Magnetic
 * readings are copied into the reader's array. Gyroscope values are bias-corrected in place before
 * anyone reads them. Other sensor types are ignored.
 */
package com.player.sensor2;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

class SensorListener implements SensorEventListener
{
	
	final SensorReader reader;

	SensorListener(SensorReader reader) {
		this.reader = reader;
	}
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy)
	{
	}
		
	@Override
	public void onSensorChanged(SensorEvent event)
	{
		if(event.sensor.getType() == Sensor.TYPE_ACCELEROMETER)
		{
			reader.handleAccelerometer(event);
			if(reader.processorEnabled)
				reader.orientationProcessor.processAcc(event.values, event.timestamp);
		}
		else if(event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD)
		{
			reader.magneticValues[0] = event.values[0];
			reader.magneticValues[1] = event.values[1];
			reader.magneticValues[2] = event.values[2];
		}
		else if(event.sensor.getType() == Sensor.TYPE_GYROSCOPE)
		{
			// remove the gyroscope bias before using the values
			event.values[0] -= reader.gyroBias[0];
			// The event's own array is changed, so every later consumer of this event sees
			// corrected values.
			event.values[1] -= reader.gyroBias[1];
			event.values[2] -= reader.gyroBias[2];
			// Kept squared to avoid a square root; for example, corrected values (0.1, 0.2, 0.2)
			// give 0.01 + 0.04 + 0.04 = 0.09.
			reader.gyroMagnitudeSquared = (event.values[0] * event.values[0] + event.values[1] * event.values[1] + event.values[2] * event.values[2]);
			if(reader.gyroCallback != null)
				reader.gyroCallback.onCallback(reader.gyroMagnitudeSquared);
			// Runs after the callback, and receives the bias-corrected values.
			reader.handleGyroscope(event);
			if(reader.processorEnabled)
				reader.orientationProcessor.processGyro(event.values, event.timestamp);
		}
		else if(event.sensor.getType() != Sensor.TYPE_ORIENTATION)
		{
		}
	}
}
