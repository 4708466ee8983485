/*
 * Hit-test base for tappable map shapes. Subclasses fill box with the shape's bounds and region
 * with its exact outline, and contains checks the cheap box before the region.
 */
package garsavo.maps.mnm;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Region;

public class ClickableElement {
	public String type;
	public Region region = new Region();
	public String id;

	public RectF box;
	static class Point {
		public float x, y;
		public Point(float x, float y) {
			this.x = x;
			this.y = y;
		}
	}

	/**
	 * Returns the midpoint of box, so left 10 and right 30 give x 20; a subclass must set box
	 * first.
	 */
	public float[] getCenter() {
		float[] tmp = { (box.left + box.right) / 2, (box.top + box.bottom) / 2 };
		return tmp;
	}

	public ClickableElement(String type, String id) {

		this.type = type;
		this.id = id;
	}

	public boolean contains(float x, float y) {
		// The region test runs only for points that fall inside the box.
		return box.contains(x, y) ? containsPrecise(x, y) : false;
	}

	public boolean containsPrecise(float x, float y) {
		// Coordinates are truncated to ints, so 4.9 is tested as 4.
		return region.contains((int) x, (int) y);
	}

	public void draw(Canvas canvas, Paint paint) {

	}

}
