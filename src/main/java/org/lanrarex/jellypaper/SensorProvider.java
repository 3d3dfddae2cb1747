/*
 * Lets callers start and stop sensor reading and fetch the current angles.
 */
package org.lanrarex.jellypaper;

public interface SensorProvider
{
	public abstract void onResume();

	public abstract void onPause();

	public abstract SensorData getSensorData();
}
