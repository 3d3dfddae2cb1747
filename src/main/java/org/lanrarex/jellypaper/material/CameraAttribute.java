/*
 * A MaterialAttribute whose bind leaves the shader untouched.
 */
package org.lanrarex.jellypaper.material;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;

public class CameraAttribute implements MaterialAttribute
{

	@Override
	public void bind(ShaderProgram shader)
	{

	}
}
