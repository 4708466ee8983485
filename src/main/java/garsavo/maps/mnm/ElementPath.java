/*
 * Builds Android paths from SVG input. transformed applies an SVG matrix, polyline joins points,
 * and parse reads path data with a small tokenizer. ElementPath itself draws its parsed path with
 * the fill paint and, when present, the stroke paint. The clickable elements reuse these static
 * helpers.
 */
package garsavo.maps.mnm;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ElementPath extends Element {

	/**
	 * A token is either one command letter or one number, with optional sign, decimals and
	 * exponent. Commas and spaces never match, so they only separate tokens. For example, "M10-5"
	 * gives "M", "10" and "-5".
	 */
	private static final Pattern TOKEN = Pattern
			.compile("[MmLlHhVvCcQqZz]|[-+]?(?:\\d+\\.?\\d*|\\.\\d+)(?:[eE][-+]?\\d+)?");
	Path path;

	public ElementPath(String d, float[] svgTransform, String gradientId, short[] fill,
			short[] stroke, float lineWidth, String lineCap, String lineJoin,
			ArrayList<Gradient> gradientList) {
		super(gradientId, fill, stroke, lineWidth, lineCap, lineJoin, gradientList);
		path = transformed(parse(d), svgTransform);
	}

	@Override
	public void draw(Canvas canvas) {
		canvas.drawPath(path, this.fillPaint);
		if (strokePaint != null)
			canvas.drawPath(path, this.strokePaint);
	}

	/**
	 * The path under an SVG matrix(a,b,c,d,e,f), or the path itself when there is none.
	 */
	static Path transformed(Path tmp, float[] svgTransform) {
		if (svgTransform == null)
			return tmp;
		Matrix matrix = new Matrix();
		// SVG lists the matrix as a,b,c,d,e,f, while Android expects row-major values. The values
		// are reordered to a c e / b d f / 0 0 1.
		matrix.setValues(new float[] { svgTransform[0], svgTransform[2], svgTransform[4],
				svgTransform[1], svgTransform[3], svgTransform[5], 0, 0, 1 });
		Path path = new Path();
		path.addPath(tmp, matrix);
		return path;
	}

	/**
	 * The points joined in order, closed into a polygon when close is set.
	 */
	static Path polyline(List<ClickableElement.Point> points, boolean close) {
		Path path = new Path();
		for (int i = 0; i < points.size(); i++) {
			if (i == 0)
				path.moveTo(points.get(i).x, points.get(i).y);
			else
				path.lineTo(points.get(i).x, points.get(i).y);
		}
		if (close)
			path.close();
		return path;
	}

	/**
	 * SVG path data with M, L, H, V, C, Q and Z, absolute (upper case) or relative to the current
	 * point (lower case). Numbers after a command repeat it; after M they are lines.
	 */
	static Path parse(String d) {
		List<String> tokens = new ArrayList<String>();
		Matcher m = TOKEN.matcher(d);
		while (m.find())
			tokens.add(m.group());
		Path path = new Path();
		// The command starts as M, so numbers before any letter are read as a move.
		char cmd = 'M';
		float x = 0, y = 0, startX = 0, startY = 0;
		int i = 0;
		while (i < tokens.size()) {
			String t = tokens.get(i);
			if (Character.isLetter(t.charAt(0))) {
				cmd = t.charAt(0);
				i++;
				// After a close, the current point returns to the start of the sub-path, which is
				// where relative commands then start from.
				if (cmd == 'Z' || cmd == 'z') {
					path.close();
					x = startX;
					y = startY;
				}
				continue;
			}
			// Lower-case commands add the current point to every coordinate, and upper-case ones
			// add zero.
			float ox = Character.isLowerCase(cmd) ? x : 0;
			float oy = Character.isLowerCase(cmd) ? y : 0;
			float[] v = new float[6];
			// Each command takes a fixed number of numbers: 2 for M and L, 1 for H and V, 6 for C
			// and 4 for Q.
			int n = "ML".indexOf(Character.toUpperCase(cmd)) >= 0 ? 2 : "HV".indexOf(Character.toUpperCase(cmd)) >= 0 ? 1
					: Character.toUpperCase(cmd) == 'C' ? 6 : Character.toUpperCase(cmd) == 'Q' ? 4 : 0;
			// Parsing ends at a command with no known count, or when too few numbers remain for a
			// whole set.
			if (n == 0 || i + n > tokens.size())
				break;
			for (int k = 0; k < n; k++)
				v[k] = Float.parseFloat(tokens.get(i + k));
			i += n;
			switch (Character.toUpperCase(cmd)) {
			case 'M':
				x = ox + v[0];
				y = oy + v[1];
				path.moveTo(x, y);
				startX = x;
				startY = y;
				// The numbers that follow a move are lines. For example, "m10,10 5,0z" moves to
				// (10,10), draws a line to (15,10) and closes back to (10,10).
				cmd = Character.isLowerCase(cmd) ? 'l' : 'L';
				break;
			case 'H':
				x = ox + v[0];
				path.lineTo(x, y);
				break;
			case 'V':
				y = oy + v[0];
				path.lineTo(x, y);
				break;
			case 'C':
				path.cubicTo(ox + v[0], oy + v[1], ox + v[2], oy + v[3], ox + v[4], oy + v[5]);
				x = ox + v[4];
				y = oy + v[5];
				break;
			case 'Q':
				path.quadTo(ox + v[0], oy + v[1], ox + v[2], oy + v[3]);
				x = ox + v[2];
				y = oy + v[3];
				break;
			default:
				x = ox + v[0];
				y = oy + v[1];
				path.lineTo(x, y);
			}
		}
		return path;
	}
}
