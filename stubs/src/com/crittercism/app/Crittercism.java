package com.crittercism.app;

import android.content.Context;

/**
 * Stand-in for the Crittercism crash-reporting service, which cannot be had here: it reports
 * nothing anywhere, so the app starts as it would with reporting set up.
 */
public class Crittercism {

	/**
	 * Does nothing in this stub, whereas the real Crittercism init starts crash reporting.
	 */
	public static void init(Context context, String appId, String apiKey, String apiSecret) {
	}
}
