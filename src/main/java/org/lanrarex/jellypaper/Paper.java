/*
 * Live-wallpaper service that fills the shared Settings from shared preferences, creates the
 * sensor provider and JellyPaper on those settings, and hands JellyPaper to the backend. Any
 * preference change rereads every setting, flags JellyPaper to rebuild its theme, and starts or
 * stops sensor reading to match the gyroscope setting. The engine's pause always stops sensor
 * reading, while its resume restarts it only when the gyroscope is on.
 */
package org.lanrarex.jellypaper;

import android.content.SharedPreferences;
import android.hardware.SensorManager;
import android.preference.PreferenceManager;

import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.android.AndroidLiveWallpaperService;

/**
 *
 * Starts the live wallpaper.
 *
 */
public class Paper extends AndroidLiveWallpaperService
        implements SharedPreferences.OnSharedPreferenceChangeListener {

    public Settings settings = new Settings();

    private SensorDataProvider sensorProvider;

    private JellyPaper jellyPaper = null;


    @Override
    public void onCreateApplication() {
        AndroidApplicationConfiguration cfg = new AndroidApplicationConfiguration();
        cfg.useGL20 = true;

        // An 8-bit RGB surface with no alpha channel.
        cfg.r = 8;
        cfg.g = 8;
        cfg.b = 8;
        cfg.a = 0;

        // Writes the XML defaults first, so the fallbacks in readSettings apply only to keys that
        // are still absent.
        PreferenceManager.setDefaultValues(this, R.xml.preferences, false);
        PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(this);

        readSettings();

        sensorProvider = new SensorDataProvider((SensorManager) getSystemService(SENSOR_SERVICE), settings);
        jellyPaper = new JellyPaper(sensorProvider, settings);

        initialize(jellyPaper, cfg);
    }

    private void readSettings() {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        // List preferences are stored as strings and parsed with Integer.valueOf, which throws
        // NumberFormatException on a non-numeric value.
        settings.numberOfPlanktons = Integer.valueOf(sharedPref.getString("pref_numPlankton", "0"));
        settings.numberOfJellyFishs = Integer.valueOf(sharedPref.getString("pref_numJellyfish", "0"));
        settings.drawSunRays = sharedPref.getBoolean("pref_drawSunRays", false);
        settings.useGyroscope = sharedPref.getBoolean("pref_gyroscope", false);
        settings.showFps = sharedPref.getBoolean("pref_showfps", true);
        settings.theme = Integer.valueOf(sharedPref.getString("pref_theme", "0"));

        settings.invertX = sharedPref.getBoolean("pref_gyroscope_invert_x",false);
        settings.invertY = sharedPref.getBoolean("pref_gyroscope_invert_y",false);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
                                               String key) {
        readSettings();

        // jellyPaper is null until onCreateApplication has run.
        if (jellyPaper != null) {
            jellyPaper.settingsChanged();
        }

        // Reading starts or stops only on a change of state, so repeated preference events do not
        // start or stop it twice.
        if (settings.useGyroscope && !sensorProvider.reading) {
            sensorProvider.onResume();
        } else if (!settings.useGyroscope && sensorProvider.reading) {
            sensorProvider.onPause();
        }

        // Zeroing the offsets puts the view back at center when the gyroscope is turned off.
        if (!settings.useGyroscope) {
            sensorProvider.sensorData.pan = 0;
            sensorProvider.sensorData.roll = 0;
            sensorProvider.sensorData.tilt = 0;
        }
    }

    @Override
    public Engine onCreateEngine() {
        return new Engine();
    }

    public class Engine extends AndroidWallpaperEngine {

        @Override
        public void onPause() {
            super.onPause();
            sensorProvider.onPause();
        }

        @Override
        public void onResume() {
            super.onResume();
            if (settings.useGyroscope) {
                sensorProvider.onResume();
            }
        }

    }

}
