/*
 * Builds a tappable rounded rectangle. The rect path is optionally mapped through an SVG matrix,
 * its bounds become box, and region is set from the path clipped to those bounds.
 */
package garsavo.maps.mnm;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;

public class ClickableRect extends ClickableElement {

	public float rx = 0, ry = 0;
	Path boxPath = new Path();

	public ClickableRect(String type, String id, float[] pos, float rx,
			float ry, float[] svgTransform) {
		super(type, id);
		Path tmp = new Path();
		// pos holds x, y, width and height, so {10,20,30,40} gives a rect from 10,20 to 40,60.
		RectF r = new RectF(pos[0], pos[1], pos[0] + pos[2], pos[1] + pos[3]);
		tmp.addRoundRect(r, rx, ry, Path.Direction.CW);
		Matrix matrix = new Matrix();
		// The SVG values a,b,c,d,e,f are rearranged into Android's row-major 3x3 matrix [a c e; b
		// d f; 0 0 1].
		if (svgTransform != null)
			matrix.setValues(new float[] { svgTransform[0], svgTransform[2],
					svgTransform[4], svgTransform[1], svgTransform[3],
					svgTransform[5], 0, 0, 1 });

		if (svgTransform != null)
			boxPath.addPath(tmp, matrix);
		else
			boxPath = tmp;

		// calculate bounds
		RectF tmpRect = new RectF();
		boxPath.computeBounds(tmpRect, true);
		box = tmpRect;
		// The clip uses the bounds cast to int, so fractional edges are truncated.
		region.setPath(boxPath, new Region((int) tmpRect.left,
				(int) tmpRect.top, (int) tmpRect.right, (int) tmpRect.bottom));

		// rx and ry are only stored; the corners are already built into the path.
		this.rx = rx;
		this.ry = ry;
	}

	@Override
	public void draw(Canvas canvas, Paint paint) {
		boxPath.setFillType(Path.FillType.EVEN_ODD);
		canvas.drawPath(boxPath, paint);
	}
}
