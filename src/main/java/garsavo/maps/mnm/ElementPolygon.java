/*
 * Builds a closed path from the given points once, in the constructor, maps it through the SVG
 * transform, and on each draw fills it and then, when a stroke paint exists, outlines it with the
 * paints that Element prepared.
 */
package garsavo.maps.mnm;

import android.graphics.Canvas;
import android.graphics.Path;

import java.util.ArrayList;

public class ElementPolygon extends Element {

	Path polygon;

	public ElementPolygon(ArrayList<ClickableElement.Point> points, float[] svgTransform,
			String gradientId, short[] fill, short[] stroke, float lineWidth, String lineCap,
			String lineJoin, ArrayList<Gradient> gradientList) {
		super(gradientId, fill, stroke, lineWidth, lineCap, lineJoin, gradientList);
		// The geometry is built and transformed only once here, so draw does no path work per
		// frame; the true flag, where ElementPolyline passes false, is what sets a polygon apart
		// from a polyline.
		polygon = ElementPath.transformed(ElementPath.polyline(points, true), svgTransform);
	}

	@Override
	public void draw(Canvas canvas) {
		// The fill is drawn before the stroke, so the outline stays visible over the fill.
		canvas.drawPath(polygon, this.fillPaint);
		// Only the stroke is checked for null; the fill is drawn on every call.
		if (strokePaint != null)
			canvas.drawPath(polygon, this.strokePaint);
	}
}
