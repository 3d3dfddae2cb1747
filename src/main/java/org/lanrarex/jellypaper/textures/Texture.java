/*
 * Anything that can bind itself to a numbered texture unit.
 */
package org.lanrarex.jellypaper.textures;

public interface Texture {
    void bind(int unit);
}
