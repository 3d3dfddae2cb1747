/*
 * Holds the view angles that SensorDataProvider builds from gyroscope rotation.
 */
package org.lanrarex.jellypaper;

public class SensorData
{
	float pan = 0.0f;
	float roll = 0.0f;
	float tilt = 0.0f;
}
