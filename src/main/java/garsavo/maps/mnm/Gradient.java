/*
 * Holds a gradient's stop colours and offsets and makes Android shaders from them; subclasses
 * override the shader methods with their own geometry.
 */
package garsavo.maps.mnm;

import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.RadialGradient;
import android.graphics.Shader;

public class Gradient {
	public String id, type;
	public int[] colors = null;
	public float[] offsets = null;

	public Gradient(String type, String id, float[] points, short[] style) {
		this.id = id;
		this.type = type;
		offsets = points;
		colors = new int[points.length];
		// style packs four shorts per stop in red, green, blue, alpha order, so stop i uses
		// style[4i..4i+3], and style needs at least 4 × points.length values.
		for (int i = 0; i < points.length; i++)
			colors[i] = Color.argb(style[i * 4 + 3], style[i * 4], style[i * 4
					+ 1], style[i * 4 + 2]);

	}

	LinearGradient getLinearShader() {
		// The base shaders use fixed geometry: linear from (0,0) to (100,100), and radial centred
		// at (0,0) with radius 100.
		return new LinearGradient(0, 0, 100, 100, colors, offsets,
				Shader.TileMode.CLAMP);
	}

	RadialGradient getRadialShader() {

		return new RadialGradient(0, 0, 100, colors, offsets, Shader.TileMode.CLAMP);
	}

}
