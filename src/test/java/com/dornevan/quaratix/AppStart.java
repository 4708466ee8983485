/*
 * Runs one scripted session: it starts the StandIn server, launches the app and waits for the
 * screen to stop changing, taps each text from the tap property in order, then prints the top
 * activity's name, its visible texts and any intents sent outside the app, and writes a
 * screenshot. The server is stopped in finally, even when a tap fails.
 */
package com.dornevan.quaratix;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command (not part of the test run): starts the stand-in server and the app,
 * lets the app run until it settles, taps the texts given in -Dtap (separated by "|"), then prints
 * the texts of the screen it shows and saves its screenshot (-Dshot, target/screen.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		StandIn server = new StandIn();
		server.start();
		try {
			// Waits up to 60 seconds for 4 seconds without any change, since start-up passes
			// through several screens.
			App app = App.launch().settle(4000, 60);
			String taps = System.getProperty("tap", "");
			// An unset property gives no taps; the pipe is escaped because split takes a regular
			// expression.
			for (String text : taps.isEmpty() ? new String[0] : taps.split("\\|")) {
				System.out.println("tap: " + text);
				// A shorter quiet period after each tap, since one tap changes less than the whole
				// start-up.
				app.tap(text).settle(2000, 30);
			}
			System.out.println("screen: " + app.current().getClass().getSimpleName());
			for (String text : app.texts()) {
				System.out.println("  " + text);
			}
			for (android.content.Intent intent : app.outside) {
				System.out.println("started outside the app: " + intent);
			}
			File shot = new File(System.getProperty("shot", "target/screen.png"));
			app.screenshot(shot);
			System.out.println("screenshot: " + shot.getAbsolutePath());
		} finally {
			server.stop();
		}
	}
}
