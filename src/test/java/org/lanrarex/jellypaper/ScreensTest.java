/*
 * Robolectric tests of the About and Settings screens and of the water-colour picker dialog. The
 * settings screen is opened with setupActivity; the colour preference is clicked at its position
 * in the root adapter, found by indexOf, and the dialog's picker is found by walking the dialog's
 * view tree. drag feeds the picker synthetic touch events, and the stored preference is checked
 * after Cancel and after OK.
 */
package org.lanrarex.jellypaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.lanrarex.jellypaper.dialogs.ColorDialogPreference;
import org.lanrarex.jellypaper.dialogs.views.ColorPickerView;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Test
    public void aboutListsCreditsAndChangelog() {
        AboutActivity about = Robolectric.setupActivity(AboutActivity.class);
        ListView credits = about.findViewById(R.id.creditList);
        ListView changes = about.findViewById(R.id.changeList);
        // Each list shows one row per entry of its string array.
        assertEquals(about.getResources().getStringArray(R.array.about_credits).length, credits.getAdapter().getCount());
        assertEquals(about.getResources().getStringArray(R.array.about_changelog).length, changes.getAdapter().getCount());
        assertTrue(credits.getAdapter().getCount() > 0 && changes.getAdapter().getCount() > 0);
    }

    @Test
    public void settingsShowPreferencesAndSixThemes() {
        SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
        for (String key : new String[] { "pref_numPlankton", "pref_numJellyfish", "pref_drawSunRays", "pref_showfps",
                "pref_gyroscope", "pref_gyroscope_invert_x", "pref_gyroscope_invert_y", "pref_watercolor" }) {
            assertTrue(key, settings.findPreference(key) != null);
        }
        ListPreference theme = (ListPreference) settings.findPreference("pref_theme");
        // The stored values are the strings "0" to "5", and six labels go with them.
        assertEquals(Arrays.asList("0", "1", "2", "3", "4", "5"), Arrays.asList(theme.getEntryValues()));
        assertEquals(6, theme.getEntries().length);
    }

    private ColorPickerView openColorDialog(SettingsActivity settings) {
        ColorDialogPreference pref = (ColorDialogPreference) settings.findPreference("pref_watercolor");
        // onItemClick takes the preference's position in the root adapter; the other arguments are
        // passed as null and 0.
        settings.getPreferenceScreen().onItemClick(null, null, indexOf(settings, pref), 0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        return findPicker(dialog.getWindow().getDecorView());
    }

    /**
     * Matches by identity and fails the test when the preference is not listed.
     */
    private static int indexOf(SettingsActivity settings, ColorDialogPreference pref) {
        android.widget.ListAdapter adapter = settings.getPreferenceScreen().getRootAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) == pref) {
                return i;
            }
        }
        throw new AssertionError("pref_watercolor not listed");
    }

    /**
     * Depth-first, in child order; returns the first picker found, or null when there is none.
     */
    private static ColorPickerView findPicker(android.view.View view) {
        if (view instanceof ColorPickerView) {
            return (ColorPickerView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ColorPickerView found = findPicker(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Down, move and up share one timestamp and meta state 0, dragging from (150, 150) to (100,
     * 100) in picker coordinates.
     */
    private static void drag(ColorPickerView picker, float fromX, float fromY, float toX, float toY) {
        long t = SystemClock.uptimeMillis();
        picker.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        picker.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, toX, toY, 0));
        picker.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    @Test
    public void colorPickerPersistsOnOkOnly() {
        SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(settings);

        ColorPickerView picker = openColorDialog(settings);
        drag(picker, 150, 150, 100, 100);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling the main looper runs any work the click posted before the preference is checked.
        shadowOf(Looper.getMainLooper()).idle();
        // Cancel must leave no value stored at all, not even the dragged colour.
        assertFalse(prefs.contains("pref_watercolor"));

        picker = openColorDialog(settings);
        drag(picker, 150, 150, 100, 100);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A missing key reads as 0, which the next assertion rejects.
        int picked = prefs.getInt("pref_watercolor", 0);
        assertNotEquals(0, picked);
        // The OK press must have stored a colour other than pure blue.
        assertNotEquals(android.graphics.Color.BLUE, picked);
    }
}
