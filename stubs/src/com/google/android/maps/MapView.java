package com.google.android.maps;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Google Maps add-on's MapView, a renderer: it keeps its controller and overlays
 * and draws no map tiles.
 */
public class MapView extends FrameLayout {

	private final MapController controller = new MapController();
	private final List<Overlay> overlays = new ArrayList<Overlay>();

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MapController getController() {
		return controller;
	}

	/**
	 * Overlays added to this list are kept but never drawn, unlike in the add-on's MapView.
	 */
	public List<Overlay> getOverlays() {
		return overlays;
	}
}
