/*
 * Draws SVG text along a horizontal path that starts at (x,y), optionally mapped by the SVG
 * matrix, using the fill colour as the text paint.
 */
package garsavo.maps.mnm;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;

public class ElementText extends Element {
	public String text;
	public float x = 0, y = 0;
	public float size = 1;
	Path path = null;
	public String weight;

	public ElementText(String text, float x, float y, float[] svgTransform,
			short[] fill, float size, String weight) {

		// The string "null" as gradient id makes the base class use fill as the colour, and a
		// lineWidth of 0 leaves strokePaint null.
		super("null", fill, null, 0, null, null, null);
		this.x = x;
		this.y = y;
		this.text = text;
		this.size = size;
		this.weight = weight;
		// path
		Path tmp = new Path();
		tmp.moveTo(x, y);
		// The path length is estimated as character count times font size, so 5 characters at size
		// 12 give a 60-unit segment from x.
		tmp.lineTo((text.length() * size) + x, y);
		

		Matrix matrix = new Matrix();
		if (svgTransform != null)//svgTransformation
			matrix.setValues(new float[] { svgTransform[0], svgTransform[2],
					svgTransform[4], svgTransform[1], svgTransform[3],
					svgTransform[5], 0, 0, 1 });

		if (svgTransform != null) {
			this.path = new Path();
			this.path.addPath(tmp, matrix);
		} else
			this.path = tmp;

	}
	
	@Override
	public void draw(Canvas canvas) {		
		
		// Size and bold are set on this element's own fillPaint at each draw; once bold is set, it
		// is never reset to false.
		fillPaint.setTextSize(size);
		if (weight.equals("bold"))
			fillPaint.setFakeBoldText(true);
		// Zero offsets place the text at the start of the path, sitting on the line.
		canvas.drawTextOnPath(text, path, 0, 0, fillPaint);
		
	}

}
