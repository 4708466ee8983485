/*
 * Keeps the state that every location engine shares. enableLocation records whether the subclass's
 * onLocationEnabled started its source, and disableLocation calls onLocationDisabled only while
 * enabled. Subclasses report fixes through notifyLocationChanged, which stores each fix and passes
 * it to the listener, if one is set.
 */
package com.torreria.android.api.location;

import android.location.Location;

/**
 * Keeps the listener, the enabled state and the last fix; a subclass starts and stops its source
 * and reports each fix through notifyLocationChanged.
 */
public abstract class AbstractLocationEngine implements LocationEngine {

	private LocationEngineListener listener;
	private boolean enabled;
	private Location lastFix;

	@Override
	public void setLocationListener(LocationEngineListener listener) {
		this.listener = listener;
	}

	/**
	 * True when the source started.
	 */
	@Override
	public boolean enableLocation() {
		// A source that fails to start leaves the engine disabled, so a later disableLocation does
		// nothing.
		enabled = onLocationEnabled();
		return enabled;
	}

	@Override
	public boolean isLocationEnabled() {
		return enabled;
	}

	@Override
	public void disableLocation() {
		// Repeated calls stop the source only once.
		if (enabled) {
			onLocationDisabled();
			enabled = false;
		}
	}

	@Override
	public Location getLastFix() {
		return lastFix;
	}

	protected void notifyLocationChanged(Location location) {
		// The fix is stored before the listener runs, so inside the callback getLastFix already
		// returns it.
		lastFix = location;
		if (listener != null) {
			listener.onLocationChanged(location);
		}
	}

	public void onAccuracyChanged(int oldAccuracy, int newAccuracy) {
	}

	protected abstract boolean onLocationEnabled();

	protected abstract void onLocationDisabled();
}
