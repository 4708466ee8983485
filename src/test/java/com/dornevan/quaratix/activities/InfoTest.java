/*
 * Tests the Info menu with App and StandIn on a tall screen configuration. Each venue page loads
 * its own HTML field into HTMLInfoActivity. Getting Here shows its text and a map with one pin,
 * and sends a view intent outside the app. The QR scanner path shows a toast when no scanner
 * resolves, and otherwise turns a scanned result into either a link-error dialog or an open-link
 * dialog. Shown HTML is read from the WebView shadow's last loadDataWithBaseURL call.
 */
package com.dornevan.quaratix.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.dornevan.quaratix.App;
import com.dornevan.quaratix.AppTestBase;
import com.dornevan.quaratix.BrowserCodeActivity;
import com.dornevan.quaratix.R;
import com.dornevan.quaratix.views.QuaratixItemizedOverlay;
import com.google.android.maps.MapView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The Info menu: the venue pages, Getting Here and the QR scanner; a tall screen shows all of it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp")
public class InfoTest extends AppTestBase {

	@Test
	public void eachVenuePageShowsItsOwnFieldOfTheVenueInfo() throws Exception {
		// Changing the coaches text in the served venue file shows that the page displays server
		// data.
		server.edit("venue.json", "Gate C", "Gate Q");
		App app = App.launch().until(HomeActivity.class).tap("Info").until(InfoActivity.class);
		// Each pair is a menu label and a fragment of HTML expected in that page, so a page
		// showing another field fails its check.
		String[][] pages = { { "Coaches", "<b>Gate Q</b> every 30 minutes" }, { "Mobility", "the <b>information desk</b>" },
				{ "Opening Hours", "Saturday <b>09:00 - 21:00</b>, Sunday" }, { "Services", "a <b>lost property</b> office" },
				{ "Shopping with the family", "a <b>play area</b> on" }, { "Style Counsel", "free <b>personal stylist</b>" } };
		for (String[] page : pages) {
			app.tap(page[0]).until(HTMLInfoActivity.class);
			String shown = shownHtml(app);
			assertTrue(page[0] + ": " + shown, shown.contains(page[1]));
			// Back after each page returns to the menu, so the next label is on screen.
			app.back().until(InfoActivity.class);
		}
	}

	@Test
	public void gettingHereShowsTheTextTheMapWithItsPinAndAsksForDirections() throws Exception {
		App app = App.launch().until(HomeActivity.class).tap("Info").until(InfoActivity.class)
				.tap("Getting Here").until(GettingThere.class);
		assertTrue(shownHtml(app).contains("Take bus <b>42</b> to Market Street"));
		MapView map = (MapView) app.current().findViewById(R.id.map_view);
		// The pin overlay is added after the map is shown, so the test waits for it.
		app.until(() -> map.getOverlays().size() == 1, 5);
		assertEquals(1, ((QuaratixItemizedOverlay) map.getOverlays().get(0)).size());

		app.tap("Directions");
		// The directions intent targets another package, so App.step kept it in outside instead of
		// starting it; it is the first such intent in this test.
		Intent directions = app.outside.get(0);
		assertEquals(Intent.ACTION_VIEW, directions.getAction());
		assertEquals("http://maps.google.com/maps?q=53.288876,-6.244665", directions.getDataString());
	}

	@Test
	public void aScannedLinkOpensAfterYesAndAnythingElseIsALinkError() throws Exception {
		// With activity checks on, Robolectric throws when an intent resolves to no activity; the
		// app answers with the no-scanner toast.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		App app = App.launch().until(HomeActivity.class).tap("Info").until(InfoActivity.class).tap("QR Scanner");
		assertEquals("There is no QR scanner", ShadowToast.getTextOfLatestToast());
		// Checks are turned off again, so the second tap's scan intent is accepted and lands in
		// outside.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
		app.tap("QR Scanner");
		// The Info activity is kept so results can be delivered to it directly.
		Activity info = app.current();
		Intent scan = app.outside.get(0);
		assertEquals("com.google.zxing.client.android.SCAN", scan.getAction());

		// receiveResult delivers the result as if the scanner had returned; text that is not a
		// link gives the error dialog.
		shadowOf(info).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "hello there"));
		assertNotNull(app.find("Link Error. Do you want to scan another link ?"));
		// No closes that dialog, so the second result starts from a clean screen.
		app.tap("No");

		shadowOf(info).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "http://www.mall-feed.example/qr"));
		assertNotNull(app.find("Do you want to open scanned link ?"));
		// Yes must open BrowserCodeActivity loaded with exactly the scanned link.
		app.tap("Yes").until(BrowserCodeActivity.class);
		assertEquals("http://www.mall-feed.example/qr",
				shadowOf((WebView) app.current().findViewById(R.id.webView_quaratix)).getLastLoadedUrl());
	}

	private static String shownHtml(App app) {
		// Returns the data of the last loadDataWithBaseURL call on the html WebView, which is raw
		// HTML rather than rendered text.
		return shadowOf((WebView) app.current().findViewById(R.id.html)).getLastLoadDataWithBaseURL().data;
	}
}
