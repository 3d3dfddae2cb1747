/*
 * A scene node for a light with a colour, a distance value and a position, with unit scale so that
 * update yields a pure translation.
 */
package org.lanrarex.jellypaper.scene;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector3;

public class LightNode extends SceneNode {
    public final Color color;
    public final float distance;

    public LightNode(Color color, float distance, Vector3 position) {
        this.color = color;
        this.distance = distance;
        // The position vector is stored by reference, not copied.
        this.position = position;
        scale = new Vector3(1, 1, 1);
    }
}
