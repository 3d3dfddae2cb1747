package org.lanrarex.jellypaper.desktop;

import com.badlogic.gdx.backends.lwjgl.LwjglApplication;
import com.badlogic.gdx.backends.lwjgl.LwjglApplicationConfiguration;

import org.lanrarex.jellypaper.JellyPaper;
import org.lanrarex.jellypaper.Settings;

/**
 * Desktop host for the wallpaper, the part that Paper.onCreateApplication plays on Android: runs
 * JellyPaper on libGDX's desktop backend in a window of phone proportions, with the colour bits that
 * Paper asks for and a resting gyroscope stand-in.
 */
public class DesktopLauncher {

    public static void main(String[] args) {
        start(new JellyPaper(new RestingGyroscope(), new Settings()), true);
    }

    public static LwjglApplication start(JellyPaper jellyPaper, boolean forceExit) {
        LwjglApplicationConfiguration cfg = new LwjglApplicationConfiguration();
        cfg.title = "JellyPaper";
        cfg.useGL20 = true;
        cfg.r = 8;
        cfg.g = 8;
        cfg.b = 8;
        cfg.a = 0;
        cfg.width = 360;
        cfg.height = 640;
        cfg.forceExit = forceExit;
        // The wallpaper plays no sound.
        LwjglApplicationConfiguration.disableAudio = true;
        return new LwjglApplication(jellyPaper, cfg);
    }
}
