/*
 * Lets the scene be rendered into the faces of a cube map. The constructor builds a blank cube
 * texture and a framebuffer, plus a 16-bit depth renderbuffer of the face size when hasDepth is
 * set. Each face is drawn between begin(face) and end. begin sizes the viewport to the face and
 * attaches that face as the color target. end restores the window viewport and the default
 * framebuffer.
 */
package org.lanrarex.jellypaper.textures.cubemap;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.utils.BufferUtils;

import java.nio.Buffer;
import java.nio.IntBuffer;

public class FramebufferCubemap extends Cubemap {
	private boolean hasDepth;
	private int framebufferHandle;
	private int depthbufferHandle;

	public FramebufferCubemap(int faceSize, boolean hasDepth) {
		super(faceSize);

		this.hasDepth = hasDepth;

		GL20 gl = Gdx.graphics.getGL20();

		final IntBuffer handles = BufferUtils.newIntBuffer(1);

		gl.glGenFramebuffers(1, handles);
		framebufferHandle = handles.get(0);

		if (hasDepth) {
			((Buffer) handles).clear();
			gl.glGenRenderbuffers(1, handles);
			depthbufferHandle = handles.get(0);
		}

		if (hasDepth) {
			gl.glBindRenderbuffer(GL20.GL_RENDERBUFFER, depthbufferHandle);
			gl.glRenderbufferStorage(GL20.GL_RENDERBUFFER, GL20.GL_DEPTH_COMPONENT16, faceSize, faceSize);
		}

		gl.glBindFramebuffer(GL20.GL_FRAMEBUFFER, framebufferHandle);
		if (hasDepth) {
			gl.glFramebufferRenderbuffer(GL20.GL_FRAMEBUFFER, GL20.GL_DEPTH_ATTACHMENT, GL20.GL_RENDERBUFFER, depthbufferHandle);
		}
		// Unbinds both, so drawing goes to the default targets until begin.
		gl.glBindRenderbuffer(GL20.GL_RENDERBUFFER, 0);
		gl.glBindFramebuffer(GL20.GL_FRAMEBUFFER, 0);
	}

	public void begin(int face) {
		GL20 gl = Gdx.graphics.getGL20();
		gl.glViewport(0, 0, getSize(), getSize());
		gl.glBindFramebuffer(GL20.GL_FRAMEBUFFER, framebufferHandle);
		if (hasDepth) {
			gl.glFramebufferRenderbuffer(GL20.GL_FRAMEBUFFER, GL20.GL_DEPTH_ATTACHMENT, GL20.GL_RENDERBUFFER, depthbufferHandle);
		}
		// face 0 to 5 selects +X, -X, +Y, -Y, +Z, -Z.
		gl.glFramebufferTexture2D(GL20.GL_FRAMEBUFFER, GL20.GL_COLOR_ATTACHMENT0, GL20.GL_TEXTURE_CUBE_MAP_POSITIVE_X + face,
				getCubemapTextureHandle(), 0);

		// Each of the three incomplete statuses below throws IllegalStateException with its own
		// message, and the framebuffer stays bound when that happens.
		int result = gl.glCheckFramebufferStatus(GL20.GL_FRAMEBUFFER);

		if (result == GL20.GL_FRAMEBUFFER_INCOMPLETE_ATTACHMENT) {
			throw new IllegalStateException("cubemap frame buffer couldn't be constructed: incomplete attachment");
		}
		if (result == GL20.GL_FRAMEBUFFER_INCOMPLETE_DIMENSIONS) {
			throw new IllegalStateException("cubemap frame buffer couldn't be constructed: incomplete dimensions");
		}
		if (result == GL20.GL_FRAMEBUFFER_INCOMPLETE_MISSING_ATTACHMENT) {
			throw new IllegalStateException("cubemap frame buffer couldn't be constructed: missing attachment");
		}
	}

	@Override
	public void dispose() {
		GL20 gl = Gdx.graphics.getGL20();
		final IntBuffer handles = BufferUtils.newIntBuffer(1);
		handles.put(0, framebufferHandle);
		gl.glDeleteFramebuffers(1, handles);
		if (hasDepth) {
			handles.put(0, depthbufferHandle);
			gl.glDeleteRenderbuffers(1, handles);
		}
		// The cube texture is deleted last, after the framebuffer that drew into it.
		super.dispose();
	}

	public void end() {
		GL20 gl = Gdx.graphics.getGL20();
		gl.glViewport(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		gl.glBindFramebuffer(GL20.GL_FRAMEBUFFER, 0);
	}
}
