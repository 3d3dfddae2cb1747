/*
 * Wraps a ShaderProgram with the GL render state and uniform setup needed to draw a ModelNode. The
 * constructor looks up uniform locations once, and a location of -1 marks a uniform the shader
 * lacks, which is then skipped. render runs begin (blend state, shader.begin, per-view uniforms,
 * material textures), then sets per-model uniforms and model textures, draws each mesh part, and
 * finally calls end. The shared counter numSamplers hands out texture units in order, so material
 * and model textures never share a unit.
 */
package org.lanrarex.jellypaper.material;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g3d.Renderable;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.Pool;

import java.util.ArrayList;
import java.util.List;

import org.lanrarex.jellypaper.scene.ModelNode;
import org.lanrarex.jellypaper.scene.View;
import org.lanrarex.jellypaper.textures.Texture;

public class Material implements Disposable
{
	private List<TextureAttribute> mtlTextures = new ArrayList<TextureAttribute>(0);
	private int numSamplers = 0;
	private ShaderProgram shader;
	private int viewPosLocation;
	private int viewMatLocation;
	private int projMatLocation;
	private int fogColorLocation;
	private int vecSkill1Location;
	private int vecSkill2Location;
	private int entSkill1Location;
	private int timeLocation;
	private int worldMatLocation;
	private int worldViewProjMatLocation;
	private int mtlMatLocation;
	/**
	 * Values 1, 2 and 3 select a blend setup in begin; other values leave the GL state as it is.
	 * Mode 1 is alpha blending with culling and depth writes, mode 2 is additive with culling off
	 * and no depth writes, and mode 3 is one-plus-one blending without depth writes.
	 */
	public int transparent = 0;
	public Matrix4 mtlMat = new Matrix4();
	public Color fogColor = Color.BLACK;
	public Vector3 vecSkill1 = new Vector3();
	public Vector3 vecSkill2 = new Vector3();
	public float time = 0;
	/**
	 * A shared pool of Renderables. obtain clears their references so a reused object carries
	 * nothing from its last use.
	 */
	private static Pool<Renderable> pool = new Pool<Renderable>()
	{
		@Override
		protected Renderable newObject()
		{
			return new Renderable();
		}

		@Override
		public Renderable obtain()
		{
			Renderable renderable = super.obtain();
			renderable.environment = null;
			renderable.material = null;
			renderable.mesh = null;
			renderable.shader = null;
			return renderable;
		}
	};
	/**
	 * Filled by getRenderables in render and emptied in end.
	 */
	private Array<Renderable> renderables = new Array<Renderable>();
	private final Matrix4 tmp = new Matrix4();

	public Material(ShaderProgram shader)
	{
		this.shader = shader;
		viewPosLocation = shader.getUniformLocation("viewPos");
		viewMatLocation = shader.getUniformLocation("viewMat");
		projMatLocation = shader.getUniformLocation("projMat");
		fogColorLocation = shader.getUniformLocation("fogColor");
		vecSkill1Location = shader.getUniformLocation("vecSkill1");
		vecSkill2Location = shader.getUniformLocation("vecSkill2");
		entSkill1Location = shader.getUniformLocation("entSkill1");
		timeLocation = shader.getUniformLocation("time");
		worldMatLocation = shader.getUniformLocation("worldMat");
		worldViewProjMatLocation = shader.getUniformLocation("worldViewProjMat");
		mtlMatLocation = shader.getUniformLocation("mtlMat");
	}

	public void addMtlTexture(final Texture texture)
	{
		// Sampler names follow insertion order: the first texture is mtlTex0, the second mtlTex1.
		mtlTextures.add(new TextureAttribute(texture, "mtlTex" + mtlTextures.size()));
	}

