/*
 * Turns gyroscope rates into bounded pan and roll angles by integrating each reading over the
 * seconds since the previous one. onResume registers for the gyroscope and onPause unregisters,
 * and the reading flag keeps either from acting twice in a row. getSensorData hands out the one
 * SensorData object that onSensorChanged updates in place. Rates below a small threshold are
 * ignored, and after three seconds without clear rotation every angle decays toward zero; tilt is
 * only decayed and clamped here, never added to.
 */
package org.lanrarex.jellypaper;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;

import com.badlogic.gdx.Gdx;

final class SensorDataProvider implements SensorEventListener, SensorProvider
{
	public boolean reading = false;
	public SensorData sensorData = new SensorData();
	private long lastRead = SystemClock.uptimeMillis();
	private long lastChange = SystemClock.uptimeMillis();
	private final SensorManager sensorManager;
	private Settings settings;

	public SensorDataProvider(SensorManager sensorManager, Settings settings)
	{
		this.sensorManager = sensorManager;
		this.settings = settings;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy)
	{
	}

	@Override
	public void onSensorChanged(SensorEvent event)
	{
		switch (event.sensor.getType())
		{
			case Sensor.TYPE_GYROSCOPE:
				long currentTimeStamp = SystemClock.uptimeMillis();
				// Seconds since the previous event. For example, events 20 ms apart give dt =
				// 0.02. The first event after onResume measures from the resume.
				float dt = (currentTimeStamp - lastRead) / 1000.0f;
				lastRead = currentTimeStamp;
				boolean change = false;
				float reverseX = settings.invertX ? -1.0f : 1.0f;
				float reverseY = settings.invertY ? -1.0f : 1.0f;

				// A rate above 0.1 on either axis counts as a change and restarts the three-second
				// idle timer, while the smaller 0.02 thresholds below still let slow motion move
				// the angles without restarting it.
				if (Math.abs(event.values[0]) > 0.1 || Math.abs(event.values[1]) > 0.1)
				{
					change = true;
				}
				if (Math.abs(event.values[0]) > 0.02)
				{
					this.sensorData.pan += event.values[0] * dt * reverseX;
				}
				if (Math.abs(event.values[1]) > 0.02)
				{
					this.sensorData.roll += event.values[1] * dt * reverseY;
				}
				// after 3 seconds without noticeable rotation, drift back to the rest position
				if (!change)
				{
					if ((currentTimeStamp - lastChange) > 3000)
					{
						// Each idle event scales the angles by 0.95, so at a fast sensor rate they
						// shrink quickly; after 20 events a pan of 0.4 is about 0.14.
						this.sensorData.pan *= 0.95f;
						this.sensorData.tilt *= 0.95f;
						this.sensorData.roll *= 0.95f;
					}
				}
				else
				{
					lastChange = currentTimeStamp;
				}

				// Pan and tilt are kept in [-0.5, 0.5] and roll in [-2, 2]; for example, a pan of
				// 0.48 plus a step of 0.05 is clamped to 0.5.
				this.sensorData.pan = Math.min(0.5f, Math.max(-0.5f, this.sensorData.pan));
				this.sensorData.tilt = Math.min(0.5f, Math.max(-0.5f, this.sensorData.tilt));
				this.sensorData.roll = Math.min(2.0f, Math.max(-2.0f, this.sensorData.roll));
				break;
		}
	}

	@Override
	public void onResume()
	{
		// Without this flag, a second onResume would register the same listener again.
		if (!reading)
		{
			sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE), SensorManager.SENSOR_DELAY_FASTEST);
			Gdx.app.log("SensorDataProvider", "registerListener");
			reading = true;
			lastRead = SystemClock.uptimeMillis();
		}
	}

	@Override
	public void onPause()
	{
		if (reading)
		{
			sensorManager.unregisterListener(this);
			Gdx.app.log("SensorDataProvider", "unregisterListener");
			reading = false;
		}
	}

	@Override
	public SensorData getSensorData()
	{
		return this.sensorData;
	}
}
