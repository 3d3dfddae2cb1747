/*
 * Describes a viewpoint to the renderer through its projection, view and combined matrices, its
 * frustum, position and aspect ratio, a mask byte and a material.
 */
package org.lanrarex.jellypaper.scene;

import com.badlogic.gdx.math.Frustum;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;

import org.lanrarex.jellypaper.material.Material;

public interface View {
    float getAspect();

    Frustum getFrustum();

    byte getMask();

    Material getMaterial();

    Vector3 getPosition();

    Matrix4 getProjMat();

    Matrix4 getViewMat();

    Matrix4 getViewProjMat();
}
