/*
 * Tests MapActivity on the sample venue with native graphics and a tall screen. A shop's map opens
 * on its floor with the shop coloured, pinned and centred; the levels and services bars switch
 * floors and pin services; Info entries open the map with a service pinned; a tap on the map pins
 * the shop under it; and a route between floors is drawn and offers the lift. Colours are checked
 * by drawing the map's drawable into a 400 by 300 bitmap in map coordinates, and pins are the
 * visible texts inside map_top_layout.
 */
package com.dornevan.quaratix.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornevan.quaratix.App;
import com.dornevan.quaratix.AppTestBase;
import com.dornevan.quaratix.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The indoor map of the sample venue's two floors, its bars, its pins and routes between shops. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "h800dp")
public class MapTest extends AppTestBase {

	/** The colour MapActivity gives a selected shop. */
	private static final int SELECTED = 0xffd85353;

	@Test
	public void aShopsMapOpensOnItsFloorAndTheLevelsBarSwitchesFloors() throws Exception {
		// The first-floor file is edited before launch, so the map below is built from the changed
		// file the server sends.
		server.edit("floors/level1.txt", "ln 200 100 200 190 - 1 ", "ln 200 100 200 190 - 0 ");
		App app = shopMap("Electronics", "Pixel Games");
		assertEquals("First Floor", text(app, R.id.txtHeader));
		// Point (190, 60) lies on the opened shop, so it must show the selected colour; (70, 60)
		// is another shape on the same floor.
		assertEquals(SELECTED, mapColour(app, 190, 60));
		assertEquals(0xffe1bee7, mapColour(app, 70, 60));
		assertEquals(List.of("Pixel Games"), pins(app));
		// The shop's point is mapped through the image matrix into view pixels and must land
		// within one pixel of the screen centre.
		float[] centre = { 190, 60 };
		((ImageView) app.current().findViewById(R.id.myMapView)).getImageMatrix().mapPoints(centre);
		android.util.DisplayMetrics screen = app.current().getResources().getDisplayMetrics();
		assertEquals(screen.widthPixels / 2, centre[0], 1);
		assertEquals(screen.heightPixels / 2, centre[1], 1);

		app.tap("Levels");
		// The levels bar lists G before 1.
		assertEquals(List.of("G", "1"), texts((ViewGroup) app.current().findViewById(R.id.levels_linear_container)));
		app.tap("G");
		assertEquals("Ground Floor", text(app, R.id.txtHeader));
		// After switching to G, the same point shows the other floor's colour.
		assertEquals(0xfff8bbd0, mapColour(app, 70, 60));
	}

	@Test
	public void theServicesBarShowsThisFloorsServicesAndPinsThem() throws Exception {
		App app = shopMap("Fashion", "Nova Fashion").tap("Services");
		// Each floor lists its own services; the first floor's set, checked below, differs from
		// this one.
		assertEquals(List.of("WC", "Lift", "Parking"), texts((ViewGroup) app.current().findViewById(R.id.services_linear_container)));
		app.tap("Parking");
		assertEquals(List.of("Parking"), pins(app));

		// The › and ‹ texts are tapped to move between the bars before choosing another level or
		// service.
		app.tap("›").tap("Levels").tap("1");
		assertEquals(List.of("WC", "Lift", "ATM"), texts((ViewGroup) app.current().findViewById(R.id.services_linear_container)));
		app.tap("‹").tap("Services").tap("ATM");
		assertEquals(List.of("ATM"), pins(app));
	}

	@Test
	public void infosAtmsToiletsAndParkingOpenTheMapWithThemPinned() throws Exception {
		App app = App.launch().until(HomeActivity.class).tap("Info").until(InfoActivity.class);
		// Each row holds the Info label, the floor the map must open on, and the single pin
		// expected.
		String[][] services = { { "Parking", "Ground Floor", "Parking" }, { "ATMs", "First Floor", "ATM" }, { "Toilets", "First Floor", "Toilets" } };
		for (String[] s : services) {
			app.tap(s[0]).until(MapActivity.class);
			assertEquals(s[1], text(app, R.id.txtHeader));
			assertEquals(List.of(s[2]), pins(app));
			// Back after each entry returns to Info for the next label.
			app.back().until(InfoActivity.class);
		}
	}

	@Test
	public void aShopTappedOnTheMapOpensItsDetails() throws Exception {
		App app = shopMap("Fashion", "Nova Fashion");
		// The same map point as in the first test, but on Nova Fashion's floor, where the shop at
		// that point is Volt Electronics.
		tapMap(app, 190, 60);
		assertEquals(List.of("Volt Electronics"), pins(app));
		// The pin's label can itself be tapped and opens the shop's details.
		app.tap("Volt Electronics").until(VenueItemActivity.class);
		assertEquals("Volt Electronics", text(app, R.id.title));
	}

