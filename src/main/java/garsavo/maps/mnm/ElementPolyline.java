/*
 * Holds an open line through a list of points, built once and mapped by the SVG transform, and
 * draws it with the stroke paint alone, since Element gets no fill, gradient id or gradient list.
 */
package garsavo.maps.mnm;

import android.graphics.Canvas;
import android.graphics.Path;

import java.util.ArrayList;

public class ElementPolyline extends Element {

	protected Path line;

	public ElementPolyline(ArrayList<ClickableElement.Point> points, float[] svgTransform,
			short[] stroke, float lineWidth, String lineCap, String lineJoin) {
		// Like a line, a polyline has no fill.
		super(null, null, stroke, lineWidth, lineCap, lineJoin, null);
		// The false flag leaves the path open, unlike ElementPolygon's call; the transform is
		// applied once here, not on each draw.
		line = ElementPath.transformed(ElementPath.polyline(points, false), svgTransform);
	}

	@Override
	public void draw(Canvas canvas) {
		// Only the stroke paint is used, as no fill was passed to Element.
		canvas.drawPath(line, this.strokePaint);
	}
}
