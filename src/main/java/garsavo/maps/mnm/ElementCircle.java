/*
 * Drawable SVG circle. Its path is built once in the constructor, optionally through the SVG
 * matrix, and draw fills it and then strokes it if a stroke paint exists.
 */
package garsavo.maps.mnm;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;

import java.util.ArrayList;

public class ElementCircle extends Element {
	Path circle = new Path();

	public ElementCircle(float cx, float cy, float r, float[] svgTransform,
			String gradientId, short[] fill, short[] stroke, float lineWidth,
			String lineCap, String lineJoin, ArrayList<Gradient> gradientList) {

		super(gradientId, fill, stroke, lineWidth, lineCap, lineJoin,
				gradientList);

		Path tmp = new Path();
		tmp.addCircle(cx, cy, r, Path.Direction.CW);

		Matrix matrix = new Matrix();
		// The SVG values a..f are placed as [a c e; b d f; 0 0 1].
		if (svgTransform != null)
			matrix.setValues(new float[] { svgTransform[0], svgTransform[2],
					svgTransform[4], svgTransform[1], svgTransform[3],
					svgTransform[5], 0, 0, 1 });

		if (svgTransform != null)
			circle.addPath(tmp, matrix);
		else
			circle = tmp;

	}

	@Override
	public void draw(Canvas canvas) {
		// The fill is drawn first, so the stroke paints over the edge.
		canvas.drawPath(circle, this.fillPaint);
		if (strokePaint != null)
			canvas.drawPath(circle, this.strokePaint);
	}

}
