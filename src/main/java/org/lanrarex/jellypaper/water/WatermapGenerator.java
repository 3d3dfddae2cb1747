/*
 * Builds and periodically refreshes two tiling 128x128 water textures on the GPU through a
 * three-pass render chain. create() loads a repeating noise texture and three render targets, then
 * wires each PostProcessor to read the previous pass's output: blend samples the noise texture,
 * perlin reads noiseBuffer and normal reads heightBuffer. update() advances time and reruns the
 * chain on each whole-number step, and the getters expose noiseBuffer and normalBuffer. create()
 * must run before update() or either getter.
 */
package org.lanrarex.jellypaper.water;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL10;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.Texture.TextureWrap;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Disposable;

import org.lanrarex.jellypaper.GlError;
import org.lanrarex.jellypaper.post.PostProcessor;
import org.lanrarex.jellypaper.textures.Texture2D;

public class WatermapGenerator implements Disposable {

	/**
	 * Side length in pixels shared by all three render targets.
	 */
	private static final int TEX_SIZE = 128;
	
	private Texture noiseTexture;
	
	private Texture2D noiseMap;
	private Texture2D normalMap;
	
	private FrameBuffer noiseBuffer;
	private FrameBuffer heightBuffer;
	private FrameBuffer normalBuffer;
	
	private PostProcessor blendProcessor;	
	private PostProcessor normalProcessor;
	private PostProcessor perlinProcessor;
	
	/**
	 * Accumulated time that paces the refreshes and is reset to 0 once it passes 50.
	 */
	private double t = 0;
	
	/**
	 * The x and y of each vector are random offsets, and blendStart.z carries the blend progress
	 * handed to the blend shader.
	 */
	private Vector3 blendStart = new Vector3();
	private Vector3 blendTarget = new Vector3();
	
	public void create(){
		
		
		GlError.testInitError();		
		
		noiseTexture = new Texture(Gdx.files.internal("data/noise.etc1"),false);
		noiseTexture.setWrap(TextureWrap.Repeat,TextureWrap.Repeat);
		noiseTexture.setFilter(TextureFilter.Linear,TextureFilter.Linear);
	
		
		GlError.testInitError();
		
		// Color-only RGB targets, since the false argument requests no depth attachment.
		noiseBuffer = new FrameBuffer(Pixmap.Format.RGB888,TEX_SIZE,TEX_SIZE, false);
		heightBuffer= new FrameBuffer(Pixmap.Format.RGB888,TEX_SIZE,TEX_SIZE, false);
		normalBuffer= new FrameBuffer(Pixmap.Format.RGB888,TEX_SIZE,TEX_SIZE, false);
		
		GlError.testInitError();
		
		// Repeat wrapping lets later passes and callers sample past the edges so the maps tile,
		// and Linear filtering smooths that sampling.
		noiseBuffer.getColorBufferTexture().setWrap(TextureWrap.Repeat,TextureWrap.Repeat);
		noiseBuffer.getColorBufferTexture().setFilter(TextureFilter.Linear,TextureFilter.Linear);
		heightBuffer.getColorBufferTexture().setWrap(TextureWrap.Repeat,TextureWrap.Repeat);
		heightBuffer.getColorBufferTexture().setFilter(TextureFilter.Linear,TextureFilter.Linear);
		normalBuffer.getColorBufferTexture().setWrap(TextureWrap.Repeat,TextureWrap.Repeat);
		normalBuffer.getColorBufferTexture().setFilter(TextureFilter.Linear,TextureFilter.Linear);
		
		GlError.testInitError();
		
		// Wraps the framebuffer's own color texture, so each refresh shows through getNormalMap
		// without creating a new object.
		normalMap = new Texture2D(normalBuffer.getColorBufferTexture());
		
		blendProcessor = new PostProcessor("blend");
		blendProcessor.addTexture(new Texture2D(noiseTexture));
		
		perlinProcessor = new PostProcessor("perlin");
		// Feeding each pass the previous target's texture is what chains the three passes
		// together.
		perlinProcessor.addTexture(new Texture2D(noiseBuffer.getColorBufferTexture()));
		
		normalProcessor = new PostProcessor("normal");
		normalProcessor.addTexture(new Texture2D(heightBuffer.getColorBufferTexture()));
				
		GlError.testInitError();
		
		noiseMap = new Texture2D(noiseBuffer.getColorBufferTexture());
		
		GlError.testInitError();
		
		

	}
	
	@Override
	public void dispose() {
		// Every field used here is null until create() has run.
		noiseTexture.dispose();
		noiseBuffer.dispose();
		heightBuffer.dispose();
		normalBuffer.dispose();
		blendProcessor.dispose();
		perlinProcessor.dispose();
		normalProcessor.dispose();
	}
	
	public org.lanrarex.jellypaper.textures.Texture getNoiseMap() {
		return noiseMap;
	}

	public org.lanrarex.jellypaper.textures.Texture getNormalMap() {
		return normalMap;
	}	
	
	public void update(double delta){
	
		double old_t = t;
		t = t + delta;
		
		// regenerate the maps only when t crosses a whole number
		if (Math.floor(old_t) != Math.floor(t)){

			// Every 50 units of t the cycle restarts, the old blendTarget becomes the blendStart,
			// and a new random target is picked. For example, t=49.7 plus delta 0.5 gives 50.2,
			// which resets t to 0.
			if (t > 50){
				t = 0;
				blendStart = blendTarget;
				blendTarget = new Vector3((float)Math.random(),(float)Math.random(),0);
			}
			
			// Progress through the 50-unit cycle, for example t=25 gives z=0.5.
			blendStart.z = (float) (t / 50);
			
			blendProcessor.setParam(blendStart);
			blendProcessor.setParam2(blendTarget);
						
			// Each begin/end pair sends drawing into that buffer, and the passes must run in this
			// order because each reads the target the one before it wrote.
			noiseBuffer.begin();
			Gdx.gl.glClearColor(1, 0, 0, 0);
		    Gdx.gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
			blendProcessor.process();
			noiseBuffer.end();
			
			heightBuffer.begin();
		    Gdx.gl.glClearColor(1, 0, 0, 0);
		    Gdx.gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);		  					
	    	perlinProcessor.process();		    
			heightBuffer.end();
			
			normalBuffer.begin();		
		    Gdx.gl.glClearColor(1, 0, 0, 0);
		    Gdx.gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);		  
	    	normalProcessor.process();		
			normalBuffer.end();
		}
	}	

}
