package org.lanrarex.jellypaper;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;

/**
 *
 * used for glError handling. testInitError always checks, testError only
 * checks once activateDetailedOnError has seen an error.
 *
 */
public class GlError {
    private static boolean detailed = false;

    /**
     * Does nothing, not even read the error flag, until activateDetailedOnError has seen an error.
     * After that, any error throws.
     */
    public static void testError() {

        if (!detailed) {
            return;
        }

        int error = Gdx.gl.glGetError();
        if (error != GL20.GL_NO_ERROR) {
            Gdx.app.log("GlError", ": glError " + error);
            throw new RuntimeException(": glError " + error);
        }

    }

    public static void testInitError() {
        int error = Gdx.gl.glGetError();
        if (error != GL20.GL_NO_ERROR) {
            Gdx.app.log("GlError", ": glError " + error);
            throw new RuntimeException(": glError " + error);
        }
    }

    /**
     * Reading glGetError clears the flag it returns. Once set, detailed is never reset.
     */
    public static void activateDetailedOnError() {
        int error = Gdx.gl.glGetError();
        if (error != GL20.GL_NO_ERROR) {
            detailed = true;
        }
    }
}
