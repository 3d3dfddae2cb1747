/*
 * Adapts a libGDX texture to the project's Texture interface. bind forwards the unit to the
 * wrapped texture, and setTexture changes which texture later binds use.
 */
package org.lanrarex.jellypaper.textures;

public class Texture2D implements org.lanrarex.jellypaper.textures.Texture {
    private com.badlogic.gdx.graphics.Texture texture;

    public Texture2D(com.badlogic.gdx.graphics.Texture newTexture) {
        texture = newTexture;
    }

    @Override
    public void bind(int unit) {
        texture.bind(unit);
    }

    public void setTexture(com.badlogic.gdx.graphics.Texture newTexture) {
        texture = newTexture;
    }
}
