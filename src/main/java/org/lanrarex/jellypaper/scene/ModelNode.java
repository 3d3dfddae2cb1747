/*
 * A scene node that draws a model instance with a material, a mask byte, an extra vector and its
 * own list of per-model textures. addTexture names the textures modelTex0, modelTex1 and so on in
 * insertion order, and it returns the node so calls can be chained.
 */
package org.lanrarex.jellypaper.scene;

import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.math.Vector3;

import java.util.ArrayList;
import java.util.List;

import org.lanrarex.jellypaper.material.Material;
import org.lanrarex.jellypaper.material.TextureAttribute;
import org.lanrarex.jellypaper.textures.Texture;

public class ModelNode extends SceneNode {
    public byte mask;
    public Material material;
    public Vector3 entSkill1 = new Vector3();
    private List<TextureAttribute> modelTextures = new ArrayList<>(0);
    public ModelInstance model;

    public ModelNode(ModelInstance model) {
        this.model = model;
        position = new Vector3();
        scale = new Vector3(1, 1, 1);
    }

    /**
     * Stores the given vectors by reference, so changing them later moves or rescales the node on
     * its next update.
     */
    public ModelNode(ModelInstance model, Vector3 position, Vector3 scale) {
        this.model = model;
        this.position = position;
        this.scale = scale;
    }

    public ModelNode addTexture(Texture texture) {
        modelTextures.add(new TextureAttribute(texture, "modelTex" + modelTextures.size()));
        return this;
    }

    public List<TextureAttribute> getModelTextures() {
        return modelTextures;
    }
}
