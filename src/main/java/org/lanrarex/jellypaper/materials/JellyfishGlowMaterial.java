/*
 * Builds the material for the glowing jellyfish: it loads the "jellyGlow" shader and the jellyfish
 * ETC1 texture with linear filtering and repeat wrapping, then attaches the texture and sets
 * transparent mode 3 and the vecSkill1 triple on the Material base. GlError.testInitError runs
 * after each GL step, so a failure is reported close to the step that caused it.
 */
package org.lanrarex.jellypaper.materials;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;

import org.lanrarex.jellypaper.GlError;
import org.lanrarex.jellypaper.ShaderRegistry;
import org.lanrarex.jellypaper.material.Material;
import org.lanrarex.jellypaper.textures.Texture2D;

public class JellyfishGlowMaterial extends Material {
    private Texture jellyfishTexture;

    public JellyfishGlowMaterial(ShaderRegistry shaderRegistry) {
        super(shaderRegistry.loadShader("jellyGlow"));
        GlError.testInitError();
        jellyfishTexture = new Texture(Gdx.files.internal("data/jellyfish.etc1"), false);
        GlError.testInitError();
        jellyfishTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        jellyfishTexture.setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.Repeat);
        GlError.testInitError();
        addMtlTexture(new Texture2D(jellyfishTexture));
        GlError.testInitError();
        transparent = 3;
        vecSkill1.set(0, 0.6f, 0.9f);
    }

    @Override
    public void dispose() {
        // Releases only the texture this material loaded itself.
        jellyfishTexture.dispose();
    }
}
