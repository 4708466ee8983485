/*
 * Makes a clickable map element from SVG path data. The path is parsed, transformed, and given its
 * box and hit region the same way a polygon is.
 */
package garsavo.maps.mnm;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

public class ClickablePath extends ClickableElement {

	Path boxPath;

	public ClickablePath(String type, String id, String svgPath, float[] svgTransform) {
		super(type, id);
		boxPath = ElementPath.transformed(ElementPath.parse(svgPath), svgTransform);
		ClickablePolygon.bounds(this, boxPath);
	}

	@Override
	public void draw(Canvas canvas, Paint paint) {
		// The even-odd rule leaves inner sub-paths, such as a ring's hole, unfilled.
		boxPath.setFillType(Path.FillType.EVEN_ODD);
		canvas.drawPath(boxPath, paint);
	}
}
