/*
 * Receives each fix that a location engine reports.
 */
package com.torreria.android.api.location;

import android.location.Location;

/**
 * Receives each fix that a LocationEngine reports.
 */
public interface LocationEngineListener {
	public void onLocationChanged(Location location);
}
