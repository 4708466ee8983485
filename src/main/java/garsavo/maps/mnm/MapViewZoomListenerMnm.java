/*
 * Pans and pinch-zooms a map image through one shared Matrix, and keeps pin views in an overlay
 * RelativeLayout placed at element centres converted through that same matrix. Touch events drag
 * or scale the matrix, and every event rebuilds the pins from pinsList so they follow the map. A
 * tap selects the element under the finger, centres on it and redraws the map with selection, or,
 * in path mode, collects two endpoints and draws the Dijkstra shortest route between them.
 * drawRoute, showAllServices and centerOnShop drive the same matrix, pin and drawable state from
 * outside. setMnm, setMapObjects and setPoints must be called before any of these, because those
 * fields are read without null checks.
 */
package garsavo.maps.mnm;

import android.app.Activity;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PictureDrawable;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import garsavo.maps.MapObject;
import garsavo.maps.MyMapView;
import garsavo.maps.graf.Dijkstra;
import garsavo.maps.graf.Edge;
import garsavo.maps.graf.Vertex;
import garsavo.maps.gui.GarsavoPinRelative;
import garsavo.maps.svg.navigation.NavigationLine;
import garsavo.maps.svg.navigation.NavigationPoint;
import garsavo.maps.svg.navigation.Points;

/**
 * onTouch always returns true, so the listener receives every event of a gesture.
 */
public class MapViewZoomListenerMnm implements View.OnTouchListener {

	private String TAG = "MapViewZoomListener";
	private RelativeLayout relative;
	private RelativeLayout map;
	// Szerokosc mapy
	private int width = 0;
	// Wysokosc mapy
	private int height = 0;

	/**
	 * Navigation points, matched by exact name in getNavigationPoint and by name without its first
	 * character in findPoint.
	 */
	private List<NavigationPoint> points = new ArrayList<NavigationPoint>();
	private List<NavigationLine> lines = new ArrayList<NavigationLine>();
	/**
	 * When true, taps collect route endpoints instead of selecting a single element.
	 */
	private boolean isDrawablePath = false;

	// identyfikator pola widoku dla przypisywania punktu(pinezki)
	private int pinTextView = 0;
	// identyfikator layoutu w ktorym umieszczac mapy = layout w ktorym
	// osadzamy mapa
	private int layoutMapTopLayer = 0;


	/**
	 * Converts element centres through the matrix and hit-tests taps; setElements replaces it with
	 * one built on a new element set.
	 */
	private MapViewUtil util;
	private List<MapObject> mapObjects;
	// jest to mapa, dokładniej widok MapView ktory osadzamy w layoucie
	private ImageView v;

	/**
	 * Holds only the most recently inflated pin, because each addPin overwrites it.
	 */
	private GarsavoPinRelative relMap;
	/**
	 * Elements currently pinned; updateElementsPosition redraws pins from this list, and in
	 * two-pin layouts index 0 is the start and index 1 the end.
	 */
	private List<ClickableElement> pinsList = new ArrayList<ClickableElement>();
	/**
	 * Set by drawRoute so that onTouch repositions pins with the same layout choice; cleanPins
	 * resets tempLayout to 0, which falls back to default pins.
	 */
	private int tempLayout = 0;
	private int tempOption = 0;

	private Activity act;
	private MyMapView mymapView;

	/**
	 * Intrinsic size of the current drawable, refreshed by setImageDrawable and used by the bounds
	 * checks.
	 */
	private int svgMapW;
	private int svgMapH;

	private PictureDrawable picture = null;
	/**
	 * savedMatrix is a snapshot taken when a gesture starts, so each move is applied to it rather
	 * than piling onto the previous move.
	 */
	private Matrix matrix = new Matrix();
	private Matrix savedMatrix = new Matrix();
	// Three possible states
	private int NONE = 0;
	private int DRAG = 1;
	private int ZOOM = 2;
	private int mode = NONE;
	// Max and min zoom values
	private float MIN_ZOOM = 0.4f;
	/**
	 * Applied to MSCALE_Y before the new scale is set, so one move can overshoot a limit slightly.
	 */
	private float MAX_ZOOM = 12.8f;

	private MNM mnm;
	private PointF start = new PointF();
	private PointF mid = new PointF();
	/**
	 * Finger spacing when the pinch began; the zoom factor is the current spacing divided by this.
	 */
	private float oldDist = 1f;
	/**
	 * Tap threshold in pixels, checked separately on each axis.
	 */
	private final static int CLICK = 10;

