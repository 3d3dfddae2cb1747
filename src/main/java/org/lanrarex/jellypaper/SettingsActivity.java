/*
 * Settings screen that, once the base activity is set up, builds its preference list from the
 * preferences XML resource.
 */
package org.lanrarex.jellypaper;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 *
 * Shows the wallpaper's preferences.
 *
 */
public class SettingsActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }
}
