/*
 * Keeps the latest system location fix in one shared instance. startDeterminingLocationBySystem
 * registers the instance with every enabled provider, onLocationChanged stores each fix it
 * reports, and getLastLocation returns that fix. The result is null until a first fix arrives.
 */
package com.dornevan.quaratix.dataManagers;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

/**
 * Follows the system location: the first call starts the updates of every enabled provider, and
 * the last fix they report is kept.
 */
public class DubaiLocationManager implements LocationListener {

	private static DubaiLocationManager instance = null;
	/**
	 * This flag is set only once a provider has been registered. With no enabled providers, a
	 * later call therefore tries again.
	 */
	private boolean started = false;
	private Location lastLocation;

	public static DubaiLocationManager getInstance() {
		if (instance == null)
			instance = new DubaiLocationManager();
		return instance;
	}

	/**
	 * Later calls do nothing while the updates run. Without the location permission nothing starts.
	 */
	public void startDeterminingLocationBySystem(Context context) {
		if (started)
			return;
		LocationManager manager = (LocationManager) context.getApplicationContext()
				.getSystemService(Context.LOCATION_SERVICE);
		try {
			for (String provider : manager.getProviders(true)) {
				// Each provider reports at most about once a minute and only after a move of at
				// least 50 metres, all to this same listener.
				manager.requestLocationUpdates(provider, 60000, 50, this);
				started = true;
			}
		} catch (SecurityException e) {
			// When registration is refused, started keeps the value it had when the exception was
			// thrown.
			e.printStackTrace();
		}
	}

	public Location getLastLocation() {
		return lastLocation;
	}

	@Override
	public void onLocationChanged(Location location) {
		// Only the newest fix is kept, whichever provider sent it.
		lastLocation = location;
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
