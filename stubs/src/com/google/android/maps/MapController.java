package com.google.android.maps;

/**
 * Stand-in for the Google Maps add-on's MapController: keeps the zoom level and centre it is given.
 */
public class MapController {

	private int zoom;
	private GeoPoint center;

	/**
	 * Stores any value as given, while the add-on's setZoom clamps the level and returns the new
	 * zoom.
	 */
	public void setZoom(int zoom) {
		this.zoom = zoom;
	}

	public void setCenter(GeoPoint center) {
		this.center = center;
	}
}
