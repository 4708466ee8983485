/*
 * Contract for a location source that reports fixes to a listener, can be switched on and off, and
 * returns its last fix.
 */
package com.torreria.android.api.location;

import android.location.Location;

public interface LocationEngine {
	public void setLocationListener(LocationEngineListener listener);
	public boolean enableLocation();
	public boolean isLocationEnabled();
	public void disableLocation();
	public Location getLastFix();
}
