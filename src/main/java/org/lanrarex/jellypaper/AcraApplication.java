/*
 * Application subclass whose startup only runs the platform's default onCreate.
 */
package org.lanrarex.jellypaper;

import android.app.Application;

/**
 *
 * Acra infrastructure.
 *
 */
public class AcraApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
