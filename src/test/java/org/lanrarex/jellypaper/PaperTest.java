/*
 * Robolectric tests of the wallpaper service Paper. Before each test, start creates the service
 * and takes its engine through create, surface created, a 480x800 surface change and resume. The
 * tests read Paper's private sensorProvider and jellyPaper fields by reflection. They check
 * default settings, preference edits pushed through SharedPreferences, gyroscope listener
 * registration across pause and resume, and how gyroscope rates are integrated into pan and roll.
 * Settings are shared through paper.settings, which some tests write directly instead of going
 * through the preferences.
 */
package org.lanrarex.jellypaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.SurfaceHolder;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidLiveWallpaper;
import com.badlogic.gdx.math.Vector3;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PaperTest {
    private Paper paper;
    private Paper.Engine engine;
    private Sensor gyroscope;
    private ShadowSensorManager sensors;
    private SharedPreferences prefs;

    /** Starts the wallpaper as Android does, up to a visible engine. */
    @Before
    public void start() {
        // The gyroscope is added before the service exists so that the engine's resume has a
        // sensor to register for, which listening() then checks.
        gyroscope = ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE);
        sensors = shadowOf((SensorManager) org.robolectric.RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE));
        sensors.addSensor(gyroscope);

        paper = Robolectric.setupService(Paper.class);
        engine = (Paper.Engine) paper.onCreateEngine();
        SurfaceHolder holder = engine.getSurfaceHolder();
        engine.onCreate(holder);
        engine.onSurfaceCreated(holder);
        engine.onSurfaceChanged(holder, PixelFormat.RGB_888, 480, 800);
        engine.onResume();
        prefs = PreferenceManager.getDefaultSharedPreferences(paper);
    }

    /**
     * The field is looked up by name at run time, so renaming it in Paper breaks these tests only
     * when they run, not when they compile.
     */
    private SensorDataProvider provider() {
        return ReflectionHelpers.getField(paper, "sensorProvider");
    }

    private boolean listening() {
        // True only while the provider object is registered for this very gyroscope.
        return sensors.hasListener(provider(), gyroscope);
    }

    /**
     * commit writes the edit synchronously; idling the main looper then runs any work the change
     * posted, so the assertions see the settings after they have been reread.
     */
    private void change(SharedPreferences.Editor editor) {
        editor.commit();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startReadsDefaultsAndHandsJellyPaperToLibgdx() {
        assertEquals(200, paper.settings.numberOfPlanktons);
        assertEquals(10, paper.settings.numberOfJellyFishs);
        assertTrue(paper.settings.drawSunRays && paper.settings.useGyroscope && paper.settings.showFps);
        assertFalse(paper.settings.invertX || paper.settings.invertY);
        assertEquals(0, paper.settings.theme);
        // The default count is also written back to the preferences, as the string "200".
        assertEquals("200", prefs.getString("pref_numPlankton", null));

        AndroidLiveWallpaper app = paper.getLiveWallpaper();
        assertSame(app, Gdx.app);
        assertSame(ReflectionHelpers.getField(paper, "jellyPaper"), app.getApplicationListener());
        assertTrue(listening());
    }

    @Test
    public void settingsChangeRereadsAndTogglesGyroscope() {
        // Non-zero readings are set first so that the assertion below can see that turning the
        // gyroscope off cleared them.
        provider().sensorData.pan = 0.3f;
        provider().sensorData.roll = 1f;
        provider().sensorData.tilt = 0.2f;
        change(prefs.edit().putString("pref_numPlankton", "50").putString("pref_theme", "5").putBoolean("pref_gyroscope", false));
        assertEquals(50, paper.settings.numberOfPlanktons);
        assertEquals(5, paper.settings.theme);
        assertFalse(paper.settings.useGyroscope);
        // The theme change is only flagged on JellyPaper here; the flag is read straight after the
        // change.
        assertTrue(ReflectionHelpers.<Boolean>getField(ReflectionHelpers.getField(paper, "jellyPaper"), "updateTheme"));
        assertFalse(listening());
        SensorData data = provider().sensorData;
        // Roll and tilt enter the sum as absolute values, so a negative one cannot cancel a
        // positive pan.
        assertEquals(0f, data.pan + Math.abs(data.roll) + Math.abs(data.tilt), 0f);

        change(prefs.edit().putBoolean("pref_gyroscope", true).putBoolean("pref_gyroscope_invert_x", true));
        assertTrue(paper.settings.invertX);
        assertTrue(listening());
    }

    /**
     * A resume after a pause waits for the render thread to draw a frame, and none is drawn here:
     * a helper thread gives the answer that thread gives after its frame.
     */
    private void resumeEngine() {
        // Reads the libGDX graphics object's private synch lock and resume flag by name.
        Object graphics = paper.getLiveWallpaper().getGraphics();
        Object synch = ReflectionHelpers.getField(graphics, "synch");
        // Polls the flag under the lock; clearing it and calling notifyAll releases onResume's
        // wait, and Thread.yield between polls lets onResume take the lock to set the flag.
        Thread renderThread = new Thread(() -> {
            while (true) {
                synchronized (synch) {
                    if (ReflectionHelpers.<Boolean>getField(graphics, "resume")) {
                        ReflectionHelpers.setField(graphics, "resume", false);
                        synch.notifyAll();
                        return;
                    }
                }
                Thread.yield();
            }
        });
        // A daemon thread cannot keep the JVM alive if the flag is never raised.
        renderThread.setDaemon(true);
        renderThread.start();
        // Must come after the helper starts, because onResume blocks until the flag is cleared.
        engine.onResume();
    }

    @Test
    public void pauseStopsGyroscopeAndResumeHonoursSetting() {
        engine.onPause();
        assertFalse(listening());
        resumeEngine();
        assertTrue(listening());

        engine.onPause();
        // Set on the field directly, without a preference change, so the resume alone must read
        // it.
        paper.settings.useGyroscope = false;
        resumeEngine();
        assertFalse(listening());
    }

    /**
     * Advances the shadow clock before sending, so the provider sees an elapsed time of millis
     * between this event and the last.
     */
    private void rate(float x, float y, long millis) {
        ShadowSystemClock.advanceBy(Duration.ofMillis(millis));
        sensors.sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(gyroscope).setValues(new float[] { x, y, 0 }).build());
    }

    @Test
    public void gyroscopeIntegratesRatesIntoViewOffsets() {
        SensorData data = provider().getSensorData();
        OffCenterView view = new OffCenterView(data);
        view.setViewPort(480, 800);
        // The direction is set before the first update so that the eye recorded below is a
        // baseline for the same direction.
        view.direction.set(1, 0.85f, 1);
        view.update();
        Vector3 eye = new Vector3(view.getPosition());

        // Rates are multiplied by the elapsed time: 0.5 * 0.1 s = 0.05 pan and 1 * 0.1 s = 0.1
        // roll.
        rate(0.5f, 1f, 100);
        assertEquals(0.05f, data.pan, 1e-5f);
        assertEquals(0.1f, data.roll, 1e-5f);
        view.update();
        assertNotEquals(eye, view.getPosition());

        // Rates of 0.02 leave both values unchanged.
        rate(0.02f, -0.02f, 100);
        assertEquals(0.05f, data.pan, 1e-5f);
        assertEquals(0.1f, data.roll, 1e-5f);

        paper.settings.invertX = true;
        paper.settings.invertY = true;
        // With both axes inverted the same rates subtract: 0.05 - 0.05 = 0 and 0.1 - 0.1 = 0.
        rate(0.5f, 1f, 100);
        assertEquals(0f, data.pan, 1e-5f);
        assertEquals(0f, data.roll, 1e-5f);
        paper.settings.invertX = false;
        paper.settings.invertY = false;

        // Unclamped this would add 10 to pan and -30 to roll; the results are held at 0.5 and -2.
        rate(10f, -30f, 1000);
        assertEquals(0.5f, data.pan, 0f);
        assertEquals(-2f, data.roll, 0f);

        // After 2.9 s at rest pan is unchanged; after a further 0.2 s, 3.1 s in all, both values
        // have been scaled by 0.95.
        rate(0f, 0f, 2900);
        assertEquals(0.5f, data.pan, 1e-5f);
        rate(0f, 0f, 200);
        assertEquals(0.5f * 0.95f, data.pan, 1e-5f);
        assertEquals(-2f * 0.95f, data.roll, 1e-5f);
    }
}
