package org.lanrarex.jellypaper;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Vector3;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.lanrarex.jellypaper.scene.LightNode;
import org.lanrarex.jellypaper.scene.ModelNode;
import org.lanrarex.jellypaper.scene.View;

/**
 * Draws every opaque model first and then the transparent ones with blending. Both lists are kept
 * in ascending squared distance from the eye, nearest first; transparent ones are drawn farthest
 * first.
 */
public class SceneRenderer
{

	/**
	 * Follows the view's eye from render to render.
	 */
	private Vector3 eye = new Vector3(-100, 0, -100);

	private List<LightNode> lights = new ArrayList<LightNode>();

	// orders models by their squared distance to the eye
	private Comparator<ModelNode> modelComp = new Comparator<ModelNode>()
	{
		@Override
		public int compare(ModelNode lhs, ModelNode rhs)
		{
			float dl1 = lhs.position.dst2(eye);
			float dl2 = rhs.position.dst2(eye);
			return dl1 == dl2 ? 0 : dl1 > dl2 ? 1 : -1;
		}
	};

	private List<ModelNode> models = new ArrayList<ModelNode>();

	private List<ModelNode> transparentModels = new ArrayList<ModelNode>();

	public void addLight(LightNode node)
	{
		lights.add(node);
	}

	public void addModelNode(ModelNode node)
	{
		models.add(node);
		// Sorting on every add keeps the list ordered, at O(n log n) per insertion.
		Collections.sort(models, modelComp);
	}

	public void addTransparentModelNode(ModelNode node)
	{
		transparentModels.add(node);
		Collections.sort(transparentModels, modelComp);
	}

	public void create()
	{
	}

	public List<LightNode> getLights()
	{
		return lights;
	}

	public List<ModelNode> getModels()
	{
		return models;
	}

	public void removeModelNode(ModelNode node)
	{
		models.remove(node);
	}

	public void render(View view)
	{
		GlError.testError();

		Gdx.gl.glEnable(GL20.GL_DEPTH_TEST);

		Gdx.gl.glDepthMask(true);
		for (ModelNode modelNode : getModels())
		{
			// Culls by bounding sphere. A material set on the view replaces each model's own
			// material, but only in this opaque pass.
			if (view.getFrustum().sphereInFrustum(modelNode.position, modelNode.radius))
			{
				if (view.getMaterial() != null)
				{
					view.getMaterial().render(modelNode, view);
				}
				else
				{
					modelNode.material.render(modelNode, view);
				}
			}
		}

		GlError.testError();

		Gdx.gl.glEnable(GL20.GL_BLEND);
		Gdx.gl.glEnable(GL20.GL_CULL_FACE);
		Gdx.gl.glFrontFace(GL20.GL_CCW);
		Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);

		GlError.testError();

		// Sorted again each frame so the order follows the eye and the nodes' current positions.
		eye.set(view.getPosition());
		Collections.sort(transparentModels, modelComp);

		for (int i = transparentModels.size() - 1; i >= 0; i--)
		{
			ModelNode modelNode = transparentModels.get(i);
			if (view.getFrustum().sphereInFrustum(modelNode.position, modelNode.radius))
			{
				modelNode.material.render(modelNode, view);
			}
		}

		GlError.testError();

		Gdx.gl.glDisable(GL20.GL_BLEND);
		Gdx.gl.glDisable(GL20.GL_CULL_FACE);

		// Leaves depth writes on and texture unit 0 active for whatever draws next.
		Gdx.gl.glDepthMask(true);
		Gdx.gl.glActiveTexture(GL20.GL_TEXTURE0);
		GlError.testError();
	}

	public void removeAllTransparentModels()
	{
		transparentModels.clear();
	}

	public void removeModels()
	{
		models.clear();
	}

}
