/*
 * Holds the wallpaper's options with their defaults, such as plankton and jellyfish counts,
 * gyroscope use and inversion, and a colour.
 */
package org.lanrarex.jellypaper;

import com.badlogic.gdx.math.Vector3;

public class Settings
{
	public int numberOfPlanktons = 200;
	public int numberOfJellyFishs = 10;
	public boolean drawSunRays = true;
	public boolean useGyroscope = true;
	public boolean showFps = true;
	public Vector3 color = new Vector3(0.91f,0.5f,0.8f);
	public int theme = 0;
	public boolean invertX = false;
	public boolean invertY = false;
}
