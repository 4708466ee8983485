/*
 * Keeps the pins in a list that the map overlay reads through size and createItem. Every pin is
 * drawn with the one marker given to the constructor.
 */
package com.dornevan.quaratix.views;

import android.graphics.drawable.Drawable;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;

/**
 * The venue's pins on a MapView, all with one marker.
 */
public class QuaratixItemizedOverlay extends ItemizedOverlay<OverlayItem> {

	private ArrayList<OverlayItem> overlays = new ArrayList<OverlayItem>();

	public QuaratixItemizedOverlay(Drawable marker) {
		// boundCenterBottom sets the marker's bounds so its bottom centre sits on each pin's
		// point.
		super(boundCenterBottom(marker));
	}

	public void addOverlay(OverlayItem item) {
		overlays.add(item);
		// Calling populate after every add makes ItemizedOverlay read size and createItem again.
		// Without it, the new pin would not be drawn.
		populate();
	}

	@Override
	protected OverlayItem createItem(int i) {
		return overlays.get(i);
	}

	@Override
	public int size() {
		return overlays.size();
	}
}
