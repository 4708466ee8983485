package com.google.android.maps;

/**
 * Stand-in for the Google Maps add-on's Overlay: something a MapView shows over the map.
 */
public abstract class Overlay {
}
