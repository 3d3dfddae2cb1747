/*
 * Theme with black fog and an added glow pass. It runs the parent's setup, then swaps in a glowing
 * jellyfish material and a blue-tinted BlackGodRay. begin sends scene drawing into the glow
 * framebuffer, and end renders the glow result from it.
 */
package org.lanrarex.jellypaper.themes;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Vector3;

import org.lanrarex.jellypaper.ShaderRegistry;
import org.lanrarex.jellypaper.materials.JellyfishGlowMaterial;
import org.lanrarex.jellypaper.post.GlowPostProcess;
import org.lanrarex.jellypaper.sun.BlackGodRay;

public class GlowTheme extends DefaultTheme {
    private GlowPostProcess glowPostProcess;

    public GlowTheme() {
        super(new Color(0.f, 0.f, 0.f, 1.f), "data/light.etc1");
    }

    @Override
    public void create(ShaderRegistry shaderRegistry) {
        super.create(shaderRegistry);

        jellyfishMaterial = new JellyfishGlowMaterial(shaderRegistry);

        // Sized to the screen at creation; resize rebuilds it when the size changes.
        glowPostProcess = new GlowPostProcess(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        godRaysPostEffect = new BlackGodRay(watermapGenerator, new Vector3(0.05f, 0.6f, 0.8f));
        godRaysPostEffect.create();
    }

    @Override
    public void dispose() {
        super.dispose();
        glowPostProcess.dispose();
    }

    @Override
    public void begin() {
        // Clears the screen to transparent black before drawing moves into the glow framebuffer.
        Gdx.gl.glClearColor(0.f, 0.f, 0.f, 0.f);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);

        glowPostProcess.getFrameBuffer().begin();
    }

    @Override
    public void end() {
        glowPostProcess.getFrameBuffer().end();

        glowPostProcess.render();
    }

    @Override
    public void resize(int width, int height) {
        // When the size is unchanged, the existing glow buffers are kept.
        if (width != glowPostProcess.getWidth() || height != glowPostProcess.getHeight()) {
            Gdx.app.log("GlowTheme", "resize");

            glowPostProcess.dispose();
            glowPostProcess = new GlowPostProcess(width, height);
        }
    }
}