	@Test
	public void aRouteBetweenFloorsIsDrawnAndTheLiftLeadsToTheOtherFloor() throws Exception {
		App app = shopMap("Fashion", "Nova Fashion").tap("Route").until(RouteActivity.class);
		assertEquals("Choose where you are", text(app, R.id.RouteText));
		EditText search = (EditText) app.current().findViewById(R.id.searchField);
		// The step after setText lets the search filter run before the matching row is tapped.
		search.setText("nov");
		app.step();
		// The first pick is the starting shop; the prompt then changes to ask for the destination.
		app.tap("Nova Fashion");
		assertEquals("Choose where you are going", text(app, R.id.RouteText));
		search.setText("pixel");
		app.step();
		app.tap("Pixel Games").until(MapActivity.class);

		assertEquals("Ground Floor", text(app, R.id.txtHeader));
		// Pins are sorted because their order in the layout is not what is being tested.
		assertEquals(List.of("Lift", "Nova Fashion"), sorted(pins(app)));
		// A point on the drawn route, which must show the same colour as a selected shop.
		assertEquals(0xffd85353, mapColour(app, 200, 175));
		app.tap("Lift");
		assertNotNull(app.find("Go to First Floor?"));
		// Yes on the lift's dialog switches floors; the header changes only after the click is
		// processed, hence the wait.
		app.tap("Yes").until(() -> text(app, R.id.txtHeader).equals("First Floor"), 5);
		assertEquals(List.of("Lift", "Pixel Games"), sorted(pins(app)));

		// Back returns to RouteActivity, where picking the shops in the reverse order must start
		// the map on the first floor.
		app.back().until(RouteActivity.class).tap("Pixel Games");
		search.setText("nov");
		app.step();
		app.tap("Nova Fashion").until(MapActivity.class);
		assertEquals("First Floor", text(app, R.id.txtHeader));
	}

	/** The map of a shop, opened from its details. */
	private static App shopMap(String category, String shop) throws Exception {
		return App.launch().until(HomeActivity.class).tap("Shopping").until(SubCategoryActivity.class).tap(category)
				.until(ListingActivity.class).tap(shop).until(VenueItemActivity.class).tap("Map").until(MapActivity.class);
	}

	/** The map as drawn now, at the map's own coordinates. */
	private static int mapColour(App app, int x, int y) {
		ImageView map = (ImageView) app.current().findViewById(R.id.myMapView);
		// The drawable is drawn without the image matrix, so x and y are map coordinates, not
		// screen pixels; getPixel throws for points outside 400 by 300.
		Bitmap b = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		map.getDrawable().draw(new Canvas(b));
		return b.getPixel(x, y);
	}

	/** A finger down and up at a point of the map. */
	private static void tapMap(App app, float x, float y) throws Exception {
		ImageView map = (ImageView) app.current().findViewById(R.id.myMapView);
		float[] p = { x, y };
		// Turns map coordinates into view coordinates through the view's image matrix, so the
		// touch lands on that map point.
		new Matrix(map.getImageMatrix()).mapPoints(p);
		long t = SystemClock.uptimeMillis();
		// Down and up at the same point 50 ms apart, so the view sees a short tap rather than a
		// drag.
		map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p[0], p[1], 0));
		map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, p[0], p[1], 0));
		// The step runs whatever the touch posted and follows any activity it started.
		app.step();
	}

	private static List<String> pins(App app) {
		// Pins are the visible texts inside the map's top layout, in layout order.
		return texts((ViewGroup) app.current().findViewById(R.id.map_top_layout));
	}

	private static List<String> texts(ViewGroup group) {
		List<String> out = new ArrayList<String>();
		collect(group, out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		if (v.getVisibility() == View.VISIBLE) {
			// Unlike App's collect, empty texts are kept here.
			if (v instanceof TextView) {
				out.add(((TextView) v).getText().toString());
			} else if (v instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
					collect(((ViewGroup) v).getChildAt(i), out);
				}
			}
		}
	}

	private static List<String> sorted(List<String> list) {
		List<String> out = new ArrayList<String>(list);
		// Sorts a copy, leaving the caller's list unchanged.
		java.util.Collections.sort(out);
		return out;
	}

	private static String text(App app, int id) {
		return ((TextView) app.current().findViewById(id)).getText().toString();
	}
}
