/*
 * Linear gradient with explicit end points, which replace the base class's fixed 0..100 diagonal
 * in the shader.
 */
package garsavo.maps.mnm;

import android.graphics.LinearGradient;
import android.graphics.Shader;

public class GradientLinear extends Gradient {
	protected Float x1, x2;
	protected Float y1, y2;

	public GradientLinear(String type, String id, Float x1, Float y1,
			Float x2, Float y2, float[] points, short[] style) {

		super(type, id, points, style);
		this.x1 = x1;
		this.y1 = y1;
		this.x2 = x2;
		this.y2 = y2;
	}

	@Override
	LinearGradient getLinearShader() {
		// The Float fields are unboxed here, so all four must be non-null.
		return new LinearGradient(x1, y1, x2, y2, colors, offsets,
				Shader.TileMode.CLAMP);
	}

}