	/**
	 * Both v and mymapView refer to the same view, and layoutMapTopLayer serves both as the size
	 * source and as the pin container.
	 */
	public MapViewZoomListenerMnm(Matrix m, Vector<ClickableElement> e, MyMapView v, Activity act, int layoutMapTopLayer) {
		matrix.set(m);
		this.layoutMapTopLayer = layoutMapTopLayer;
		util = new MapViewUtil(e);
		this.v = v;
		this.mymapView = v;
		this.act = act;
		// width is still 0 here, so a layout listener is registered to fill in the size later.
		setDimensionMap();
		relative = (RelativeLayout) act.findViewById(layoutMapTopLayer);
	}

	public void setPinTextView(int pinTextView) {
		this.pinTextView = pinTextView;
	}

	public MapViewUtil getUtil() {
		return util;
	}

	/**
	 * Layout resource inflated for each pin; drawRoute and updateElementsPosition swap it
	 * temporarily and then restore it.
	 */
	private int layoutPinId;

	public void setLayoutPinId(int layoutPinId) {
		this.layoutPinId = layoutPinId;
	}

	public void setMapObjects(List<MapObject> mapObjects) {
		this.mapObjects = mapObjects;
	}

	public void setMnm(MNM mnm) {
		this.mnm = mnm;
	}

	public void setPoints(List<NavigationPoint> points) {
		this.points = points;

	}

	public void setLines(List<NavigationLine> lines) {
		this.lines = lines;
	}

	public void setSvgMapSize(int w, int h) {
		svgMapW = w;
		svgMapH = h;
	}