	public void begin(final View view)
	{
		// set render mode
		if (this.transparent == 2)
		{
			Gdx.gl.glEnable(GL20.GL_BLEND);
			Gdx.gl.glDisable(GL20.GL_CULL_FACE);
			Gdx.gl.glFrontFace(GL20.GL_CW);
			Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
			Gdx.gl.glDepthMask(false);
		} else if (this.transparent == 1)
		{
			Gdx.gl.glEnable(GL20.GL_BLEND);
			Gdx.gl.glEnable(GL20.GL_CULL_FACE);
			Gdx.gl.glFrontFace(GL20.GL_CCW);
			Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
			Gdx.gl.glDepthMask(true);
		} else if (this.transparent == 3)
		{
			Gdx.gl.glEnable(GL20.GL_BLEND);
			Gdx.gl.glEnable(GL20.GL_CULL_FACE);
			Gdx.gl.glFrontFace(GL20.GL_CCW);
			Gdx.gl.glBlendFunc(GL20.GL_ONE, GL20.GL_ONE);
			Gdx.gl.glDepthMask(false);
		}

		// The shader must be begun before any setUniform call below.
		shader.begin();
		// Reset so material textures start at unit 0 on every pass.
		this.numSamplers = 0;
		if (this.viewPosLocation > -1)
		{
			shader.setUniformf(this.viewPosLocation, view.getPosition());
		}
		if (this.viewMatLocation > -1)
		{
			shader.setUniformMatrix(this.viewMatLocation, view.getViewMat());
		}
		if (this.projMatLocation > -1)
		{
			shader.setUniformMatrix(this.projMatLocation, view.getProjMat());
		}
		if (this.fogColorLocation > -1)
		{
			shader.setUniformf(this.fogColorLocation, this.fogColor);
		}
		if (this.vecSkill1Location > -1)
		{
			shader.setUniformf(this.vecSkill1Location, this.vecSkill1);
		}
		if (this.vecSkill2Location > -1)
		{
			shader.setUniformf(this.vecSkill2Location, this.vecSkill2);
		}
		if (this.timeLocation > -1)
		{
			shader.setUniformf(this.timeLocation, this.time);
		}

		// bind material textures
		for (int i = 0; i < mtlTextures.size(); i++)
		{
			mtlTextures.get(i).bind(shader, numSamplers);
			numSamplers++;
		}
	}

	@Override
	public void dispose()
	{

	}

	public void end()
	{
		shader.end();
		if (this.transparent == 2)
		{
			Gdx.gl.glDepthMask(true);
			Gdx.gl.glDisable(GL20.GL_BLEND);
		} else if (this.transparent == 1)
		{
			Gdx.gl.glDepthMask(true);
			Gdx.gl.glDisable(GL20.GL_BLEND);
		}
		// Empties the list filled in render so the next call starts empty.
		renderables.clear();
	}

	public ShaderProgram getShader()
	{
		return shader;
	}

	/**
	 * render a model with this material
	 * @param modelNode 
	 * @param view
	 */
	public void render(final ModelNode modelNode, final View view)
	{
		begin(view);

		// update runs before worldMat is read. tmp then becomes view-projection times world, so
		// vertices get the world transform first.
		modelNode.update();

		// world-view-projection matrix
		tmp.set(view.getViewProjMat()).mul(modelNode.worldMat);
		if (this.worldMatLocation > -1)
		{
			shader.setUniformMatrix(this.worldMatLocation, modelNode.worldMat);
		}
		if (this.worldViewProjMatLocation > -1)
		{
			shader.setUniformMatrix(this.worldViewProjMatLocation, tmp);
		}
		if (this.mtlMatLocation > -1)
		{
			shader.setUniformMatrix(this.mtlMatLocation, mtlMat);
		}
		if (this.entSkill1Location > -1)
		{
			shader.setUniformf(this.entSkill1Location, modelNode.entSkill1);
		}
		// Model textures continue after the material textures: with two material textures, the
		// first model texture goes on unit 2.
		for (int i = 0; i < modelNode.getModelTextures().size(); i++)
		{
			modelNode.getModelTextures().get(i).bind(shader, numSamplers);
			numSamplers++;
		}

		// draw all meshes of the model
		modelNode.model.getRenderables(renderables, pool);
		// Each Renderable draws only its own part of the mesh, given by offset and size.
		for (int i = 0; i < renderables.size; i++)
		{
			Renderable renderable = renderables.get(i);
			renderable.mesh.render(shader, renderable.primitiveType, renderable.meshPartOffset, renderable.meshPartSize);
		}

		// Every render is a complete begin/end pair, so state is restored after each model.
		end();
	}
}
