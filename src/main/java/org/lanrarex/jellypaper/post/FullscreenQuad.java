/*
 * Builds a static four-vertex mesh once and draws it as a triangle fan with the shader passed to
 * render; the owner must call dispose to free the mesh.
 */
package org.lanrarex.jellypaper.post;

import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.utils.Disposable;

/**
 * One quad covering clip space -1..1, with texture coordinates 0..1, for the post shaders.
 */
public class FullscreenQuad implements Disposable {
    private Mesh mesh;

    public FullscreenQuad() {
        mesh = new Mesh(true, 4, 0,
                new VertexAttribute(VertexAttributes.Usage.Position, 2, "a_position"),
                new VertexAttribute(VertexAttributes.Usage.TextureCoordinates, 2, "a_texCoord0"));
        // Interleaved x, y, u, v per corner, counter-clockwise from bottom-left: (-1,-1) gets
        // texture (0,0) and (1,1) gets (1,1), so screen and texture axes line up.
        mesh.setVertices(new float[] { -1, -1, 0, 0, 1, -1, 1, 0, 1, 1, 1, 1, -1, 1, 0, 1 });
    }

    public void render(ShaderProgram shader) {
        mesh.render(shader, GL20.GL_TRIANGLE_FAN);
    }

    @Override
    public void dispose() {
        mesh.dispose();
    }
}
