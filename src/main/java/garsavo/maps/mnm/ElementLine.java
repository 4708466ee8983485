/*
 * Drawable SVG line segment from (x1,y1) to (x2,y2), optionally mapped through the SVG matrix.
 */
package garsavo.maps.mnm;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;

public class ElementLine extends Element {
	protected Path line = new Path();

	public ElementLine(float x1, float y1, float x2, float y2,
			float[] svgTransform, short[] stroke, float lineWidth,
			String lineCap, String lineJoin) {
		// With fill and gradient both null, the base class builds a red fill paint that draw never
		// uses; only the stroke settings matter here.
		super(null, null, stroke, lineWidth, lineCap, lineJoin, null);
		Path tmp = new Path();
		tmp.moveTo(x1, y1);
		tmp.lineTo(x2, y2);
		Matrix matrix = new Matrix();
		if (svgTransform != null)
			matrix.setValues(new float[] { svgTransform[0], svgTransform[2],
					svgTransform[4], svgTransform[1], svgTransform[3],
					svgTransform[5], 0, 0, 1 });

		if (svgTransform != null) {
			this.line = new Path();
			this.line.addPath(tmp, matrix);
		} else
			this.line = tmp;

	}

	@Override
	public void draw(Canvas canvas) {

		// Only the stroke is drawn, because a line has no area to fill; a line without one draws
		// nothing.
		if (strokePaint != null)
			canvas.drawPath(line, this.strokePaint);
	}
}
