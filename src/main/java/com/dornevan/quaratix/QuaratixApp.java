/*
 * Runs once per process before any activity: it initialises the context helper and crash
 * reporting, keeps the application context and connectivity service in static fields, and exposes
 * a fixed venue id and an online check.
 */
package com.dornevan.quaratix;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import com.dornevan.quaratix.utils.AppContext;
import com.crittercism.app.Crittercism;

import org.apache.http.auth.UsernamePasswordCredentials;

public class QuaratixApp extends Application {

	//@formatter:off
	private static final String VENUE_ID = "YOUR_VENUE_ID";
	private static final String BASE_URL = "https://smartmaps.torreria.com/actus/v1_0";
	
	private static final UsernamePasswordCredentials CREDENTIALS = new UsernamePasswordCredentials("YOUR_USERNAME", "YOUR_PASSWORD");
	//@formatter:on
	
	public static String getVenueID() {
		return VENUE_ID;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		AppContext.init(this);
		/* shared Context */
		sContext = getApplicationContext();
		// isOnline reads this field, so it fails if called before onCreate has set it.
		sConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
    	Crittercism.init(getApplicationContext(), "YOUR_CRITTERCISM_APP_ID", "YOUR_CRITTERCISM_API_KEY", "YOUR_CRITTERCISM_API_SECRET");


	}
	
	public static boolean isOnline() {
		// No active network gives false; otherwise a network that is still connecting also counts
		// as online.
		return sConnectivityManager.getActiveNetworkInfo() == null ? false
				: sConnectivityManager.getActiveNetworkInfo()
						.isConnectedOrConnecting();
	}

	private static ConnectivityManager sConnectivityManager;
	private static Context sContext;
}
