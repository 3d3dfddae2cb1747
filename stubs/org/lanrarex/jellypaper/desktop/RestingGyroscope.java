package org.lanrarex.jellypaper.desktop;

import org.lanrarex.jellypaper.SensorData;
import org.lanrarex.jellypaper.SensorProvider;

/**
 * Stand-in for the phone's gyroscope on the desktop: a SensorProvider whose SensorData stays at rest.
 * It only records whether reading was started.
 */
public class RestingGyroscope implements SensorProvider {
    public boolean reading = false;
    private final SensorData sensorData = new SensorData();

    @Override
    public void onResume() {
        reading = true;
    }

    @Override
    public void onPause() {
        reading = false;
    }

    @Override
    public SensorData getSensorData() {
        return sensorData;
    }
}
