/*
 * Runs JellyPaper on libGDX's LWJGL desktop backend, started once for the class. All GL work is
 * posted to the render loop through onRenderThread, which waits on a future and fails as soon as
 * the default uncaught-exception handler records a death on any thread. frame() reduces the screen
 * to mean red, green and blue and a count of pixels off the clear colour, and the tests compare
 * these across sun rays and themes. Other tests build their own ShaderRegistry, SceneRenderer or
 * cube map on the render thread. Settings and jellyPaper are static and shared, so tests that
 * change the theme, sun rays or window size set them back.
 */
package org.lanrarex.jellypaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl.LwjglApplication;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.graphics.g3d.loader.G3dModelLoader;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.BufferUtils;
import com.badlogic.gdx.utils.UBJsonReader;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.lanrarex.jellypaper.desktop.DesktopLauncher;
import org.lanrarex.jellypaper.desktop.RestingGyroscope;
import org.lanrarex.jellypaper.material.Material;
import org.lanrarex.jellypaper.post.GlowPostProcess;
import org.lanrarex.jellypaper.scene.ModelNode;
import org.lanrarex.jellypaper.scene.View;
import org.lanrarex.jellypaper.themes.DefaultTheme;
import org.lanrarex.jellypaper.textures.cubemap.FramebufferCubemap;
import org.robolectric.util.ReflectionHelpers;

/**
 * JellyPaper on libGDX's desktop backend, started as the desktop launcher starts it; frames are read
 * back with glReadPixels. Needs a display (xvfb-run).
 */
public class SceneTest {
    /**
     * The test thread writes these fields while the render thread reads them; JellyPaper holds
     * this same object.
     */
    private static final Settings settings = new Settings();
    private static final RestingGyroscope gyroscope = new RestingGyroscope();
    private static JellyPaper jellyPaper;
    private static LwjglApplication app;
    /**
     * volatile because the uncaught-exception handler writes it on the dying thread while the test
     * thread polls it.
     */
    private static volatile Throwable renderFailure;

    @BeforeClass
    public static void start() {
        // Installed before the app starts, so a failure on the render thread is recorded even
        // during startup.
        Thread.setDefaultUncaughtExceptionHandler((thread, failure) -> renderFailure = failure);
        // Must be set before JellyPaper is built; gyroscopeOffLeavesSensorPaused depends on it.
        settings.useGyroscope = false;
        jellyPaper = new JellyPaper(gyroscope, settings);
        app = DesktopLauncher.start(jellyPaper, false);
        // Returns only after the render loop has run three posted jobs, so the app has been
        // created before any test.
        frames(3);
    }

    @AfterClass
    public static void stop() {
        app.exit();
    }

    /** Runs the job on the render thread between two frames; fails at once when that thread dies. */
    private static <T> T onRenderThread(Callable<T> job) {
        CompletableFuture<T> result = new CompletableFuture<>();
        app.postRunnable(() -> {
            try {
                // Any Throwable from the job, assertion errors included, goes into the future, so
                // it is rethrown on the test thread.
                result.complete(job.call());
            } catch (Throwable failure) {
                result.completeExceptionally(failure);
            }
        });
        // Waiting in 100 ms slices lets a render-thread death be seen within 100 ms instead of at
        // the two-minute deadline.
        long deadline = System.currentTimeMillis() + 120_000;
        while (true) {
            if (renderFailure != null) {
                throw new AssertionError("render thread died", renderFailure);
            }
            try {
                return result.get(100, TimeUnit.MILLISECONDS);
            } catch (TimeoutException waiting) {
                assertTrue("no frame within two minutes", System.currentTimeMillis() < deadline);
            } catch (Exception failure) {
                // An ExecutionException carrying the job's failure is rethrown as an
                // AssertionError.
                throw new AssertionError(failure);
            }
        }
    }

    private static void frames(int count) {
        for (int i = 0; i < count; i++) {
            // An empty job completes only when the loop reaches its posted runnables, so each call
            // waits for one loop iteration.
            onRenderThread(() -> null);
        }
    }

