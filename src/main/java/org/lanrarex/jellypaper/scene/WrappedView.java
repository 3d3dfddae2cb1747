/*
 * Adapts a libGDX Camera to View by returning the camera's own fields rather than copies. Every
 * matrix and the frustum therefore reflect the camera's most recent update.
 */
package org.lanrarex.jellypaper.scene;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.math.Frustum;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;

import org.lanrarex.jellypaper.material.Material;

public class WrappedView implements View {

    /**
     * Stays null unless a caller assigns it, and getMaterial returns whatever is stored.
     */
    public Material material = null;
    private Camera camera;

    public WrappedView(Camera camera) {
        this.camera = camera;
    }

    @Override
    public float getAspect() {
        // Width divided by height, for example 1080 / 1920 = 0.5625 for a portrait viewport.
        return camera.viewportWidth / camera.viewportHeight;
    }

    @Override
    public byte getMask() {
        // Always 0 for a wrapped camera.
        return 0;
    }

    @Override
    public Material getMaterial() {
        return material;
    }

    @Override
    public Vector3 getPosition() {
        return camera.position;
    }

    @Override
    public Matrix4 getProjMat() {
        return camera.projection;
    }

    @Override
    public Matrix4 getViewMat() {
        return camera.view;
    }

    @Override
    public Matrix4 getViewProjMat() {
        return camera.combined;
    }

    @Override
    public Frustum getFrustum() {
        return camera.frustum;
    }
}
