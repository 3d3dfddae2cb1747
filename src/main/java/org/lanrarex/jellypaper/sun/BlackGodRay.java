/*
 * Variant of the god-ray effect that loads the godray_black shader and, on every render, passes
 * its fixed color as the third shader parameter before the shared drawing steps.
 */
package org.lanrarex.jellypaper.sun;

import com.badlogic.gdx.math.Vector3;

import org.lanrarex.jellypaper.scene.View;
import org.lanrarex.jellypaper.water.WatermapGenerator;

public class BlackGodRay extends GodRaysPostEffect {
    private Vector3 color;

    public BlackGodRay(WatermapGenerator watermapGenerator, Vector3 color) {
        super(watermapGenerator, "godray_black");
        this.color = color;
    }

    @Override
    public void render(View view) {
        postProcessor.setParam3(color);
        super.render(view);
    }
}
