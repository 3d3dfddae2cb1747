/*
 * Pairs a texture with the name of its sampler uniform. bind looks the name up on each call, and
 * only when the shader declares that sampler does it set the sampler to the given unit and bind
 * the texture there.
 */
package org.lanrarex.jellypaper.material;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;

import org.lanrarex.jellypaper.textures.Texture;

public class TextureAttribute
{
	private Texture texture;
	private String samplerName;

	public TextureAttribute(Texture texture, final String samplerName)
	{
		this.texture = texture;
		this.samplerName = samplerName;
	}

	/**
	 * The unit must differ for each sampler in one pass, which the caller's counter guarantees.
	 */
	public void bind(ShaderProgram shader, int unit)
	{
		int loc = shader.getUniformLocation(samplerName);
		if (loc > -1)
		{
			shader.setUniformi(loc, unit);
			texture.bind(unit);
		}
	}
}
