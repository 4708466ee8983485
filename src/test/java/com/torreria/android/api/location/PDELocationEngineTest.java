/*
 * Checks that PDELocationEngine turns Robolectric's Wi-Fi scan results into location fixes, using
 * a venue file of access points, and that it refuses to start without a venue. The file gives one
 * access point per line as BSSID, latitude, longitude and altitude, after a comment line. Fixes
 * reach the listener through the main looper, so the test idles the looper after each change of
 * scan results.
 */
package com.torreria.android.api.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Wi-Fi positioning from the host's scan results and a venue's access points. */
@RunWith(RobolectricTestRunner.class)
public class PDELocationEngineTest {

	@Test
	public void scansArePlacedAmongTheVenuesAccessPointsAndNoVenueMeansNoStart() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		PDELocationEngine engine = new PDELocationEngine(context);
		// Without a venue, enableLocation refuses to start and returns false.
		assertFalse(engine.enableLocation());

		File venue = File.createTempFile("venue", ".ap");
		venue.deleteOnExit();
		Files.write(venue.toPath(), ("# bssid latitude longitude altitude\n"
				+ "aa:bb:cc:00:00:01 53.2880 -6.2450 10\n" + "AA:BB:CC:00:00:02 53.2900 -6.2430 10\n").getBytes());
		engine.setVenue(venue);
		List<Location> fixes = new ArrayList<Location>();
		engine.setLocationListener(fixes::add);
		// The third BSSID is not in the venue and must be ignored, even though its signal is the
		// strongest.
		shadowOf(wifi).setScanResults(List.of(ap("aa:bb:cc:00:00:01", -50), ap("aa:bb:cc:00:00:02", -70), ap("ff:ff:ff:ff:ff:ff", -30)));
		assertTrue(engine.enableLocation());
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(1, fixes.size());
		Location near1 = fixes.get(0);
		// A latitude strictly above the first point's shows that the second point, written in
		// capitals, was matched. The stronger first signal, -50 against -70 dBm, keeps the fix
		// close to the first point.
		assertTrue(near1.getLatitude() > 53.2880 && near1.getLatitude() < 53.2882);
		assertEquals(-6.2448, near1.getLongitude(), 0.0003);
		assertEquals(near1, engine.getLastFix());

		shadowOf(wifi).setScanResults(List.of(ap("aa:bb:cc:00:00:01", -80), ap("aa:bb:cc:00:00:02", -45)));
		Thread.sleep(5);
		// Within five seconds of looper time the engine scans again and delivers a second fix.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(2, fixes.size());
		// Now the second point is stronger, -45 against -80 dBm, so the fix moves near its
		// latitude of 53.2900.
		assertTrue(engine.getLastFix().getLatitude() > 53.2898);
		engine.disableLocation();
		assertFalse(engine.isLocationEnabled());
	}

	private static ScanResult ap(String bssid, int level) {
		ScanResult result = new ScanResult();
		result.BSSID = bssid;
		result.level = level;
		return result;
	}
}