    private static int[] readPixels(int x, int y, int width, int height) {
        // glReadPixels gives four bytes per pixel (RGBA) with the origin at the bottom-left; alpha
        // is dropped below.
        ByteBuffer pixels = BufferUtils.newByteBuffer(width * height * 4);
        Gdx.gl.glReadPixels(x, y, width, height, GL20.GL_RGBA, GL20.GL_UNSIGNED_BYTE, pixels);
        int[] rgb = new int[width * height * 3];
        for (int i = 0; i < width * height; i++) {
            for (int c = 0; c < 3; c++) {
                // The mask turns Java's signed byte into 0..255.
                rgb[i * 3 + c] = pixels.get(i * 4 + c) & 0xff;
            }
        }
        return rgb;
    }

    /** The frame after a few more, as mean red, green and blue, and how many pixels differ from the clear colour. */
    private static float[] frame() {
        // Three loop iterations first, so that changes made on the test thread reach a drawn
        // frame.
        frames(3);
        return onRenderThread(() -> {
            int[] rgb = readPixels(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
            float[] result = new float[4];
            // A pixel counts as different when any channel is more than 2 away from this clear
            // colour.
            int[] clear = { 26, 54, 84 };
            for (int i = 0; i < rgb.length; i += 3) {
                boolean differs = false;
                for (int c = 0; c < 3; c++) {
                    // Adding value * 3 / rgb.length is value / pixelCount per pixel, so each
                    // channel ends as its mean; at 360x640 each pixel adds value / 230400.
                    result[c] += rgb[i + c] * 3f / rgb.length;
                    differs |= Math.abs(rgb[i + c] - clear[c]) > 2;
                }
                result[3] += differs ? 1 : 0;
            }
            return result;
        });
    }

    private static float distance(float[] a, float[] b) {
        // Sum of absolute differences of the three mean channels; the differing-pixel count is not
        // compared.
        return Math.abs(a[0] - b[0]) + Math.abs(a[1] - b[1]) + Math.abs(a[2] - b[2]);
    }

    private static void useTheme(int theme) {
        settings.theme = theme;
        // Called from the test thread, with no preference change involved.
        jellyPaper.settingsChanged();
    }

    @Test
    public void sceneRendersAndSunRaysAddLight() {
        useTheme(0);
        float[] withRays = frame();
        // More than 1000 pixels off the clear colour shows the scene drew something.
        assertTrue(withRays[3] > 1000);

        settings.drawSunRays = false;
        float[] withoutRays = frame();
        settings.drawSunRays = true;
        // Sun rays must raise the sum of the three means by more than 10.
        assertTrue(withRays[0] + withRays[1] + withRays[2] > withoutRays[0] + withoutRays[1] + withoutRays[2] + 10);
    }

    @Test
    public void themesSwitchAtRunTimeAndGlowFollowsResize() {
        useTheme(0);
        float[] defaultFrame = frame();
        for (int theme = 1; theme <= 5; theme++) {
            useTheme(theme);
            float[] themed = frame();
            assertTrue("theme " + theme, distance(themed, defaultFrame) > 10);
            // GlError's private static detailed flag must still be false after each theme switch.
            assertFalse("GL error under theme " + theme, ReflectionHelpers.<Boolean>getStaticField(GlError.class, "detailed"));
        }

        useTheme(9);
        frames(3);
        // The defaultTheme field holds whichever theme is current (the glow below is read from it
        // under theme 5); a theme number of 9 leaves exactly a DefaultTheme there.
        assertEquals(DefaultTheme.class, ReflectionHelpers.getField(jellyPaper, "defaultTheme").getClass());

        useTheme(5);
        // The resize runs on the render thread; after three more iterations the glow buffers match
        // 300x500.
        onRenderThread(() -> Gdx.graphics.setDisplayMode(300, 500, false));
        frames(3);
        GlowPostProcess glow = ReflectionHelpers.getField(ReflectionHelpers.getField(jellyPaper, "defaultTheme"), "glowPostProcess");
        assertEquals(300, glow.getWidth());
        assertEquals(500, glow.getHeight());
        // Restores the launcher's 360x640 window and theme 0 for the tests that follow.
        onRenderThread(() -> Gdx.graphics.setDisplayMode(360, 640, false));
        useTheme(0);
        frames(3);
    }

    @Test
    public void shaderRegistryAndGlErrorRefuseFaults() {
        onRenderThread(() -> {
            ShaderRegistry shaders = new ShaderRegistry();
            // loadShader and a later getShader return the same instance; getShader for a name
            // never loaded throws, as does loading a shader file that does not exist.
            assertSame(shaders.loadShader("cube"), shaders.getShader("cube"));
            assertThrows(RuntimeException.class, () -> shaders.getShader("water"));
            assertThrows(RuntimeException.class, () -> shaders.loadShader("missing"));
            shaders.dispose();

            // An invalid enum raises a GL error; testInitError throws on it, and the second call
            // passes because the first one consumed the error.
            Gdx.gl.glEnable(-1);
            assertThrows(RuntimeException.class, GlError::testInitError);
            GlError.testInitError();
            return null;
        });
    }

    @Test
    public void gyroscopeOffLeavesSensorPaused() {
        assertFalse(gyroscope.reading);
    }

    @Test
    public void cubeMapHoldsTheNodeOnItsFace() {
        int[][] faces = onRenderThread(() -> {
            ShaderRegistry shaders = new ShaderRegistry();
            Material red = new Material(shaders.loadShader("cube"));
            red.fogColor = Color.RED;
            Model cube = new G3dModelLoader(new UBJsonReader()).loadModel(Gdx.files.internal("data/cube.g3db"));
            ModelNode node = new ModelNode(new ModelInstance(cube));
            // Five units along +x from the origin, where the cube map is rendered, so the node
            // lies on face 0 (positive X in GL face order).
            node.position.set(5, 0, 0);
            node.material = red;
            SceneRenderer scene = new SceneRenderer();
            scene.addModelNode(node);
            FramebufferCubemap cubemap = new FramebufferCubemap(32, true);
            // The handles are read before dispose so the deletion of both GL objects can be
            // checked afterwards.
            int framebuffer = ReflectionHelpers.getField(cubemap, "framebufferHandle");
            int depthbuffer = ReflectionHelpers.getField(cubemap, "depthbufferHandle");

            new CubeMapRenderer(scene).renderCubeMapAt(new Vector3(), cubemap, null);
            int[][] centres = new int[2][];
            for (int face = 0; face < 2; face++) {
                cubemap.begin(face);
                // The centre pixel of the 32x32 face.
                centres[face] = readPixels(16, 16, 1, 1);
                cubemap.end();
            }
            cubemap.dispose();
            assertFalse(Gdx.gl20.glIsFramebuffer(framebuffer));
            assertFalse(Gdx.gl20.glIsRenderbuffer(depthbuffer));
            cube.dispose();
            shaders.dispose();
            return centres;
        });
        // Face 0 shows pure red, the material's fog colour, and face 1 (negative X) shows nothing
        // but black.
        assertEquals(255, faces[0][0]);
        assertEquals(0, faces[0][1] + faces[0][2]);
        assertEquals(0, faces[1][0] + faces[1][1] + faces[1][2]);
    }

    @Test
    public void transparentModelsDrawFarthestFromTheEyeFirst() {
        List<Float> drawn = onRenderThread(() -> {
            List<Float> order = new ArrayList<>();
            ShaderRegistry shaders = new ShaderRegistry();
            // Records each node's z instead of drawing, so the list gives the order of render
            // calls.
            Material recording = new Material(shaders.loadShader("cube")) {
                @Override
                public void render(ModelNode modelNode, View view) {
                    order.add(modelNode.position.z);
                }
            };
            OffCenterView view = new OffCenterView(new SensorData());
            view.direction.set(0, 0, 1);
            view.setViewPort(100, 100);
            view.update();
            SceneRenderer scene = new SceneRenderer();
            // From the eye at (0, 0, -20) the nodes lie at z = 10, 40, 70 in distance order; from
            // any other point, such as (-100, 0, -100), they need not.
            float[][] positions = { { -40, 40 }, { 0, 70 }, { 40, 10 } };
            for (float[] xz : positions) {
                // No model instance is needed, since the recording material never draws.
                ModelNode node = new ModelNode(null);
                node.position.set(xz[0], 0, xz[1]);
                node.radius = 100;
                node.material = recording;
                scene.addTransparentModelNode(node);
            }
            scene.render(view);
            shaders.dispose();
            return order;
        });
        // Farthest first: 70, then 40, then 10.
        assertEquals(List.of(70f, 40f, 10f), drawn);
    }
}
