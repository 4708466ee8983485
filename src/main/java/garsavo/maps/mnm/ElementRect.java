/*
 * Drawable SVG rectangle with optional rounded corners. The constructor builds the path once,
 * optionally transformed, and draw fills it and then strokes it.
 */
package garsavo.maps.mnm;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

import java.util.ArrayList;

public class ElementRect extends Element {

	public float rx = 0, ry = 0;
	Path box = new Path();

	public ElementRect(float x, float y, float width, float height, float rx,
			float ry, float[] svgTransform, String gradientId, short[] fill,
			short[] stroke, float lineWidth, String lineCap, String lineJoin,
			ArrayList<Gradient> gradientList) {
		super(gradientId, fill, stroke, lineWidth, lineCap, lineJoin,
				gradientList);
		Path tmp = new Path();
		// width and height are added to x and y, so (5,5,10,20) spans 5..15 across and 5..25 down.
		RectF r = new RectF(x, y, x + width, y + height);// create rectangle

		// rx and ry are the corner radii; 0 gives square corners.
		tmp.addRoundRect(r, rx, ry, Path.Direction.CW);//add rect to path
		Matrix matrix = new Matrix();
		// The SVG values a..f are placed as [a c e; b d f; 0 0 1].
		if (svgTransform != null)
			matrix.setValues(new float[] { svgTransform[0], svgTransform[2],
					svgTransform[4], svgTransform[1], svgTransform[3],
					svgTransform[5], 0, 0, 1 });

		if (svgTransform != null) {
			this.box = new Path();
			this.box.addPath(tmp, matrix);
		} else
			this.box = tmp;

	}

	@Override
	public void draw(Canvas canvas) {
		
		canvas.drawPath(box, this.fillPaint);
		// The stroke is skipped when lineWidth was 0 or less, because the base class leaves
		// strokePaint null then.
		if (strokePaint != null)
			canvas.drawPath(box, this.strokePaint);
	}
}
