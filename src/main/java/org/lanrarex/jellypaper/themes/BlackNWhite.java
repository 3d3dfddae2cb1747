/*
 * Monochrome theme with dark grey fog. Its create builds everything itself and does not call the
 * parent's. It keeps the same shade texture and water generator, but uses the water_black shader,
 * a plain material on the jelly shader tinted grey, and a white BlackGodRay. It fills the same
 * fields as the parent, so the parent's update and dispose work on them unchanged.
 */
package org.lanrarex.jellypaper.themes;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Vector3;

import org.lanrarex.jellypaper.ShaderRegistry;
import org.lanrarex.jellypaper.material.Material;
import org.lanrarex.jellypaper.materials.PlanktonMaterial;
import org.lanrarex.jellypaper.sun.BlackGodRay;
import org.lanrarex.jellypaper.textures.Texture2D;
import org.lanrarex.jellypaper.water.WatermapGenerator;

public class BlackNWhite extends DefaultTheme {
    public BlackNWhite() {
        super(new Color(0.1f, 0.1f, 0.1f, 1), "data/light.etc1");
    }

    @Override
    public void create(ShaderRegistry shaderRegistry) {
        shadeTexture = new Texture(Gdx.files.internal(shadeName), false);
        shadeTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        Texture2D shadeTexture2D = new Texture2D(shadeTexture);

        watermapGenerator = new WatermapGenerator();
        watermapGenerator.create();

        ShaderProgram waterShader = shaderRegistry.loadShader("water_black");
        waterMaterial = new Material(waterShader);
        // The normal map goes in before the shade texture, in the same order as the parent.
        waterMaterial.addMtlTexture(watermapGenerator.getNormalMap());
        waterMaterial.fogColor = fogColor;
        waterMaterial.addMtlTexture(shadeTexture2D);

        ShaderProgram jellyProgram = shaderRegistry.loadShader("jelly");
        jellyfishMaterial = new Material(jellyProgram);
        // A grey of 0.6 on all three channels.
        jellyfishMaterial.vecSkill1.set(0.6f, 0.6f, 0.6f);

        planktonMaterial = new PlanktonMaterial(shaderRegistry, watermapGenerator);

        ShaderProgram cubeShader = shaderRegistry.loadShader("cube");
        cubeMaterial = new Material(cubeShader);
        cubeMaterial.fogColor = fogColor;

        godRaysPostEffect = new BlackGodRay(watermapGenerator, new Vector3(1,1,1));
        godRaysPostEffect.create();
    }
}
