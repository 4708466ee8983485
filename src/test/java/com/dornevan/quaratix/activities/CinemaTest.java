/*
 * Tests the cinema screens against the StandIn schedule with native graphics, so decoded posters
 * hold real pixels. The list must show the films in schedule order with their posters, and tapping
 * a film opens CinemaItemActivity with its details, its poster and its performances grouped by
 * day. A poster is identified by the colour of its centre pixel.
 */
package com.dornevan.quaratix.activities;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dornevan.quaratix.App;
import com.dornevan.quaratix.AppTestBase;
import com.dornevan.quaratix.R;
import com.dornevan.quaratix.views.SimpleCellView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The cinema schedule from the stand-in server and a film's performances. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CinemaTest extends AppTestBase {

	/**
	 * Centre colours of the two sample posters; poster returns 0 for a row not yet created, which
	 * matches neither.
	 */
	private static final int COMET = 0xff4e342e;
	private static final int HARBOUR = 0xff0277bd;

	@Test
	public void cinemaListsTheScheduledFilmsWithTheirPosters() throws Exception {
		// Renaming the film in the served schedule shows that the list reads from the server.
		server.edit("schedule.json", "Harbour Lights", "Harbour Nights");
		App app = App.launch().until(HomeActivity.class).tap("Cinema").until(CinemaActivity.class);
		// Titles arrive after the activity opens, so the test waits for the edited one.
		app.until(() -> app.texts().contains("Harbour Nights"), 10);
		// The header text comes first, then one text per film row, in schedule order.
		assertEquals(List.of("Movies @", "The Comet Hunters", "Harbour Nights"), app.texts());
		// Posters load after the titles, so polling until both rows show the right colours avoids
		// racing the image loads.
		app.until(() -> poster(app, 1) == COMET && poster(app, 2) == HARBOUR, 10);
	}

	@Test
	public void aFilmShowsItsDetailsPosterAndPerformancesByDay() throws Exception {
		App app = App.launch().until(HomeActivity.class).tap("Cinema").until(CinemaActivity.class);
		// The poster is awaited before tapping, so the detail screen's image can be compared
		// below.
		app.until(() -> app.texts().contains("The Comet Hunters") && poster(app, 1) == COMET, 10);
		app.tap("The Comet Hunters").until(CinemaItemActivity.class);
		// The exact list fixes the layout's order: the Home text, title, rating, run time, then
		// each day followed by its times.
		assertEquals(List.of("Home", "The Comet Hunters", "Rating: PG", "Run Time: 104 min", "Tue", "14:30, 19:30", "Wed", "17:00"),
				app.texts());
		assertEquals(COMET, colour((ImageView) app.current().findViewById(R.id.image)));
	}

	private static int poster(App app, int row) {
		// The list is taken to be the second child of main_layout; its child 0 is not a film row,
		// so rows 1 and 2 are the two films.
		ListView list = (ListView) ((ViewGroup) app.current().findViewById(R.id.main_layout)).getChildAt(1);
		// Only created child views are counted, so a missing row gives 0 and the until loop keeps
		// waiting instead of throwing.
		return list.getChildCount() > row ? colour(((SimpleCellView) list.getChildAt(row)).getImageView()) : 0;
	}

	private static int colour(ImageView v) {
		// Samples the centre pixel of the ImageView's bitmap; the drawable must be a
		// BitmapDrawable.
		Bitmap b = ((BitmapDrawable) v.getDrawable()).getBitmap();
		return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
	}
}
