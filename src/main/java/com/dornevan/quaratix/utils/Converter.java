/*
 * Scales between dips and pixels by the display density.
 */
package com.dornevan.quaratix.utils;

import android.content.Context;

/**
 * Converts between density-independent pixels and screen pixels.
 */
public class Converter {

	public static int dipsToPixels(float dips, Context context) {
		// Adding 0.5 before the int cast rounds to the nearest pixel for positive values. For
		// example, 10 dips at density 1.5 gives 15.5, which becomes 15.
		return (int) (dips * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static float pixelsToDips(float pixels, Context context) {
		return pixels / context.getResources().getDisplayMetrics().density;
	}
}
