/*
 * Radial gradient whose explicit centre and radius are used in place of the base class's fixed
 * geometry.
 */
package garsavo.maps.mnm;

import android.graphics.RadialGradient;
import android.graphics.Shader;

public class GradientRadial extends Gradient {
	protected Float cx, cy, r;
	protected String id;

	public GradientRadial(String type, String id, Float cx, Float cy,
			Float radius, float[] points, short[] style) {

		super(type, id, points, style);
		this.cx = cx;
		this.cy = cy;
		this.r = radius;
	}

	@Override
	RadialGradient getRadialShader() {
		// cx, cy and r are unboxed here, so all three must be non-null.
		return new RadialGradient(cx, cy, r, colors, offsets, Shader.TileMode.CLAMP);
	}

}
