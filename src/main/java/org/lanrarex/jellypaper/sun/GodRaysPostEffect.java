/*
 * Draws sun god rays as a full-screen additive pass over the scene that is already rendered.
 * create must run before render or dispose: it builds the post processor for the chosen shader,
 * then gives it the water noise map and then the sun texture. Each render projects the fixed light
 * direction through the view-projection matrix into screen space. It then packs that direction and
 * an aspect correction into shader parameters and runs the processor with additive blending.
 * dispose releases the processor and the sun texture.
 */
package org.lanrarex.jellypaper.sun;

import static com.badlogic.gdx.math.Matrix4.M00;
import static com.badlogic.gdx.math.Matrix4.M01;
import static com.badlogic.gdx.math.Matrix4.M02;
import static com.badlogic.gdx.math.Matrix4.M10;
import static com.badlogic.gdx.math.Matrix4.M11;
import static com.badlogic.gdx.math.Matrix4.M12;
import static com.badlogic.gdx.math.Matrix4.M20;
import static com.badlogic.gdx.math.Matrix4.M21;
import static com.badlogic.gdx.math.Matrix4.M22;
import static com.badlogic.gdx.math.Matrix4.M30;
import static com.badlogic.gdx.math.Matrix4.M31;
import static com.badlogic.gdx.math.Matrix4.M32;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Disposable;

import org.lanrarex.jellypaper.post.PostProcessor;
import org.lanrarex.jellypaper.scene.View;
import org.lanrarex.jellypaper.textures.Texture2D;
import org.lanrarex.jellypaper.water.WatermapGenerator;

public class GodRaysPostEffect implements Disposable {
    protected PostProcessor postProcessor;
    private Texture sunTexture;

    /**
     * Fixed, normalized light direction; render projects a copy of it, so this vector never
     * changes.
     */
    protected Vector3 light = new Vector3(-1, -3, -1).nor();
    /**
     * Scratch vector reused by render, first for the projected light and then for the aspect pair,
     * so no vector is allocated per frame.
     */
    protected Vector3 tmp = new Vector3();
    private WatermapGenerator watermapGenerator;
    private String shaderName;

    public GodRaysPostEffect(WatermapGenerator watermapGenerator) {
        this.watermapGenerator = watermapGenerator;
        shaderName = "godray";
    }

    public GodRaysPostEffect(WatermapGenerator watermapGenerator, String shaderName) {
        this.watermapGenerator = watermapGenerator;
        this.shaderName = shaderName;
    }

    public void create() {
        postProcessor = new PostProcessor(shaderName);
        postProcessor.addTexture(watermapGenerator.getNoiseMap());

        sunTexture = new Texture(Gdx.files.internal("data/sun.etc1"), false);
        // Clamped horizontally and repeating vertically.
        sunTexture.setWrap(Texture.TextureWrap.ClampToEdge, Texture.TextureWrap.Repeat);
        sunTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        postProcessor.addTexture(new Texture2D(sunTexture));
    }

    /**
     * Transforms vec in place as a direction. Only the upper 3x3 entries and the first three of
     * the bottom row are read, so translation and M33 play no part. The result is divided by that
     * row's dot product, like a perspective divide.
     */
    void mulNormal(Matrix4 mat, Vector3 vec) {
        float invW = 1f / (vec.x * mat.val[M30] + vec.y * mat.val[M31] + vec.z * mat.val[M32]);
        float x = (vec.x * mat.val[M00] + vec.y * mat.val[M01] + vec.z * mat.val[M02]) * invW;
        float y = (vec.x * mat.val[M10] + vec.y * mat.val[M11] + vec.z * mat.val[M12]) * invW;
        float z = (vec.x * mat.val[M20] + vec.y * mat.val[M21] + vec.z * mat.val[M22]) * invW;
        vec.x = x;
        vec.y = y;
        vec.z = z;
    }

    public void render(View view) {
        Gdx.gl.glDisable(GL20.GL_DEPTH_TEST);
        Gdx.gl.glEnable(GL20.GL_BLEND);
        // With additive blending the pass only brightens what is drawn, and with the depth test
        // off nothing in the scene hides it.
        Gdx.gl.glBlendFunc(GL20.GL_ONE, GL20.GL_ONE);

        postProcessor.setMtlMat(view.getViewProjMat());

        mulNormal(view.getViewProjMat(), tmp.set(light));
        // Maps the projected range -1..1 to 0..1: x = -1 becomes 0, 0 becomes 0.5 and 1 becomes 1.
        tmp.scl(0.5f).add(0.5f);
        postProcessor.setParam(tmp);

        // A landscape aspect of 1.5 gives (1.5, 1); a portrait aspect of 0.5 gives (1, 2).
        tmp.x = view.getAspect();
        tmp.y = 1.0f;

        // Correct aspect for when w < h
        if (tmp.x < 1.0f) {
            tmp.y = 1.0f / tmp.x;
            tmp.x = 1.0f;
        }

        postProcessor.setParam2(tmp);

        postProcessor.process();

        // Leaves blending off and the depth test on, whatever the state was before render.
        Gdx.gl.glDisable(GL20.GL_BLEND);
        Gdx.gl.glEnable(GL20.GL_DEPTH_TEST);
    }

    @Override
    public void dispose() {
        postProcessor.dispose();
        sunTexture.dispose();
    }
}
