/*
 * Wraps a GL cube-map texture with linear filtering and edge clamping. Its six square faces come
 * either from six pixmaps or from one blank pixmap of a given size. The texture is left unbound
 * after creation. bind attaches it to a numbered unit for drawing, and dispose deletes it and
 * zeroes the handle.
 */
package org.lanrarex.jellypaper.textures.cubemap;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.utils.BufferUtils;
import com.badlogic.gdx.utils.Disposable;

import java.nio.Buffer;
import java.nio.IntBuffer;

import org.lanrarex.jellypaper.textures.Texture;

public class Cubemap implements Disposable, Texture {
	/**
	 * One-slot scratch buffer that every instance shares for generating and deleting texture
	 * names.
	 */
	private static final IntBuffer buffer = BufferUtils.newIntBuffer(1);
	private int cubemapTextureHandle;
	private int size;

	public Cubemap(int faceSize) {
		Pixmap[] faces = createDummyPixmap(faceSize);
		create(faces);
		// All six entries are the same pixmap, so one dispose frees it.
		faces[0].dispose();
	}

	public Cubemap(Pixmap[] faces) {
		create(faces);
	}

	private void create(Pixmap[] faces) {
		cubemapTextureHandle = createGLHandle();
		// Binding on unit 0 makes the parameter and upload calls below act on this new texture.
		bind(0);
		setFilter();

		// The face size is taken from the first face's width.
		size = faces[0].getWidth();

		for (int i = 0; i < 6; i++) {
			// The targets are consecutive GL constants, so i = 0..5 fills +X, -X, +Y, -Y, +Z, -Z
			// in turn; faces must hold at least six pixmaps.
			uploadImageData(faces[i], GL20.GL_TEXTURE_CUBE_MAP_POSITIVE_X + i);
		}

		Gdx.gl.glBindTexture(GL20.GL_TEXTURE_CUBE_MAP, 0);
	}

	private static Pixmap[] createDummyPixmap(int faceSize) {
		final Pixmap px = new Pixmap(faceSize, faceSize, Pixmap.Format.RGBA8888);
		return new Pixmap[] {px, px, px, px, px, px};
	}

	public static int createGLHandle() {
		((Buffer) buffer).position(0);
		((Buffer) buffer).limit(buffer.capacity());
		Gdx.gl.glGenTextures(1, buffer);
		return buffer.get(0);
	}

	private void setFilter() {
		Gdx.gl.glTexParameterf(GL20.GL_TEXTURE_CUBE_MAP, GL20.GL_TEXTURE_MIN_FILTER, GL20.GL_LINEAR);
		Gdx.gl.glTexParameterf(GL20.GL_TEXTURE_CUBE_MAP, GL20.GL_TEXTURE_MAG_FILTER, GL20.GL_LINEAR);
		Gdx.gl.glTexParameterf(GL20.GL_TEXTURE_CUBE_MAP, GL20.GL_TEXTURE_WRAP_S, GL20.GL_CLAMP_TO_EDGE);
		Gdx.gl.glTexParameterf(GL20.GL_TEXTURE_CUBE_MAP, GL20.GL_TEXTURE_WRAP_T, GL20.GL_CLAMP_TO_EDGE);
	}

	private void uploadImageData(Pixmap pixmap, int target) {
		Gdx.gl20.glTexImage2D(target, 0, pixmap.getGLInternalFormat(), pixmap.getWidth(), pixmap.getHeight(), 0,
				pixmap.getGLFormat(), pixmap.getGLType(), pixmap.getPixels());
	}

	@Override
	public void bind(int unit) {
		Gdx.gl.glActiveTexture(GL20.GL_TEXTURE0 + unit);
		Gdx.gl.glBindTexture(GL20.GL_TEXTURE_CUBE_MAP, cubemapTextureHandle);
	}

	@Override
	public void dispose() {
		buffer.put(0, cubemapTextureHandle);
		Gdx.gl.glDeleteTextures(1, buffer);
		cubemapTextureHandle = 0;
	}

	public int getCubemapTextureHandle() {
		return cubemapTextureHandle;
	}

	public int getSize() {
		return size;
	}

	/**
	 * Acts on whichever cube map is bound at the time, so bind first.
	 */
	public void setFilter(TextureFilter minFilter, TextureFilter magFilter) {
		Gdx.gl.glTexParameterf(GL20.GL_TEXTURE_CUBE_MAP, GL20.GL_TEXTURE_MIN_FILTER, minFilter.getGLEnum());
		Gdx.gl.glTexParameterf(GL20.GL_TEXTURE_CUBE_MAP, GL20.GL_TEXTURE_MAG_FILTER, magFilter.getGLEnum());
	}
}
