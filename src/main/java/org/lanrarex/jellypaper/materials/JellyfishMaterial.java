/*
 * Builds the plain jellyfish material from the "jelly" shader and the same jellyfish ETC1 file,
 * with linear filtering and default wrapping, transparent mode 1 and its own vecSkill1 values.
 */
package org.lanrarex.jellypaper.materials;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;

import org.lanrarex.jellypaper.ShaderRegistry;
import org.lanrarex.jellypaper.material.Material;
import org.lanrarex.jellypaper.textures.Texture2D;

public class JellyfishMaterial extends Material {
    /**
     * Field initializers run after super() returns, so the texture already exists when the
     * constructor body configures it.
     */
    private Texture jellyfishTexture = new Texture(Gdx.files.internal("data/jellyfish.etc1"), false);

    public JellyfishMaterial(ShaderRegistry shaderRegistry) {
        super(shaderRegistry.loadShader("jelly"));
        jellyfishTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        addMtlTexture(new Texture2D(jellyfishTexture));
        transparent = 1;
        vecSkill1.set(0.4f, 0.6f, 0.7f);
    }

    @Override
    public void dispose() {
        jellyfishTexture.dispose();
    }
}
