/*
 * Holds two UI helpers: one ends the app's process, and one shows the no-favourites alert on a
 * given activity.
 */
package com.dornevan.quaratix.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Process;

import com.dornevan.quaratix.R;

public class UIHelper {

	/**
	 * Ends the app's process through the platform. With killSafely, pending finalizers run first.
	 */
	@SuppressWarnings("deprecation")
	public static void killApp(boolean killSafely) {
		if (killSafely) {
			System.runFinalization();
		}
		// The process ends right here, so nothing after this call runs.
		Process.killProcess(Process.myPid());
	}

	/**
	 * Tells that there are no favourites yet; OK only closes the alert.
	 */
	public static void showNoFavDialog(Activity activity) {
		new AlertDialog.Builder(activity).setMessage(R.string.noFavourites)
				.setPositiveButton("OK", null).show();
	}
}
