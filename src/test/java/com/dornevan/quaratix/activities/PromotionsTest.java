/*
 * Drives the app through Robolectric from Home into the offers and events lists and their detail
 * screens, then reads back what each screen shows. Each test launches the app, waits with until
 * for the expected activity, taps by visible text and compares the screen's texts in order. The
 * helpers read views of the current activity by id. colour samples the centre pixel of an
 * ImageView's bitmap, so an image check is a single ARGB value rather than a whole picture.
 */
package com.dornevan.quaratix.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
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

/** Special Offers and Events: the lists from the feeds, and an item's details. */
@RunWith(RobolectricTestRunner.class)
public class PromotionsTest extends AppTestBase {

	@Test
	public void offersAreListedNewestFirstWithImagesAndOpenTheirDetails() throws Exception {
		App app = App.launch().until(HomeActivity.class);
		// Files here are named by offer id. The wait below holds until each file is as long as its
		// served image, which means a full copy, or until it reaches the limit of 10 passed to
		// until.
		java.io.File data = app.current().getDir("data", 0);
		// The sync does not wait for the offers' images.
		app.until(() -> new java.io.File(data, "501").length() == new java.io.File(server.content, "images/offer-coats.png").length()
				&& new java.io.File(data, "502").length() == new java.io.File(server.content, "images/offer-games.png").length(), 10);
		// The texts run Home, the section title, then two lines per offer, with the newer offer
		// first.
		app.tap("Special Offers").until(PromotionsActivity.class);
		assertEquals(List.of("Home", "Special Offers", "Two games for one", "Buy any two board games a",
				"Winter coats at half price", "All coats at Nova Fashion"), app.texts());
		// The cell at child index 1 of the list must show its downloaded image. colour reads the
		// pixel at its centre.
		assertEquals(0xff283593, colour(((SimpleCellView) row(app, 1)).getImageView()));

		// The time line joins the formatted start and end with " - ".
		app.tap("Winter coats at half price").until(OfferActivity.class);
		assertDetails(app, "Winter coats at half price", "01/12/2026 - 31/12/2026",
				"All coats at Nova Fashion are 50% off until New Year.", 0xffad1457);
	}

	@Test
	public void eventsAreListedAndOpenTheirDetailsAnOpenEndShownAsDotsAMissingStartAsNothing() throws Exception {
		// Blanking this event's start date in the served feed makes its time line begin with the
		// separator.
		server.edit("feeds.json", "\"startDate\": \"2026-12-18\"", "\"startDate\": \"\"");
		App app = App.launch().until(HomeActivity.class).tap("Events").until(PromotionsActivity.class);
		assertEquals(List.of("Home", "Events", "Makers market", "Christmas choir"), app.texts());

		app.tap("Christmas choir").until(EventActivity.class);
		// With the start empty, only the separator and the end remain.
		assertDetails(app, "Christmas choir", " - 24/12/2026", "Carols in the central atrium every evening.", 0xfff9a825);
		app.back().until(PromotionsActivity.class).tap("Makers market").until(EventActivity.class);
		// This event has no end, which the screen shows as dots after the start.
		assertDetails(app, "Makers market", "09/01/2027 - ...", "Local crafts and food stalls on the first floor.", 0xff558b2f);
	}

	@Test
	public void homeOnADetailScreenClosesTheDetailScreens() throws Exception {
		App app = App.launch().until(HomeActivity.class).tap("Events").until(PromotionsActivity.class)
				.tap("Christmas choir").until(EventActivity.class);
		// Kept before leaving, so that its destroyed state can still be checked after Home.
		EventActivity details = (EventActivity) app.current();
		// Home from a detail screen must end on the list activity and must have finished the
		// details activity.
		app.tap("Home").until(PromotionsActivity.class);
		assertTrue(details.isDestroyed());
	}

	/**
	 * Works for both offer and event screens, since all four views are found by the same ids in
	 * whichever detail activity is current.
	 */
	private static void assertDetails(App app, String title, String time, String details, int imageColour) throws Exception {
		assertEquals(title, text(app, R.id.title));
		assertEquals(time, text(app, R.id.time));
		assertEquals(details, text(app, R.id.details));
		assertEquals(imageColour, colour((ImageView) app.current().findViewById(R.id.image)));
	}

	private static View row(App app, int position) {
		// The list is taken as the second child of main_layout, so reordering that layout breaks
		// this lookup. getChildAt counts visible rows only and gives null past the last one.
		ListView list = (ListView) ((ViewGroup) app.current().findViewById(R.id.main_layout)).getChildAt(1);
		return list.getChildAt(position);
	}

	private static String text(App app, int id) {
		return ((TextView) app.current().findViewById(id)).getText().toString();
	}

	/**
	 * Throws ClassCastException if the image holds no BitmapDrawable. For a 64 by 64 bitmap it
	 * reads the pixel at (32, 32).
	 */
	private static int colour(ImageView v) {
		Bitmap b = ((BitmapDrawable) v.getDrawable()).getBitmap();
		return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
	}
}
