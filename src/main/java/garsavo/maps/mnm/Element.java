/*
 * Turns SVG style values into the Paint objects that the subclasses' draw methods use. The fill
 * paint is always created: red when both fill and gradientId are null, otherwise a gradient shader
 * looked up by id, or an ARGB colour from fill. The stroke paint exists only for a positive
 * lineWidth and is null otherwise, which the subclasses check before stroking.
 */
package garsavo.maps.mnm;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;

public class Element {

	public Paint fillPaint;
	public Paint strokePaint;

	public Element(String gradientId, short[] fill, short[] stroke,
			float lineWidth, String lineCap, String lineJoin,
			ArrayList<Gradient> gradientList) {

		if (fill == null && gradientId == null) {
			fillPaint = new Paint();
			fillPaint.setAntiAlias(true);
			fillPaint.setStyle(Paint.Style.FILL);
			fillPaint.setColor(Color.RED);
		} else {
			fillPaint = new Paint();
			fillPaint.setAntiAlias(true);
			fillPaint.setStyle(Paint.Style.FILL);
			fillPaint.setColor(Color.MAGENTA);
			// The literal string "null", not a Java null, marks that there is no gradient, and
			// fill then supplies the colour.
			if (!gradientId.equals("null")) {
				// If no gradient matches the id, the paint stays magenta.
				for (int j = 0; j < gradientList.size(); j++)
					if (gradientList.get(j).id.equals(gradientId)) {
						Gradient tmpG = gradientList.get(j);
						// Any type other than "linear" gets the radial shader.
						fillPaint.setShader(tmpG.type.equals("linear") ? tmpG.getLinearShader()
								: tmpG.getRadialShader());
						break;
					}
			} else
				fillPaint.setColor(Color.argb(fill[3], fill[0], fill[1],
						fill[2]));
		}

		if (lineWidth > 0) {

			strokePaint = new Paint();
			strokePaint.setAntiAlias(true);
			strokePaint.setStyle(Paint.Style.STROKE);
			// Colour arrays are ordered red, green, blue, alpha, so {255,0,0,128} gives
			// half-transparent red.
			strokePaint.setColor(Color.argb(stroke[3], stroke[0], stroke[1],
					stroke[2]));
			strokePaint.setStrokeWidth(lineWidth);

			// lineCap and lineJoin are read only when lineWidth is positive; any name not listed
			// falls back to ROUND.
			if (lineCap.equals("square"))
				strokePaint.setStrokeCap(Paint.Cap.SQUARE);
			else if (lineCap.equals("butt"))
				strokePaint.setStrokeCap(Paint.Cap.BUTT);
			else
				strokePaint.setStrokeCap(Paint.Cap.ROUND);

			if (lineJoin.equals("miter"))
				strokePaint.setStrokeJoin(Paint.Join.MITER);
			else if (lineJoin.equals("bevel"))
				strokePaint.setStrokeJoin(Paint.Join.BEVEL);
			else
				strokePaint.setStrokeJoin(Paint.Join.ROUND);
		} else
			strokePaint = null;

	}

	public void draw(Canvas canvas) {

	}
}
