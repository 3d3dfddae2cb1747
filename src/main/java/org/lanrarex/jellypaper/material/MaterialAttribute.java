/*
 * The contract for an object that pushes its state into a ShaderProgram through bind.
 */
package org.lanrarex.jellypaper.material;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;

public interface MaterialAttribute
{
	public void bind(ShaderProgram shader);
}
