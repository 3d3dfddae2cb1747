/*
 * Builds the plankton material from the "plankton" shader, the plankton ETC1 texture and the water
 * map generator's noise map, with transparent mode 2.
 */
package org.lanrarex.jellypaper.materials;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;

import org.lanrarex.jellypaper.ShaderRegistry;
import org.lanrarex.jellypaper.material.Material;
import org.lanrarex.jellypaper.textures.Texture2D;
import org.lanrarex.jellypaper.water.WatermapGenerator;

public class PlanktonMaterial extends Material {

    private Texture planktonTexture = new Texture(Gdx.files.internal("data/plankton.etc1"), false);

    public PlanktonMaterial(ShaderRegistry shaderRegistry, WatermapGenerator watermapGenerator) {
        super(shaderRegistry.loadShader("plankton"));
        planktonTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        // Textures are added in this order, the plankton image first and the noise map second.
        addMtlTexture(new Texture2D(planktonTexture));
        addMtlTexture(watermapGenerator.getNoiseMap());
        transparent = 2;
    }

    @Override
    public void dispose() {
        // Only the texture loaded here is released; the noise map taken from the WatermapGenerator
        // is not disposed here.
        planktonTexture.dispose();
    }
}