	// Pełna ścierzka od sklepu do sklepu
	public void drawRoute(List<Vertex> list, String shopA, String shopB, int layout, int option, int w, int h) {
		// Shop ids lose their first character to match element ids, so a null or empty id throws.
		cleanPins();
		width = w;
		height = h;
		tempLayout = layout;
		tempOption = option;
		String start = shopA.substring(1, shopA.length());
		String end = shopB.substring(1, shopB.length());

		String[] points = new String[list.size()];
		for (int i = 0; i < list.size(); i++) {
			points[i] = list.get(i).name;
		}

		ClickableElement el1 = util.getElement(start);
		float myX = util.convertXFromRelVal(matrix, el1.getCenter()[0]);
		float myY = util.convertYFromRelVal(matrix, el1.getCenter()[1]);

		ClickableElement el2 = util.getElement(end);
		float myX2 = util.convertXFromRelVal(matrix, el2.getCenter()[0]);
		float myY2 = util.convertYFromRelVal(matrix, el2.getCenter()[1]);

		// Centres on the midpoint of both shops: with screen x values 100 and 500, x 300 is moved
		// to the view centre. The positions are then recomputed, because centerOnPoint has changed
		// the matrix.
		float centerX = (myX + myX2) / 2;
		float centerY = (myY + myY2) / 2;
		centerOnPoint((int) centerX, (int) centerY);
		myX = util.convertXFromRelVal(matrix, el1.getCenter()[0]);
		myY = util.convertYFromRelVal(matrix, el1.getCenter()[1]);

		myX2 = util.convertXFromRelVal(matrix, el2.getCenter()[0]);
		myY2 = util.convertYFromRelVal(matrix, el2.getCenter()[1]);
		// These pins are replaced straight away: updateElementsPosition clears the overlay when
		// pinsList holds two elements and redraws them with its own option rules.
		int savedLayoutPinId = layoutPinId;
		if (layout != 0) {
			if (option == 1) {
				layoutPinId = layout;
				addPin((int) myX2, (int) myY2, findMapObjectForId(el2.id));
				layoutPinId = savedLayoutPinId;

				addPin((int) myX, (int) myY, findMapObjectForId(el1.id));

				// Order matters: el1 becomes index 0 (start) and el2 index 1 (end) for
				// updateElementsPosition.
				pinsList.add(el1);
				pinsList.add(el2);
				// drawSvgPath sets a route-only drawable, which the final setImageDrawable below
				// replaces with a route plus selection.
				drawSvgPath(points);
				updateElementsPosition(layout, option);

			} else if (option == 2) {
				layoutPinId = layout;
				addPin((int) myX2, (int) myY2, findMapObjectForId(el2.id));
				layoutPinId = savedLayoutPinId;
				addPin((int) myX, (int) myY, findMapObjectForId(el1.id));

				pinsList.add(el1);
				pinsList.add(el2);
				drawSvgPath(points);
				updateElementsPosition(layout, option);
			} else if (option == 3) {
				layoutPinId = layout;
				addPin((int) myX2, (int) myY2, findMapObjectForId(el2.id));
				addPin((int) myX, (int) myY, findMapObjectForId(el1.id));

				pinsList.add(el1);
				pinsList.add(el2);
				drawSvgPath(points);
				updateElementsPosition(layout, option);
			} else {
				addPin((int) myX2, (int) myY2, findMapObjectForId(el2.id));
				addPin((int) myX, (int) myY, findMapObjectForId(el1.id));

				pinsList.add(el1);
				pinsList.add(el2);
				drawSvgPath(points);
				updateElementsPosition(layout, option);
			}
			layoutPinId = savedLayoutPinId;
		} else {
			addPin((int) myX2, (int) myY2, findMapObjectForId(el2.id));
			addPin((int) myX, (int) myY, findMapObjectForId(el1.id));

			pinsList.add(el1);
			pinsList.add(el2);
			drawSvgPath(points);
			updateElementsPosition(0, 0);
		}
		layoutPinId = savedLayoutPinId;
		// Only numeric ids below 90000 are highlighted: ids "120" and "90005" highlight just the
		// first. A non-numeric id throws before anything is added, so nothing is highlighted.
		List<ClickableElement> list2 = new ArrayList<ClickableElement>();
		int id = 0;
		int id2 = 0;
		try {
			id = Integer.parseInt(el1.id);
			id2 = Integer.parseInt(el2.id);
			if (id < 90000) {
				list2.add(el1);
			}
			if (id2 < 90000) {
				list2.add(el2);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		setImageDrawable(mnm.createPictureDrawableWithRouteAndSelection(getPointsForImage(points), list2, false));
	}

	/**
	 * Turns n point names into n-1 chained segments, each ending where the next starts: A,B,C
	 * gives A→B and B→C. Fewer than two names, or a name not in points, throws.
	 */
	private Points[] getPointsForImage(String[] points) {
		Points pts[] = new Points[points.length - 1];
		NavigationPoint tmp = getNavigationPoint(points[0]);
		pts[0] = new Points();
		pts[0].x1 = tmp.x;
		pts[0].y1 = tmp.y;
		for (int i = 1; i < pts.length; i++) {
			tmp = getNavigationPoint(points[i]);
			pts[i - 1].x2 = tmp.x;
			pts[i - 1].y2 = tmp.y;
			pts[i] = new Points();
			pts[i].x1 = tmp.x;
			pts[i].y1 = tmp.y;
		}
		tmp = getNavigationPoint(points[points.length - 1]);
		pts[pts.length - 1].x2 = tmp.x;
		pts[pts.length - 1].y2 = tmp.y;
		return pts;
	}

	/**
	 * The listener is never removed, so each layout pass overwrites width and height, including
	 * values a caller passed in.
	 */
	private void setDimensionMap() {
		if (width == 0) {
			map = (RelativeLayout) act.findViewById(layoutMapTopLayer);
			ViewTreeObserver vto2 = map.getViewTreeObserver();
			if (vto2.isAlive()) {
				vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						width = map.getWidth();
						height = map.getHeight();
					}
				});
			}
		}
	}

	public void setPictureVector(PictureDrawable p) {
		picture = p;
	}

	public void clickObjectMap(MapObject o) {

	}

	/**
	 * Pushes the cached picture and the current matrix to the given view; it only logs if no
	 * picture has been set.
	 */
	private void setVector(ImageView v) {
		if (picture != null) {
			v.setImageDrawable(picture);
			v.setImageMatrix(matrix);
			v.invalidate();
			v.refreshDrawableState();
		} else {
			Log.i(TAG, "Vector error");
		}

	}

	/**
	 * Size and cache are updated only for a non-null drawable, but setMap is called even with
	 * null.
	 */
	private void setImageDrawable(Drawable dw) {
		if (dw != null) {
			svgMapW = dw.getIntrinsicWidth();
			svgMapH = dw.getIntrinsicHeight();
			picture = (PictureDrawable) dw;
		}
		mymapView.setMap((PictureDrawable) dw);

	}

	public void setElements(Vector<ClickableElement> e) {
		util = new MapViewUtil(e);
	}

	public void setMatrix(Matrix m) {
		matrix.set(m);
	}

	/**
	 * Linear scan returning the first object with an equal id, or null; mapObjects must be set.
	 */
	private MapObject findMapObjectForId(String id) {
		MapObject o = null;
		for (MapObject ob : mapObjects) {
			if (ob.getId().equals(id)) {
				o = ob;
				break;
			}
		}
		return o;
	}

	public void setMIN_ZOOM(float mIN_ZOOM) {
		MIN_ZOOM = mIN_ZOOM;
	}

	public void setMAX_ZOOM(float mAX_ZOOM) {
		MAX_ZOOM = mAX_ZOOM;
	}

	/**
	 * Scaled width and height are the drawable size times the matrix scale; the translation terms
	 * give where the map's top-left corner sits on screen.
	 */
	private void showSvgScaledSize(float m[], MotionEvent event, View view) {
		// Get the matrix values
		matrix.getValues(m);

		// Get the scales out of the matrix
		int w = (int) (m[Matrix.MSCALE_X] * svgMapW);

		int h = (int) (m[Matrix.MSCALE_Y] * svgMapH);

		int gx = (int) m[Matrix.MTRANS_X];
		int gy = (int) m[Matrix.MTRANS_Y];

		checkWidthBounds(w, h, gx, gy, event, m);

	}

	/**
	 * Recentres when the map has drifted too far. Its left edge may move right past 80% of the
	 * view (with width 1000, gx 850 > 800 triggers), or it may slide left by more than 92% of its
	 * scaled width; the same checks run vertically.
	 */
	private void checkWidthBounds(int w, int h, int gx, int gy, MotionEvent event, float m[]) {
		float d = 0.80f;

		// Check if we are out of bounds
		if (gx > width * d) {
			float myX = util.convertXFromRelVal(matrix, gx / 3);
			float myY = util.convertYFromRelVal(matrix, svgMapH / 2);
			centerOnPoint((int) myX, (int) myY);
		}
		if (gx < -w * 0.92) {
			float myX = util.convertXFromRelVal(matrix, svgMapW);
			float myY = util.convertYFromRelVal(matrix, svgMapH / 2);
			centerOnPoint((int) myX, (int) myY);
		}
		if (gy > height * d) {
			float myX = util.convertXFromRelVal(matrix, svgMapW / 2);
			float myY = util.convertYFromRelVal(matrix, gy / 3);
			centerOnPoint((int) myX, (int) myY);
		}
		if (gy < -h * 0.92) {
			float myX = util.convertXFromRelVal(matrix, svgMapW / 2);
			float myY = util.convertYFromRelVal(matrix, -gy / 3);
			centerOnPoint((int) myX, (int) myY);
		}

		setVector(v);
	}

	public void highlightPlaces(List<ClickableElement> list) {
	}

	/**
	 * Rebuilds the pins first on every event, then updates the matrix according to the action and
	 * applies it to the view at the end.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		ImageView view = (ImageView) v;
		float[] m = new float[9];

		// Update pin positions
		updateElementsPosition(tempLayout, tempOption);
		relative.invalidate();
		// Handle touch events here...
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		// start is used both as the drag origin and, on release, to tell a tap from a drag.
		case MotionEvent.ACTION_DOWN:
			savedMatrix.set(matrix);
			start.set(event.getX(), event.getY());
			mode = DRAG;
			break;
		// Lifting one finger ends the pinch; dragging does not resume until a new first touch.
		case MotionEvent.ACTION_POINTER_UP:
			mode = NONE;
			view.setImageMatrix(matrix);
			break;
		// Pinching starts only if the fingers are more than 10 px apart, which keeps the later
		// division by oldDist away from tiny values.
		case MotionEvent.ACTION_POINTER_DOWN:
			oldDist = util.spacing(event);

			if (oldDist > 10f) {
				savedMatrix.set(matrix);
				util.midPoint(mid, event);
				mode = ZOOM;
			}

			break;
		// Runs the bounds check before the tap test, so a tap can act on a map that has just been
		// recentred.
		case MotionEvent.ACTION_UP:
			setVector(view);
			showSvgScaledSize(m, event, view);
			mode = NONE;
			int xDiff = (int) Math.abs(event.getX() - start.x);
			int yDiff = (int) Math.abs(event.getY() - start.y);
			// Moving 4 px and 7 px counts as a tap; moving 12 px on either axis does not.
			if (xDiff < CLICK && yDiff < CLICK) {

				ClickableElement el = util.getElementAt(matrix, event.getX(), event.getY());
				if (el != null) {
					clickObjectMap(findMapObjectForId(el.id));

					// In path mode the tap adds a route endpoint; break leaves the switch and
					// skips normal selection. clearPath, set after a finished route, and
					// isServiceShowed both clear the old pins first.
					if (isDrawablePath) {
						try {
							if (clearPath) {
								Log.i(TAG, "shopPoints =dsadsa ");
								cleanPins();
							}
							if (isServiceShowed) {
								cleanPins();
								isServiceShowed = false;
							}
							pinsList.add(el);
							// If findPoint finds no match, addToShopPoints catches the resulting
							// exception, empties its list and shows the plain map.
							addToShopPoints(findPoint(el.id));
							updateElementsPosition(0, 0);
						} catch (Exception e) {
							e.printStackTrace();
						}
						break;
					}
					// Normal selection replaces all pins; the pin goes at the view centre because
					// centerOnPoint has just moved the element there.
					cleanPins();
					pinsList.add(el);

					float myX = util.convertXFromRelVal(matrix, el.getCenter()[0]);
					float myY = util.convertYFromRelVal(matrix, el.getCenter()[1]);
					Log.d(TAG, "Center on " + el.id);
					centerOnPoint((int) myX, (int) myY);
					addPin(width / 2, height / 2, findMapObjectForId(el.id));

					try {
						// Uses the same 90000 rule as drawRoute; a non-numeric id leaves the
						// drawable unchanged, since the exception is swallowed.
						if (Integer.parseInt(el.id) < 90000) {
							setImageDrawable(mnm.createPictureDrawableWithSelection(el, false));
						} else {
							setImageDrawable(mnm.createPictureDrawable(false));
						}
					} catch (Exception ex) {

					}
				} else {
					// A tap on empty map clears both selection and pins.
					setImageDrawable(mnm.createPictureDrawable(false));
					cleanPins();

				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// Translation equals the total finger movement since touch-down, applied to the
			// snapshot.
			if (mode == DRAG) {
				matrix.set(savedMatrix);
				matrix.postTranslate(event.getX() - start.x, event.getY() - start.y);
				view.refreshDrawableState();
			} else if (mode == ZOOM) {
				// Get the matrix values
				matrix.getValues(m);
				float newDist = util.spacing(event);
				// Blocks only movement further past a limit: at scale 13, spreading the fingers is
				// ignored but pinching in still applies.
				if (m[Matrix.MSCALE_Y] > MAX_ZOOM && newDist > oldDist || m[Matrix.MSCALE_Y] < MIN_ZOOM
						&& newDist < oldDist) {
					break;
				}
				if (newDist > 10f) {
					matrix.set(savedMatrix);
					// Relative to the snapshot: spacing 100 at start and 150 now gives a scale of
					// 1.5 about the pinch midpoint.
					float scale = newDist / oldDist;
					// scale > 1 means zoom in, scale < 1 means zoom out
					matrix.postScale(scale, scale, mid.x, mid.y);
				}
			}
			break;
		}
		view.setImageMatrix(matrix);
		return true;
	}

	public void setDrawablePath(boolean isDrawablePath) {
		this.isDrawablePath = isDrawablePath;
	}

	/**
	 * One pin uses the default layout. With two or more pins and a non-zero layout, only the first
	 * two are drawn: option 1 gives `layout` to the first, 2 to the second, 3 to both and 4 to
	 * neither, and any other option leaves the overlay empty. With layout 0 every pin is drawn
	 * with the default layout, and an empty list leaves the overlay untouched.
	 */
	private void updateElementsPosition(int layout, int option) {
		if (pinsList.size() == 1) {
			relative.removeAllViews();
			float myX1 = util.convertXFromRelVal(matrix, pinsList.get(0).getCenter()[0]);
			float myY1 = util.convertYFromRelVal(matrix, pinsList.get(0).getCenter()[1]);
			addPin((int) myX1, (int) myY1, findMapObjectForId(pinsList.get(0).id));
		}
		if (pinsList.size() > 1) {
			relative.removeAllViews();
			int savedLayoutPinId = layoutPinId;
			if (layout != 0) {
				if (option == 1) {
					layoutPinId = layout;
					float myX1 = util.convertXFromRelVal(matrix, pinsList.get(0).getCenter()[0]);
					float myY1 = util.convertYFromRelVal(matrix, pinsList.get(0).getCenter()[1]);
					addPin((int) myX1, (int) myY1, findMapObjectForId(pinsList.get(0).id));
					layoutPinId = savedLayoutPinId;

					float myX2 = util.convertXFromRelVal(matrix, pinsList.get(1).getCenter()[0]);
					float myY2 = util.convertYFromRelVal(matrix, pinsList.get(1).getCenter()[1]);
					addPin((int) myX2, (int) myY2, findMapObjectForId(pinsList.get(1).id));
				}

				if (option == 2) {
					float myX1 = util.convertXFromRelVal(matrix, pinsList.get(0).getCenter()[0]);
					float myY1 = util.convertYFromRelVal(matrix, pinsList.get(0).getCenter()[1]);
					addPin((int) myX1, (int) myY1, findMapObjectForId(pinsList.get(0).id));

					layoutPinId = layout;
					float myX2 = util.convertXFromRelVal(matrix, pinsList.get(1).getCenter()[0]);
					float myY2 = util.convertYFromRelVal(matrix, pinsList.get(1).getCenter()[1]);
					addPin((int) myX2, (int) myY2, findMapObjectForId(pinsList.get(1).id));
				}

				if (option == 3) {
					layoutPinId = layout;
					float myX1 = util.convertXFromRelVal(matrix, pinsList.get(0).getCenter()[0]);
					float myY1 = util.convertYFromRelVal(matrix, pinsList.get(0).getCenter()[1]);
					addPin((int) myX1, (int) myY1, findMapObjectForId(pinsList.get(0).id));
					float myX2 = util.convertXFromRelVal(matrix, pinsList.get(1).getCenter()[0]);
					float myY2 = util.convertYFromRelVal(matrix, pinsList.get(1).getCenter()[1]);
					addPin((int) myX2, (int) myY2, findMapObjectForId(pinsList.get(1).id));

				}
				if (option == 4) {
					float myX1 = util.convertXFromRelVal(matrix, pinsList.get(0).getCenter()[0]);
					float myY1 = util.convertYFromRelVal(matrix, pinsList.get(0).getCenter()[1]);
					addPin((int) myX1, (int) myY1, findMapObjectForId(pinsList.get(0).id));
					float myX2 = util.convertXFromRelVal(matrix, pinsList.get(1).getCenter()[0]);
					float myY2 = util.convertYFromRelVal(matrix, pinsList.get(1).getCenter()[1]);
					addPin((int) myX2, (int) myY2, findMapObjectForId(pinsList.get(1).id));

				}

			} else {
				for (ClickableElement el : pinsList) {
					float myX = util.convertXFromRelVal(matrix, el.getCenter()[0]);
					float myY = util.convertYFromRelVal(matrix, el.getCenter()[1]);
					addPin((int) myX, (int) myY, findMapObjectForId(el.id));
				}
			}
			layoutPinId = savedLayoutPinId;
		}
	}

	/**
	 * Animation length in milliseconds.
	 */
	private int animDuration = 400;

	/**
	 * Starts the view offset by the target's distance from the view centre and slides it back to
	 * rest. Target x 700 in a view 1000 wide starts shifted 200 px, so the map appears to glide
	 * from where it was before centerOnPoint moved it.
	 */
	private void anim(float targetx, float targety) {
		TranslateAnimation anim = new TranslateAnimation(targetx - width / 2, 0, targety - height / 2, 0);
		anim.setInterpolator(new DecelerateInterpolator());
		anim.setDuration(animDuration);
		anim.setFillEnabled(true);
		anim.setFillAfter(true);
		v.startAnimation(anim);
	}

	/**
	 * Uses the given size instead of the layout listener and appends to pinsList without clearing
	 * it; the id is looked up as given, without trimming.
	 */
	public void centerOnShopOnStart(String shopId, int w, int h) {
		width = w;
		height = h;
		ClickableElement el = util.getElement(shopId);
		if (shopId != null) {
			if (el != null) {
				pinsList.add(el);
				float myX = util.convertXFromRelVal(matrix, el.getCenter()[0]);
				float myY = util.convertYFromRelVal(matrix, el.getCenter()[1]);
				centerOnPoint((int) myX, (int) myY);
				addPin(width / 2, height / 2, findMapObjectForId(shopId));
				v.setImageMatrix(matrix);

				setImageDrawable(mnm.createPictureDrawableWithSelection(el, false));
			}
		}
	}

	/**
	 * Resets to the unselected drawable and clears pins before centring, so it shows a pin but no
	 * selection highlight.
	 */
	public void centerOnShop(String shopId) {
		setDimensionMap();
		setImageDrawable(mnm.createPictureDrawable(false));

		cleanPins();
		ClickableElement el = util.getElement(shopId);
		if (shopId != null) {
			if (el != null) {

				pinsList.add(el);
				float myX = util.convertXFromRelVal(matrix, el.getCenter()[0]);
				float myY = util.convertYFromRelVal(matrix, el.getCenter()[1]);
				Log.i(TAG, "centerOnShop " + width + " " + height);

				centerOnPoint((int) myX, (int) myY);
				addPin(width / 2, height / 2, findMapObjectForId(shopId));
				v.setImageMatrix(matrix);
			}
		}

	}

	/**
	 * Size of the last measured pin, also stored on the pin view through setW and setH.
	 */
	private int pw, ph;

	/**
	 * Anchors the pin's bottom centre at (x, y): a 40x60 pin at (300, 400) gets margins 280 and
	 * 340. The pin is added only when the object's name has more than one character, and a null
	 * object throws into the outer catch, so no pin appears.
	 */
	private void addPin(int x, int y, final MapObject ob) {
		try {
			
		relMap = (GarsavoPinRelative) View.inflate(act, layoutPinId, null);
		
		try {
			if(pinTextView != 0){
				TextView tv = (TextView) relMap.findViewById(pinTextView);
				tv.setText(ob.getName());
			}
		} catch (Exception e) {
			
		}
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		relMap.setLayoutParams(params);

		relMap.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
		pw = relMap.getMeasuredWidth();
		ph = relMap.getMeasuredHeight();

		params.leftMargin = x - pw / 2;
		params.topMargin = y - ph;

		
		relMap.setLayoutParams(params);

		relMap.setW(pw);
		relMap.setH(ph);
		if (ob.getName() != null && ob.getName().length() > 1) {
			relative.addView(relMap);
		}
		if (ob.isClicable()) {
			relMap.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					clickElement(ob);
				}
			});
		}
		}catch(Exception e){
			
		}

	}

	/**
	 * Empty body; the pin click listener calls it with the pinned object.
	 */
	public void clickElement(MapObject ob) {

	}

	/**
	 * Resetting tempLayout makes later repositioning in onTouch use default pins.
	 */
	public void cleanPins() {
		tempLayout = 0;
		relative.removeAllViews();
		pinsList.clear();
	}

	/**
	 * Post-translates in screen space so (x, y) lands at the view centre: in a 1000x800 view,
	 * point (700, 300) shifts by (-200, 100).
	 */
	public void centerOnPoint(int x, int y) {
		int cx = -(x - width / 2);
		int cy = -(y - height / 2);

		matrix.postTranslate(cx, cy);
		v.setImageMatrix(matrix);
		anim(x, y);
	}

	public void resetMap() {
		setImageDrawable(mnm.createPictureDrawable(false));

		cleanPins();
	}

	/**
	 * Set by showAllServices so the next path-mode tap clears the service pins first.
	 */
	private boolean isServiceShowed = false;

	/**
	 * One element is centred and pinned. Two reset the matrix to scale 0.4, which also drops any
	 * translation, centre on their midpoint and pin both. More than two use scale 0.3 and centre
	 * the map, and an empty list only clears.
	 */
	public void showAllServices(List<ClickableElement> listElement, int w, int h) {
		width = w;
		height = h;
		isServiceShowed = true;
		setImageDrawable(mnm.createPictureDrawable(false));
		cleanPins();
		int size = listElement.size();
		if (size != 0) {
			if (size == 1) {
				ClickableElement el = listElement.get(0);
				float myX = util.convertXFromRelVal(matrix, el.getCenter()[0]);
				float myY = util.convertYFromRelVal(matrix, el.getCenter()[1]);
				centerOnPoint((int) myX, (int) myY);
				pinsList.add(el);
				addPin(width / 2, height / 2, findMapObjectForId(el.id));

			} else {
				if (size == 2) {
					matrix.setScale(0.4f, 0.4f);
					v.setImageMatrix(matrix);

					ClickableElement el = listElement.get(0);
					float myX = util.convertXFromRelVal(matrix, el.getCenter()[0]);
					float myY = util.convertYFromRelVal(matrix, el.getCenter()[1]);
					pinsList.add(el);

					ClickableElement el2 = listElement.get(1);
					float myX2 = util.convertXFromRelVal(matrix, el2.getCenter()[0]);
					float myY2 = util.convertYFromRelVal(matrix, el2.getCenter()[1]);
					pinsList.add(el2);

					float centerX = (myX + myX2) / 2;
					float centerY = (myY + myY2) / 2;
					centerOnPoint((int) centerX, (int) centerY);
					myX = util.convertXFromRelVal(matrix, el.getCenter()[0]);
					myY = util.convertYFromRelVal(matrix, el.getCenter()[1]);

					myX2 = util.convertXFromRelVal(matrix, el2.getCenter()[0]);
					myY2 = util.convertYFromRelVal(matrix, el2.getCenter()[1]);
					addPin((int) myX, (int) myY, findMapObjectForId(el.id));
					addPin((int) myX2, (int) myY2, findMapObjectForId(el2.id));

				} else {
					matrix.setScale(0.3f, 0.3f);
					v.setImageMatrix(matrix);
					float centerX = util.convertXFromRelVal(matrix, svgMapW / 2);
					float centerY = util.convertYFromRelVal(matrix, svgMapH / 2);
					centerOnPoint((int) centerX, (int) centerY);
					for (ClickableElement el : listElement) {
						float myX = util.convertXFromRelVal(matrix, el.getCenter()[0]);
						float myY = util.convertYFromRelVal(matrix, el.getCenter()[1]);
						pinsList.add(el);
						addPin((int) myX, (int) myY, findMapObjectForId(el.id));
					}
				}

			}
		}

	}

	/**
	 * Builds the same chained segments as getPointsForImage and shows them as a route-only
	 * drawable.
	 */
	private void drawSvgPath(String[] elements) {
		Points pts[] = new Points[elements.length - 1];
		NavigationPoint tmp = getNavigationPoint(elements[0]);
		pts[0] = new Points();
		pts[0].x1 = tmp.x;
		pts[0].y1 = tmp.y;
		for (int i = 1; i < pts.length; i++) {
			tmp = getNavigationPoint(elements[i]);
			pts[i - 1].x2 = tmp.x;
			pts[i - 1].y2 = tmp.y;
			pts[i] = new Points();
			pts[i].x1 = tmp.x;
			pts[i].y1 = tmp.y;
		}
		tmp = getNavigationPoint(elements[elements.length - 1]);
		pts[pts.length - 1].x2 = tmp.x;
		pts[pts.length - 1].y2 = tmp.y;
		setImageDrawable(mnm.createPictureDrawableWithRoute(pts, false));
	}

	/**
	 * Exact name match; returns null when no point matches.
	 */
	private NavigationPoint getNavigationPoint(String elementId) {
		for (int i = 0; i < points.size(); i++) {
			if (points.get(i).name.equals(elementId)) {
				return points.get(i);
			}
		}
		return null;
	}

	/**
	 * Rebuilds the graph from points and lines on every call, adding each line as edges in both
	 * directions with the line length as weight. Every line start and end must name a point, and
	 * shopPoints must hold two entries.
	 */
	private void drawMyPath() {
		List<Vertex> list = new ArrayList<Vertex>();
		List<Vertex> linkedVertices = new ArrayList<Vertex>();
		if (list.size() == 0) {
			for (NavigationPoint np : points) {
				Vertex v = new Vertex(np.name, Math.round(np.x.floatValue()), Math.round(np.y.floatValue()));
				v.size = 10;
				list.add(v);
			}

			for (Vertex v : list) {
				for (NavigationLine l : lines) {
					if (l.start.equals(v.name)) {
						Vertex endVertex = findInList(list, l.end);
						// v to pocztakowe
						Edge e = new Edge(endVertex, l.length.floatValue());
						v.adjacencies.add(e);
						Edge e2 = new Edge(v, l.length.floatValue());
						endVertex.adjacencies.add(e2);
						// Only vertices that appear in some line are searched for the endpoints; a
						// vertex can appear more than once, and findInList takes the first.
						linkedVertices.add(v);
						linkedVertices.add(endVertex);
					}
				}
			}
		}

		String start1 = shopPoints.get(0).name;
		String end1 = shopPoints.get(1).name;
		Vertex start = findInList(linkedVertices, start1);
		Vertex end = findInList(linkedVertices, end1);

		Dijkstra.computePaths(start); // run Dijkstra

		List<Vertex> path = Dijkstra.getShortestPathTo(end);
		Log.i(TAG, end.minDistance + " way " + path);
		// The path's vertex names are drawn as chained segments.
		String[] elements2 = new String[path.size()];
		for (int i = 0; i < path.size(); i++) {
			elements2[i] = path.get(i).name;
		}
		drawSvgPath(elements2);
	}

	private Vertex findInList(List<Vertex> list, String elementId) {
		Vertex vert = null;
		for (Vertex v : list) {
			if (v.name.equals(elementId)) {
				vert = v;
				break;
			}
		}
		return vert;
	}

	private List<NavigationPoint> shopPoints = new ArrayList<NavigationPoint>();
	private boolean clearPath = false;

	/**
	 * The first endpoint only shows the plain map. The second draws the route, empties the list
	 * and sets clearPath so that onTouch clears the old pins on the next tap. Any exception, such
	 * as a null point, empties the list and shows the plain map.
	 */
	private void addToShopPoints(NavigationPoint el) {
		try {
			shopPoints.add(el);
			int len = shopPoints.size();
			Log.i(TAG, "Dodaje " + el.name);
			clearPath = false;
			if (len == 2) {
				drawMyPath();
				shopPoints.clear();
				clearPath = true;
			} else {
				setImageDrawable(mnm.createPictureDrawable(false));

			}
		} catch (Exception e) {
			shopPoints.clear();
			setImageDrawable(mnm.createPictureDrawable(false));

		}

	}

	/**
	 * Matches on the point name without its first character, the same trimming drawRoute applies to
	 * shop ids. An empty name throws.
	 */
	private NavigationPoint findPoint(String shopId) {
		NavigationPoint tmp = null;
		String s;
		for (NavigationPoint np : points) {
			s = np.name;
			s = s.substring(1, s.length());
			if (s.equals(shopId)) {
				tmp = np;
				break;
			}
		}
		return tmp;

	}
}
