/*
 * Loads GLSL programs by name from the vertex.glsl.opt and fragment.glsl.opt files under
 * shaders/<name>/ and caches each compiled one in a map. loadShader compiles on the first request
 * and returns the cached program afterwards. getShader only looks up, so loadShader must run first
 * for that name. dispose releases every cached program and empties the map.
 */
package org.lanrarex.jellypaper;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.utils.Disposable;

import java.util.HashMap;
import java.util.Map;

public class ShaderRegistry implements Disposable
{
	private Map<String, ShaderProgram> shaders = new HashMap<String, ShaderProgram>();

	@Override
	public void dispose()
	{
		for (ShaderProgram shader : shaders.values())
		{
			shader.dispose();
		}
		// Clearing after disposal means a later loadShader compiles a fresh program instead of
		// handing back a released one.
		shaders.clear();
	}

	public ShaderProgram getShader(String shaderName)
	{
		// A name that was never loaded throws here instead of returning null.
		if (!shaders.containsKey(shaderName))
		{
			throw new RuntimeException("Shader " + shaderName + " wurde nicht geladen.");
		}
		else
		{
			return shaders.get(shaderName);
		}
	}

	public ShaderProgram loadShader(String shaderName)
	{
		ShaderProgram shaderProgram = shaders.get(shaderName);
		if (shaderProgram == null)
		{
			GlError.testError();
			shaderProgram = new ShaderProgram(Gdx.files.internal("shaders/" + shaderName + "/vertex.glsl.opt"), Gdx.files.internal("shaders/" + shaderName + "/fragment.glsl.opt"));
			if (!shaderProgram.isCompiled())
			{
				// A failed program is released and never cached, so a later call compiles it again.
				shaderProgram.dispose();
				throw new RuntimeException("Shader " + shaderName + " konnte nicht compiliert werden. " + shaderProgram.getLog());
			}
			GlError.testError();
			shaders.put(shaderName, shaderProgram);
		}
		return shaderProgram;
	}
}
