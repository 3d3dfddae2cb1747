/*
 * A plankton particle that drifts along a random unit direction and wanders slightly on each move.
 * It turns straight back toward the viewer once it is more than 300 units away, and it is nudged
 * to stay between heights -600 and -100.
 */
package org.lanrarex.jellypaper.scene;

import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.math.Vector3;

public class PlanktonNode extends ModelNode {
    private Vector3 speed = new Vector3(0, 0, 0);
    public float speedScale = 1;

    public PlanktonNode(ModelInstance model) {
        super(model);
        // Each component is uniform in [-1, 1) before the vector is normalised.
        speed.x = (float) Math.random() * 2 - 1;
        speed.y = (float) Math.random() * 2 - 1;
        speed.z = (float) Math.random() * 2 - 1;
        speed.nor();
    }

    @Override
    public void update() {
        worldMat.setToTranslation(position).scale(scale.x, scale.y, scale.z);
    }

    public void move(float timeStep, Vector3 viewPos) {
        // Speed has unit length, so the step is speedScale * timeStep; for example 1 * 0.5 = 0.5
        // units.
        Vector3.tmp.set(speed).scl(speedScale * timeStep);
        position.add(Vector3.tmp);
        // Beyond 300 units the heading points straight at the viewer, and the random wander is
        // skipped for this step.
        if (position.dst(viewPos) > 300) {
            speed.set(viewPos).sub(position).nor();
        } else {
            Vector3.tmp.x = (float) Math.random() * 2 - 1;
            Vector3.tmp.y = (float) Math.random() * 2 - 1;
            Vector3.tmp.z = (float) Math.random() * 2 - 1;
            // Rotates the heading by one degree about a random axis, which gives a slow wander.
            speed.rotate(Vector3.tmp, 1);
            // Above -100 the heading tilts down, and below -600 it tilts up. Renormalising
            // afterwards keeps the step length set by speedScale.
            if (position.y > -100) {
                speed.y -= 0.1f * timeStep;
                speed.nor();
            }
            if (position.y < -600) {
                speed.y += 0.1f * timeStep;
                speed.nor();
            }
        }
    }
}
