/*
 * Renders a glow effect in three fullscreen passes over the scene image held in frameBuffer, which
 * getFrameBuffer exposes. render blurs that image horizontally into a quarter-size buffer, blurs
 * the result vertically into a second quarter-size buffer, and then runs the glow shader with the
 * blurred image and the sharp original as inputs. Each processor reads the colour texture of the
 * stage before it, and this wiring is fixed once in the constructor. For that reason render only
 * gives a useful result after the scene has been drawn into frameBuffer.
 */
package org.lanrarex.jellypaper.post;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Disposable;

import org.lanrarex.jellypaper.GlError;
import org.lanrarex.jellypaper.textures.Texture2D;

public class GlowPostProcess implements Disposable {
    /**
     * Shrink factor for both blur buffers. At 1080x1920 they are 270x480, and integer division
     * drops any remainder.
     */
    private static int downscale = 4;

    /**
     * One full-resolution texel in texture coordinates, for example 1/1080 by 1/1920. The z
     * component stays 0.
     */
    private Vector3 size = new Vector3();
    /**
     * The texel size scaled by downscale, roughly one texel of the blur buffers, for example
     * 4/1080 for width 1080.
     */
    private Vector3 size2 = new Vector3();

    private int width;
    private int height;
    private FrameBuffer frameBuffer;

    private FrameBuffer blurHBuffer;
    private PostProcessor blurHProcessor;
    private FrameBuffer blurVBuffer;
    private PostProcessor blurVProcessor;

    private PostProcessor glowProcessor;

    public GlowPostProcess(int width, int height) {
        this.width = width;
        this.height = height;
        size.set(1f / width, 1f / height, 0);
        size2.set(size).scl(downscale);

        GlError.testInitError();
        // Has a depth attachment (last argument true) so the scene can be depth-tested while it is
        // drawn into it. The two blur buffers are created without one.
        frameBuffer = new FrameBuffer(Pixmap.Format.RGBA8888, width, height, true);

        GlError.testInitError();
        blurHBuffer = new FrameBuffer(Pixmap.Format.RGBA8888, width / downscale, height / downscale, false);
        blurHProcessor = new PostProcessor("blurH", true);
        blurHProcessor.addTexture(new Texture2D(frameBuffer.getColorBufferTexture()));

        GlError.testInitError();
        blurVBuffer = new FrameBuffer(Pixmap.Format.RGBA8888, width / downscale, height / downscale, false);
        blurVProcessor = new PostProcessor("blurV", true);
        blurVProcessor.addTexture(new Texture2D(blurHBuffer.getColorBufferTexture()));

        GlError.testInitError();
        glowProcessor = new PostProcessor("glow");
        glowProcessor.addTexture(new Texture2D(blurVBuffer.getColorBufferTexture()));
        glowProcessor.addTexture(new Texture2D(frameBuffer.getColorBufferTexture()));

        GlError.testInitError();
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public FrameBuffer getFrameBuffer() {
        return frameBuffer;
    }

    @Override
    public void dispose() {
        frameBuffer.dispose();
        blurHProcessor.dispose();
        blurHBuffer.dispose();
        blurVProcessor.dispose();
        blurVBuffer.dispose();
        glowProcessor.dispose();
    }

    public void render() {
        // Depth testing is off for the fullscreen passes and switched back on at the end, so stale
        // depth values cannot discard the quad's fragments.
        Gdx.gl.glDisable(GL20.GL_DEPTH_TEST);
        blurHBuffer.begin();
        Gdx.gl.glClearColor(0, 0, 0, 0);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);
        blurHProcessor.setParam(size);
        blurHProcessor.setParam2(size2);
        blurHProcessor.process();
        blurHBuffer.end();

        blurVBuffer.begin();
        Gdx.gl.glClearColor(0, 0, 0, 0);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);
        blurVProcessor.setParam(size);
        blurVProcessor.setParam2(size2);
        blurVProcessor.process();
        blurVBuffer.end();

        // After blurVBuffer.end() the default framebuffer is bound, so the combined glow is
        // cleared and drawn there.
        Gdx.gl.glClearColor(0, 0, 0, 0);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);
        glowProcessor.process();
        Gdx.gl.glEnable(GL20.GL_DEPTH_TEST);
    }
}
