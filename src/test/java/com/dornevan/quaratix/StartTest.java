/*
 * Tests the app's launch through App and StandIn. A normal start syncs the venue into the local
 * database, shows the advert on the splash and Home screens and records location fixes; both
 * adverts open their link in BrowserActivity; with no network, a dialog appears whose No finishes
 * the splash; and with the server stopped, the process ends up killed. Each test starts from
 * AppTestBase's reset state and its own copy of the venue.
 */
package com.dornevan.quaratix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Process;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.dornevan.quaratix.activities.HomeActivity;
import com.dornevan.quaratix.dataManagers.DubaiLocationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

/** The app's start: splash, advert, sync, Home; and the start's other ways out. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestBase {

	/** The colour of the sample advert image (stubs/venue/images/advert.png). */
	private static final int ADVERT = 0xff00897b;
	private static final String LINK = "http://www.mall-feed.example/winter-sale";

	@Test
	public void splashSyncsTheVenueShowsTheAdvertAndOpensHome() throws Exception {
		// Adds a second entry to the served feed after the sample one, so a feed with more than
		// one advert is covered while the first advert's image is still expected.
		server.edit("feeds.json", "winter-sale\"}", "winter-sale\"}, {\"typeId\": 2, \"typeName\": \"text\", \"image\": \"offer-games.png\", \"link\": \"\"}");
		App app = App.launch().until(HomeActivity.class);
		// The sync is checked by opening the app's database file and counting its places.
		assertEquals(6, new com.quaratix.dao.QuaratixDao(app.current(), "quaratixBase.db").getPlaces().size());
		// imageColour samples the centre pixel, so one value identifies the advert image.
		assertEquals(ADVERT, imageColour(app.current().findViewById(R.id.promo)));
		// The server log shows which request path fetched the advert.
		assertTrue(server.read("server.log").contains("stand-in https: \"GET /feeds/json/advert.ashx"));

		// The splash stays in the stack under Home, so it can still be inspected after Home is on
		// top.
		SplashActivity splash = app.activity(SplashActivity.class);
		// The test waits for the splash image rather than asserting right away, since it becomes
		// visible only later.
		app.until(() -> splash.findViewById(R.id.splash_img).getVisibility() == View.VISIBLE, 10);
		assertEquals(ADVERT, imageColour(splash.findViewById(R.id.splash_img)));

		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(53.2889);
		fix.setLongitude(-6.2447);
		// The shadow LocationManager hands the fix to the registered listeners; the step that
		// follows lets DubaiLocationManager take it as its last location.
		shadowOf((LocationManager) app.current().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		app.step();
		assertEquals(53.2889, DubaiLocationManager.getInstance().getLastLocation().getLatitude(), 1e-9);

		// Back from Home returns to the splash, which is still in the stack.
		app.back().settle(3000, 20);
		assertTrue(app.current() instanceof SplashActivity);
	}

	@Test
	public void theAdvertsOpenTheirLinkInTheBrowser() throws Exception {
		App app = App.launch().until(HomeActivity.class);
		SplashActivity splash = app.activity(SplashActivity.class);
		app.until(() -> splash.findViewById(R.id.splash_img).getVisibility() == View.VISIBLE, 10);
		// Tapping the splash image goes through App.tap and starts BrowserActivity inside the app.
		app.tap(splash.findViewById(R.id.splash_img)).until(BrowserActivity.class);
		assertEquals(LINK, shadowOf((WebView) app.current().findViewById(R.id.webView_quaratix)).getLastLoadedUrl());

		// finish only marks the activity; the step inside until removes it and resumes Home.
		app.current().finish();
		// The Home screen's promo view must open the same link.
		app.until(HomeActivity.class).tap(R.id.promo).until(BrowserActivity.class);
		assertEquals(LINK, shadowOf((WebView) app.current().findViewById(R.id.webView_quaratix)).getLastLoadedUrl());
	}

	@Test
	public void withoutAConnectionTheSplashAsksAndNoCloses() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the app see no connection from the moment it launches.
		shadowOf(cm).setActiveNetworkInfo(null);
		App app = App.launch();
		// No waiting here: the dialog must already be there after launch's first looper run.
		assertNotNull(app.find("NO connection"));
		SplashActivity splash = app.activity(SplashActivity.class);
		app.tap("No");
		// The kept reference is checked, because the step inside tap has already removed the
		// finishing splash from the stack.
		assertTrue(splash.isFinishing());
	}

	@Test
	public void aFailedSyncEndsInTheErrorPathAndTheHostGoesOn() throws Exception {
		// Stopping the server before launch makes the sync requests fail.
		server.stop();
		App app = App.launch().settle(1500, 10);
		// The kill must not happen during the first quiet period but must come within ten seconds
		// after it, so the app keeps running for a while before ending the process.
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
		app.until(() -> ShadowProcess.wasKilled(Process.myPid()), 10);
		// Home was never reached on this path.
		assertNull(app.activity(HomeActivity.class));
	}

	private static int imageColour(View v) {
		// The view must be an ImageView showing a BitmapDrawable; any other drawable makes the
		// cast throw.
		Bitmap b = ((BitmapDrawable) ((ImageView) v).getDrawable()).getBitmap();
		return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
	}
}
