/*
 * Walks from Home's Shopping and Food & Drink tiles through the category and shop lists to a
 * shop's detail screen, and also checks the shopping search box. Each test moves with tap and
 * until, then compares app.texts(), the screen's texts in order, or single views found by id. The
 * search test types into the box directly and calls step so the screen can refresh before the
 * texts are read again.
 */
package com.dornevan.quaratix.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornevan.quaratix.App;
import com.dornevan.quaratix.AppTestBase;
import com.dornevan.quaratix.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** From Home's Shopping and Food & Drink tiles down to a shop's details. */
@RunWith(RobolectricTestRunner.class)
public class ShoppingTest extends AppTestBase {

	@Test
	public void shoppingListsTheCategoriesWithShopsAndEachOpensItsOwnShops() throws Exception {
		App app = App.launch().until(HomeActivity.class).tap("Shopping").until(SubCategoryActivity.class);
		// Books and Food & Drink must not be offered here, since food has its own tile on Home.
		List<String> categories = app.texts();
		assertTrue(categories.contains("Electronics") && categories.contains("Fashion"));
		assertFalse(categories.contains("Books") || categories.contains("Food & Drink"));

		app.tap("Fashion").until(ListingActivity.class);
		assertShops(app, "Fashion", "Nova Fashion", "Thread and Needle");
		// back returns to the categories, so a second category can be opened from the same screen.
		app.back().until(SubCategoryActivity.class).tap("Electronics").until(ListingActivity.class);
		assertShops(app, "Electronics", "Pixel Games", "Volt Electronics");

		app.tap("Volt Electronics").until(VenueItemActivity.class);
		assertEquals("Volt Electronics", text(app, R.id.title));
		// The header shows the shop's category in capitals.
		assertEquals("ELECTRONICS", text(app, R.id.header));
		assertEquals("Phones, laptops and repairs", text(app, R.id.details));
		assertEquals("020 7946 0102", text(app, R.id.call));
		assertEquals("http://volt.example", text(app, R.id.ref));
		// Opening hours are one line per day, joined by newlines. A day without hours reads
		// Closed, and the list ends with Sunday.
		assertTrue(text(app, R.id.work_time).contains("Friday: 10:00 - 21:00\nSaturday"));
		assertTrue(text(app, R.id.work_time).endsWith("Sunday: Closed"));
		assertEquals(0xff1565c0, logo(app));
	}

	@Test
	public void searchListsTheShopsHoldingTheTextAndTwoLettersReset() throws Exception {
		App app = App.launch().until(HomeActivity.class).tap("Shopping").until(SubCategoryActivity.class);
		EditText search = (EditText) app.current().findViewById(R.id.search_text);
		// setText starts the search, and step lets the screen apply it before the texts are read.
		search.setText("repairs");
		app.step();
		// The query text is shown after Home, then Results and the matching shops. Here the match
		// is on the shop's description, not its name.
		assertEquals(List.of("Home", "repairs", "Results", "Volt Electronics"), app.texts());
		// An upper-case query still matches a lower-case name, and the earlier result must be
		// gone.
		search.setText("NOODLE");
		app.step();
		assertTrue(app.texts().contains("Noodle Bar"));
		assertFalse(app.texts().contains("Volt Electronics"));

		app.tap("Noodle Bar").until(VenueItemActivity.class);
		assertEquals("Noodle Bar", text(app, R.id.title));
		app.back().until(SubCategoryActivity.class);
		// A two-letter query removes the Results section, and the category list can be used again.
		search.setText("no");
		app.step();
		assertFalse(app.texts().contains("Results"));
		app.tap("Fashion").until(ListingActivity.class);
		assertShops(app, "Fashion", "Nova Fashion", "Thread and Needle");
	}

	@Test
	public void foodAndDrinkListsTheFoodPlacesAndOpensTheirDetails() throws Exception {
		// Food places come from their own tile, not from Shopping's categories.
		App app = App.launch().until(HomeActivity.class).tap("Food & Drink").until(FoodActivity.class);
		assertShops(app, "Food & Drink", "Bean Cafe", "Noodle Bar");
		app.tap("Noodle Bar").until(VenueItemActivity.class);
		assertEquals("Noodle Bar", text(app, R.id.title));
		assertEquals("FOOD & DRINK", text(app, R.id.header));
		assertEquals(0xffef6c00, logo(app));
	}

	/** The list shows the section title and exactly these shops, beside the Home button. */
	private static void assertShops(App app, String title, String... shops) {
		// Index 0 must be the Home button and index 1 the title. With fewer than two texts, get
		// throws.
		List<String> texts = app.texts();
		assertEquals("Home", texts.get(0));
		assertEquals(title, texts.get(1));
		assertEquals(List.of(shops), texts.subList(2, texts.size()));
	}

	private static String text(App app, int id) {
		return ((TextView) app.current().findViewById(id)).getText().toString();
	}

	/**
	 * Samples the centre pixel of the logo. A drawable that is not a BitmapDrawable throws
	 * ClassCastException.
	 */
	private static int logo(App app) {
		Bitmap b = ((BitmapDrawable) ((ImageView) app.current().findViewById(R.id.image)).getDrawable()).getBitmap();
		return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
	}
}
