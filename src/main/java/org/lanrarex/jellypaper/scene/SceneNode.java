/*
 * Base scene node holding a position, a scale and a radius. update rebuilds worldMat as a
 * translation followed by a scale.
 */
package org.lanrarex.jellypaper.scene;

import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;

public class SceneNode {
    public Vector3 position;
    public Vector3 scale;
    public Matrix4 worldMat = new Matrix4();
    public float radius = 1;

    /**
     * position and scale must be assigned before this call, because the base class leaves both
     * null.
     */
    public void update() {
        worldMat.setToTranslation(position).scale(scale.x, scale.y, scale.z);
    }
}
