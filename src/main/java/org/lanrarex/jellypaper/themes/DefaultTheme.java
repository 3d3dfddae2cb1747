/*
 * Holds the materials, water map generator and god-ray effect that make up one look of the scene.
 * create must run before any other method. It loads the shade texture and starts the generator,
 * then builds the water, jellyfish, plankton and cube materials and the god-ray pass on the
 * generator's maps. update advances a shared clock each frame and feeds it to the generator and
 * the materials. begin, end and resize do nothing here, and subclasses override them. dispose
 * releases everything in a fixed order.
 */
package org.lanrarex.jellypaper.themes;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;

import org.lanrarex.jellypaper.GlError;
import org.lanrarex.jellypaper.ShaderRegistry;
import org.lanrarex.jellypaper.material.Material;
import org.lanrarex.jellypaper.materials.JellyfishMaterial;
import org.lanrarex.jellypaper.materials.PlanktonMaterial;
import org.lanrarex.jellypaper.sun.GodRaysPostEffect;
import org.lanrarex.jellypaper.textures.Texture2D;
import org.lanrarex.jellypaper.water.WatermapGenerator;

public class DefaultTheme {
    protected WatermapGenerator watermapGenerator;

    protected Material waterMaterial;
    protected Material jellyfishMaterial;
    protected Material planktonMaterial;
    protected Material cubeMaterial;

    protected GodRaysPostEffect godRaysPostEffect;
    protected Color fogColor;

    protected Texture shadeTexture;
    protected String shadeName;

    /**
     * Scene clock kept as a double; the materials only get float casts of it or values wrapped
     * into one unit.
     */
    private double time;

    /**
     * fogColor keeps the passed Color object, and create hands that same object to the water and
     * cube materials, so later changes to it reach them.
     */
    public DefaultTheme(Color fogColor, String shadeName) {
        this.fogColor = fogColor;
        this.shadeName = shadeName;
    }

    public DefaultTheme() {
        fogColor = new Color(0.1f, 0.21f, 0.33f, 1.f);
        shadeName = "data/light.etc1";
    }

    public void create(ShaderRegistry shaderRegistry) {
        GlError.testInitError();
        Gdx.app.log("DefaultTheme", "create");

        shadeTexture = new Texture(Gdx.files.internal(shadeName), false);
        GlError.testInitError();
        shadeTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        GlError.testInitError();
        Texture2D shadeTexture2D = new Texture2D(shadeTexture);
        GlError.testInitError();

        watermapGenerator = new WatermapGenerator();
        watermapGenerator.create();
        GlError.testInitError();

        ShaderProgram waterShader = shaderRegistry.loadShader("water");
        GlError.testInitError();
        waterMaterial = new Material(waterShader);
        waterMaterial.addMtlTexture(watermapGenerator.getNormalMap());
        waterMaterial.fogColor = fogColor;
        waterMaterial.addMtlTexture(shadeTexture2D);
        GlError.testInitError();

        jellyfishMaterial = new JellyfishMaterial(shaderRegistry);
        GlError.testInitError();
        planktonMaterial = new PlanktonMaterial(shaderRegistry, watermapGenerator);
        GlError.testInitError();

        ShaderProgram cubeShader = shaderRegistry.loadShader("cube");
        cubeMaterial = new Material(cubeShader);
        cubeMaterial.fogColor = fogColor;
        GlError.testInitError();

        godRaysPostEffect = new GodRaysPostEffect(watermapGenerator);
        godRaysPostEffect.create();

        GlError.testInitError();
    }

    public void update(double delta) {
        // Advances 5 units per 60 units of delta; a delta of 60 adds 5.
        time += 5.0 * delta / 60.;

        watermapGenerator.update(delta);

        waterMaterial.time = (float) time;
        jellyfishMaterial.time = (float) time;

        // The % 1 keeps these offsets within one unit however large time grows. At time 10 the
        // four values are 0.01, 0.001, -0.25 and 0.1.
        waterMaterial.vecSkill1.x = (float) (time * .001 % 1.);
        waterMaterial.vecSkill1.y = (float) (time * .0001 % 1.);
        waterMaterial.vecSkill2.x = -(float) (time * .5 * .05 % 1.);
        waterMaterial.vecSkill2.y = (float) (time * .2f * .05 % 1.);
    }

    public Material getJellyfishMaterial() {
        return jellyfishMaterial;
    }

    public Material getPlanktonMaterial() {
        return planktonMaterial;
    }

    public Material getCubeMaterial() {
        return cubeMaterial;
    }

    public Material getWaterMaterial() {
        return waterMaterial;
    }

    public Color getFogColor() {
        return fogColor;
    }

    public GodRaysPostEffect getGodRaysPostEffect() {
        return godRaysPostEffect;
    }

    /**
     * The water generator is disposed last, after the materials and god-ray effect that were given
     * its maps.
     */
    public void dispose() {
        Gdx.app.log("DefaultTheme", "dispose");

        shadeTexture.dispose();
        jellyfishMaterial.dispose();
        planktonMaterial.dispose();
        cubeMaterial.dispose();
        waterMaterial.dispose();
        godRaysPostEffect.dispose();

        watermapGenerator.dispose();
    }

    public void begin() {
        // implement in subclass
    }

    public void end() {
        // implement in subclass
    }

    public void resize(int width, int height) {

    }
}
