/*
 * Makes a clickable element from a closed polygon of points and sets its box and hit region from
 * the outline. bounds is shared with ClickablePath.
 */
package garsavo.maps.mnm;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;

import java.util.ArrayList;

public class ClickablePolygon extends ClickableElement {

	Path boxPath;

	public ClickablePolygon(String type, String id, ArrayList<ClickableElement.Point> points,
			float[] svgTransform) {
		super(type, id);
		boxPath = ElementPath.transformed(ElementPath.polyline(points, true), svgTransform);
		bounds(this, boxPath);
	}

	/**
	 * Sets the element's box and region from its outline, as ClickableRect does.
	 */
	static void bounds(ClickableElement element, Path outline) {
		RectF tmpRect = new RectF();
		// The exact bounds are computed from the curve points, not the control points.
		outline.computeBounds(tmpRect, true);
		element.box = tmpRect;
		// The region is clipped to the bounds with each edge truncated to an int. For example, a
		// left edge of 10.7 clips at 10.
		element.region.setPath(outline, new Region((int) tmpRect.left, (int) tmpRect.top,
				(int) tmpRect.right, (int) tmpRect.bottom));
	}

	@Override
	public void draw(Canvas canvas, Paint paint) {
		boxPath.setFillType(Path.FillType.EVEN_ODD);
		canvas.drawPath(boxPath, paint);
	}
}
