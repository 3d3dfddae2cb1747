/*
 * Has a single create method whose body is empty.
 */
package org.lanrarex.jellypaper;

public class ShadeMapGenerator
{
	public void create()
	{
	}
}
