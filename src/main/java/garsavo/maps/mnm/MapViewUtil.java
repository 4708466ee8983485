/*
 * Works on one vector of clickable map elements, kept by reference, to find an element by its id
 * or by a touched view point. The convert methods read the view matrix's scale and translation to
 * go from map to view coordinates, while getElementAt goes the other way by inverting the whole
 * matrix. spacing and midPoint read pointers 0 and 1 of a MotionEvent, so they need an event with
 * at least two pointers.
 */
package garsavo.maps.mnm;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;

import java.util.Vector;

/**
 * Finds the map's clickable elements and converts between map and view coordinates under the
 * view's matrix.
 */
public class MapViewUtil {

	/**
	 * Stored by reference, so elements the caller adds to its vector later are searched too.
	 */
	private Vector<ClickableElement> elements;

	public MapViewUtil(Vector<ClickableElement> elements) {
		this.elements = elements;
	}

	/**
	 * The element with this id, or null.
	 */
	public ClickableElement getElement(String id) {
		for (ClickableElement e : elements) {
			// A linear scan that returns the first match, so with duplicate ids the earliest
			// element wins; an element whose id is null makes equals throw here.
			if (e.id.equals(id)) {
				return e;
			}
		}
		return null;
	}

	/**
	 * The view x of map x under the matrix's scale and translation.
	 */
	public float convertXFromRelVal(Matrix matrix, float x) {
		float[] m = new float[9];
		matrix.getValues(m);
		// Only scale and translation are read, so any rotation or skew in the matrix is ignored;
		// for example, scale 2 and translation 10 map x 5 to 20.
		return x * m[Matrix.MSCALE_X] + m[Matrix.MTRANS_X];
	}

	public float convertYFromRelVal(Matrix matrix, float y) {
		float[] m = new float[9];
		matrix.getValues(m);
		return y * m[Matrix.MSCALE_Y] + m[Matrix.MTRANS_Y];
	}

	/**
	 * The distance between the first two fingers.
	 */
	public float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		// Plain Euclidean distance; fingers at (0, 0) and (30, 40) give 50.
		return (float) Math.sqrt(x * x + y * y);
	}

	public void midPoint(PointF point, MotionEvent event) {
		// Averages the first two pointers; fingers at (0, 0) and (100, 40) give (50, 20).
		point.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
	}

	/**
	 * The element under view point (x, y), found in map coordinates through the inverted matrix;
	 * null when there is none.
	 */
	public ClickableElement getElementAt(Matrix matrix, float x, float y) {
		Matrix inverse = new Matrix();
		// The boolean result of invert is ignored; when the matrix cannot be inverted, inverse
		// stays the identity and the view point is tested unchanged.
		matrix.invert(inverse);
		float[] point = { x, y };
		inverse.mapPoints(point);
		// Elements are tested in vector order and the first one that contains the point wins, so
		// where shapes overlap, the earlier element is returned.
		for (ClickableElement e : elements) {
			if (e.contains(point[0], point[1])) {
				return e;
			}
		}
		return null;
	}
}
