/*
 * Renders the scene six times from one point, once into each face of a cube-map framebuffer. A
 * single 90-degree square camera, wrapped in a WrappedView, is re-aimed for each face from the
 * parallel directions and up arrays and passed to the shared SceneRenderer, with the caller's
 * material set on the view. Clear color and clip planes persist between calls, so set them before
 * renderCubeMapAt.
 */
package org.lanrarex.jellypaper;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.badlogic.gdx.math.Vector3;

import org.lanrarex.jellypaper.material.Material;
import org.lanrarex.jellypaper.scene.WrappedView;
import org.lanrarex.jellypaper.textures.cubemap.FramebufferCubemap;

/**
 *
 * Renders scene to a cube map
 *
 */
public class CubeMapRenderer {
    private SceneRenderer sceneRenderer;
    private WrappedView view;
    private PerspectiveCamera camera;
    private Color clearColor = Color.BLACK;

    /**
     * Entry i is the look direction for face i, in the order +X, -X, +Y, -Y, +Z, -Z; it must stay
     * paired with up[i].
     */
    public Vector3[] directions = { new Vector3(1,0,0), new Vector3(-1,0,0), new Vector3(0,1,0),
            new Vector3(0,-1,0), new Vector3(0,0,1), new Vector3(0,0,-1) };

    public Vector3[] up = { new Vector3(0,-1,0), new Vector3(0,-1,0), new Vector3(0,0,1),
            new Vector3(0,0,-1), new Vector3(0,-1,0), new Vector3(0,-1,0) };

    public CubeMapRenderer (SceneRenderer sceneRenderer) {
        this.sceneRenderer = sceneRenderer;
        // A 90-degree field of view over a 1 by 1 viewport lets the six face frusta meet edge to
        // edge.
        camera = new PerspectiveCamera(90, 1, 1);
        camera.far = 10.f;
        camera.near = 1.1f;
        view = new WrappedView(camera);
    }

    private void renderFace(Vector3 pos, FramebufferCubemap fbo,
                            Material mat, int side) {
        view.material = mat;

        camera.direction.set(directions[side]);
        camera.up.set(up[side]);
        camera.position.set(pos);
        camera.update();

        fbo.begin(side);
        // Alpha is forced to 0 whatever the alpha of clearColor.
        Gdx.gl.glClearColor(clearColor.r, clearColor.g, clearColor.b, 0.0f);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);
        Gdx.gl.glEnable(GL20.GL_DEPTH_TEST);

        Gdx.gl.glEnable(GL20.GL_CULL_FACE);
        sceneRenderer.render(view);

        fbo.end();
    }

    public void renderCubeMapAt(Vector3 pos, FramebufferCubemap fbo,
                                Material mat) {
        // Index i picks both the camera orientation and the framebuffer side, so 0 to 5 must match
        // the framebuffer's side numbering.
        for (int i = 0; i < 6; i++) {
            renderFace(pos, fbo, mat, i);
        }
    }

    public void setClearColor (Color clearColor) {
        this.clearColor = clearColor;
    }

    /**
     * Takes effect at the camera.update inside the next renderFace.
     */
    public void setClipPlane (float near, float far) {
        camera.far = far;
        camera.near = near;
    }
}
