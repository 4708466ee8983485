package com.google.android.maps;

/**
 * Stand-in for the Google Maps add-on's OverlayItem: a titled point on the map.
 */
public class OverlayItem {

	private final GeoPoint point;
	private final String title;
	private final String snippet;

	/**
	 * Keeps its values but, unlike the add-on's OverlayItem, offers no getters for them.
	 */
	public OverlayItem(GeoPoint point, String title, String snippet) {
		this.point = point;
		this.title = title;
		this.snippet = snippet;
	}
}
