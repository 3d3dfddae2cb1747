/*
 * Runs one fullscreen shader pass built from a shader program in the post folder, a fullscreen
 * quad, three vector parameters, one matrix and an ordered list of input textures. The setters
 * only copy values into fields this object owns. process binds the shader, uploads each of those
 * values the shader declares, binds the textures to consecutive sampler units and draws the quad.
 */
package org.lanrarex.jellypaper.post;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.lanrarex.jellypaper.material.TextureAttribute;
import org.lanrarex.jellypaper.textures.Texture;

public class PostProcessor implements Disposable {
    private List<TextureAttribute> textures = new ArrayList<>();

    private Vector3 param = new Vector3();
    private Vector3 param2 = new Vector3();
    private Vector3 param3 = new Vector3();
    private Matrix4 mtlMat = new Matrix4();

    private ShaderProgram shader;
    private FullscreenQuad quad;

    /**
     * Uses the shared post/vertex.glsl.opt vertex shader. The two-argument form with true loads
     * post/<name>/vertex.glsl.opt instead.
     */
    public PostProcessor(String shaderName) {
        shader = loadShader(shaderName, false);
        quad = new FullscreenQuad();
    }

    public PostProcessor(String shaderName, boolean useVertex) {
        shader = loadShader(shaderName, useVertex);
        quad = new FullscreenQuad();
    }

    private ShaderProgram loadShader(String shaderName, boolean useVertex) {
        String vertexShaderName = "post/vertex.glsl.opt";
        if (useVertex) vertexShaderName = "post/" + shaderName + "/vertex.glsl.opt";
        ShaderProgram shaderProgram = new ShaderProgram(
                Gdx.files.internal(vertexShaderName),
                Gdx.files.internal("post/" + shaderName + "/fragment.glsl.opt")
        );

        // A program that fails to compile is disposed before the exception is thrown, and the
        // exception message carries the shader name and the compile log.
        if (!shaderProgram.isCompiled()) {
            shaderProgram.dispose();
            throw new RuntimeException("Shader " + shaderName + " konnte nicht compiliert werden. " + shaderProgram.getLog());
        }

        return shaderProgram;
    }

    /**
     * Uniform names follow insertion order, so the first texture becomes mtlTex0, the second
     * mtlTex1, and so on.
     */
    public void addTexture(Texture texture) {
        textures.add(new TextureAttribute(texture, "mtlTex" + textures.size()));
    }

    public void process() {
        shader.begin();

        // Each uniform is set only if the shader declares it, so one processor class can serve
        // shaders that use any subset of the parameters.
        if (shader.hasUniform("param"))
            shader.setUniformf("param", param);
        if (shader.hasUniform("param2"))
            shader.setUniformf("param2", param2);
        if (shader.hasUniform("param3"))
            shader.setUniformf("param3", param3);

        if (shader.hasUniform("mtlMat"))
            shader.setUniformMatrix("mtlMat", mtlMat);

        // The loop position is passed as the sampler unit, so the first texture goes to unit 0 and
        // the second to unit 1.
        int sampler = 0;
        for (TextureAttribute texture : textures) {
            texture.bind(shader, sampler);
            sampler++;
        }

        quad.render(shader);
        shader.end();
    }


    /**
     * Sets the param uniform if present.
     *
     * @param param Vector3 zur Übergabe an das Programm
     */
    public void setParam(Vector3 param) {
        // Copies the components, so later changes to the caller's vector do not affect this
        // processor.
        this.param.set(param);
    }

    public void setParam2(Vector3 param2) {
        this.param2.set(param2);
    }

    public void setParam3(Vector3 param3) {
        this.param3.set(param3);
    }

    public void setMtlMat(Matrix4 mtlMat) {
        this.mtlMat.set(mtlMat);
    }

    /**
     * Releases ShaderProgram and the quad vertices
     */
    @Override
    public void dispose() {
        shader.dispose();
        quad.dispose();
    }
}
