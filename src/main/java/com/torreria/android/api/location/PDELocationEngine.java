/*
 * Turns periodic Wi-Fi scans into position fixes for a loaded venue. A Handler-based Scanner
 * requests a scan on each interval. The broadcast receiver reacts to finished scans by turning
 * each result, or the mock list when one is set, into an ApReport. These reports go to the venue
 * anchor, and any newer fix is forwarded to listeners as an Android Location. setVenue must
 * succeed before enabling; otherwise enabling returns false. Optional event logging writes
 * timestamped lines to a file on external storage, guarded by one lock.
 */
package com.torreria.android.api.location;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.torreria.android.api.utils.IOUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import pointPde.ApReport;
import pointPde.Lla;
import pointPde.Location;

public class PDELocationEngine extends AbstractLocationEngine {
	private static final String TAG = PDELocationEngine.class.getSimpleName();
	private static final String PDE_PROVIDER = "pde";
	/**
	 * When true and mock results are set, updateAccessPoints uses the mock results instead of the
	 * Wi-Fi manager's list.
	 */
	private static final boolean ALLOW_MOCK_DATA = true;

	private static final long DEFAULT_SCAN_INTERVAL = 5000;
	/**
	 * Shared formatter for log timestamps; it is used only inside the log lock, which matters
	 * because SimpleDateFormat is not thread-safe.
	 */
	private static final SimpleDateFormat sLogDateFormat =
			new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

	/**
	 * Guards mLogOutput and every write to it.
	 */
	private final Object mLogLock = new Object();
	private final Context mContext;
	private final WifiManager mWifiManager;
	private final Location mLocationAnchor;
	/**
	 * Last fix sent to listeners; its time gates later updates.
	 */
	private Lla mLastPosition;
	private BufferedWriter mLogOutput;
	/**
	 * True only after the latest setVenue call completed without throwing.
	 */
	private boolean mVenueSet;
	/**
	 * Registered only while location is enabled. It routes Wi-Fi state changes to updateWifiState,
	 * and finished scans or network-id changes to updateAccessPoints.
	 */
	private final BroadcastReceiver mWifiEventReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
				updateWifiState(intent.getIntExtra(
						WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN));
			} else if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(action)) {
				updateAccessPoints();
			} else if (WifiManager.NETWORK_IDS_CHANGED_ACTION.equals(action)) {
				updateAccessPoints();
			}
		}
	};

	/** ArrayList<ScanResult> */
	private ArrayList<ScanResult> mMockResults;
	/**
	 * Created during construction, so the Handler binds to the Looper of the constructing thread,
	 * and scan requests run there.
	 */
	private final Scanner mScanner = new Scanner(DEFAULT_SCAN_INTERVAL);

	/**
	 * Returns the PDE folder on external storage, creating it if it is missing. Throws if the path
	 * exists as a non-directory or if creation fails.
	 */
	private static File getLoggingDirectory() throws IOException {
		File loggingDir = new File(Environment.getExternalStorageDirectory(), "PDE");

		if (loggingDir.exists()) {
			if (!loggingDir.isDirectory()){
				throw new IOException("Logging path + '" + loggingDir + "' already exists " +
						"but is not a directory");
			}
		} else {
			if (!loggingDir.mkdir()) {
				throw new IOException("Unable to create logging directory: " + loggingDir);
			}
		}

		return loggingDir;
	}

	/**
	 * Renames the log to engine-yyyyMMdd_HHmmss.log, stamped with the file's last-modified time,
	 * in the same folder. Returns false when the rename fails.
	 */
	private static boolean rotateLog(File currentPath) throws IOException {
		Date mtime = new Date(currentPath.lastModified());
		String mtimeString = new SimpleDateFormat("yyyyMMdd_HHmmss").format(mtime);
		File newPath = new File(currentPath.getParentFile(), "engine-"+ mtimeString + ".log");
		Log.i(TAG, "Rotating log " + currentPath + " to " + newPath + "...");
		return currentPath.renameTo(newPath);
	}

	public PDELocationEngine(Context context) {
		mContext = context.getApplicationContext();
		mLocationAnchor = new Location();
		mWifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
	}

	private boolean isLogging() {
		synchronized (mLogLock) {
			return mLogOutput != null;
		}
	}

	private void logEvent(String event) { logEvent(event, null); }

	/**
	 * Writes one line of the form "timestamp event[: line]" and flushes at once, so the file stays
	 * current. Write errors go to logcat instead. Does nothing while logging is off.
	 */
	private void logEvent(String event, String line) {
		synchronized (mLogLock) {
			if (mLogOutput != null) {
				try {
					mLogOutput.write(sLogDateFormat.format(new Date()));
					mLogOutput.write(' ');
					mLogOutput.write(event);
					if (line != null) { mLogOutput.write(": "); mLogOutput.write(line); }
					mLogOutput.newLine();
					mLogOutput.flush();
				} catch (IOException e) {
					Log.e(TAG, "[log error: " + e.getMessage() + "] " + line);
				}
			}
		}
	}

	/**
	 * Enabling closes any open log, rotates an existing engine.log, and opens a fresh file; if
	 * rotation fails, the old file is overwritten. Disabling closes and clears the writer, so
	 * later logEvent calls do nothing.
	 */
	public void setLoggingEnabled(boolean enabled) throws IOException {
		synchronized (mLogLock) {
			if (!enabled) {
				if (mLogOutput != null) {
					IOUtils.closeQuietly(mLogOutput);
					mLogOutput = null;
				}
			} else {
				IOUtils.closeQuietly(mLogOutput);
				File outputPath = new File(getLoggingDirectory(), "engine.log");

				if (outputPath.exists() && !rotateLog(outputPath)) {
					Log.w(TAG, "Log rotation of " + outputPath +" failed; it will be overwritten");
				}

				mLogOutput = new BufferedWriter(new FileWriter(outputPath));
			}
		}
	}

	/**
	 * Set the scan interval (default: 5000)
	 *
	 * @param interval  milliseconds between scans (between starts)
	 */
	public void setScanInterval(long interval) {
		mScanner.setInterval(interval);
	}

	/**
	 * Sets the venue which the engine will use to compute locations
	 *
	 * @param dataPath  path of the venue's PDE data
	 */
	public void setVenue(File dataPath) throws FileNotFoundException, IOException {
		// The flag is set in the finally block, so a throwing setVenue leaves mVenueSet false and
		// blocks enabling.
		boolean venueSet = false;

		try {
			mLocationAnchor.setVenue(dataPath);
			venueSet = true;
		} finally {
			mVenueSet = venueSet;
		}
	}

	@Override
	public void onAccuracyChanged(int oldAccuracy, int newAccuracy) {}

	public static class MockScanResult {
		public String BSSID;
		public int level;
		public MockScanResult(String BSSID, int level) {
			this.BSSID = BSSID;
			this.level = level;
		}
	}

	/**
	 * Replaces the mock list; null clears it, so real scan results are used again. Any reflection
	 * failure is rethrown as an unchecked exception.
	 */
	public void setMockScanResults(ArrayList<MockScanResult> mockResults) {
		mMockResults = null;
		if (mockResults != null) {
			// ScanResult has no public constructor; build instances through reflection
			try {
				Constructor<ScanResult> constructor = ScanResult.class
						.getConstructor(String.class, String.class, String.class,
								int.class, int.class);

				mMockResults = new ArrayList<ScanResult>();
				for (MockScanResult result : mockResults) {
					// Only BSSID and level are filled; the other arguments are null or 0.
					mMockResults.add(constructor.newInstance(
							null, result.BSSID, null, result.level, 0));
				}

			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * Registers for Wi-Fi events and starts scanning only when a venue is loaded; otherwise
	 * returns false and registers nothing.
	 */
	@Override
	protected boolean onLocationEnabled() {
		boolean success = false;

		if (mVenueSet) {
			IntentFilter filter = new IntentFilter();
			filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
			filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
			filter.addAction(WifiManager.NETWORK_IDS_CHANGED_ACTION);
			mContext.registerReceiver(mWifiEventReceiver, filter);

			mScanner.start();
			success = true;
		}

		return success;
	}

	@Override
	protected void onLocationDisabled() {
		mContext.unregisterReceiver(mWifiEventReceiver);
		mScanner.stop();
	}

	/**
	 * Resumes scanning when Wi-Fi reaches ENABLED and location is on. Any other state, including
	 * the enabling and disabling transitions, stops the scanner.
	 */
	private void updateWifiState(int state) {
		if (state == WifiManager.WIFI_STATE_ENABLED) {
			if (isLocationEnabled()) {
				mScanner.start();
			}
		} else {
			mScanner.stop();
		}
	}

	/**
	 * Lla angles are radians, hence toDegrees: a latitude of 0.5 becomes about 28.65 degrees. The
	 * Lla error becomes the accuracy.
	 */
	private static android.location.Location llaToAndroidLocation(Lla position) {
		android.location.Location location = new android.location.Location(PDE_PROVIDER);
		location.setTime(position.getTime());
		location.setAccuracy(position.getErr());
		location.setLatitude(Math.toDegrees(position.getLat()));
		location.setLongitude(Math.toDegrees(position.getLon()));
		location.setAltitude(position.getAlt());
		return location;
	}

	/**
	 * Debug form {time=T;(lat,lon);err=E}, with coordinates in degrees; null prints as "null".
	 */
	private String locationToString(Lla loc) {
		if (loc == null) {
			return "null";
		}

		double latitude = Math.toDegrees(loc.getLat());
		double longitude = Math.toDegrees(loc.getLon());
		StringBuilder b = new StringBuilder();
		b.append('{');
		b.append("time=").append(loc.getTime());
		b.append(";(").append(latitude).append(',').append(longitude).append(")");
		b.append(";err=" + loc.getErr());
		b.append('}');
		return b.toString();
	}

	private void updateAccessPoints() {
		List<ScanResult> results;

		if (ALLOW_MOCK_DATA && mMockResults != null) {
			results = mMockResults;
		} else {
			results = mWifiManager.getScanResults();
		}

		// One timestamp is shared by every report in this batch.
		long now = System.currentTimeMillis();

		if (isLogging()) {
			logEvent("scan-results", "Wi-Fi results on " + now);
		}

		ArrayList<ApReport> reports = new ArrayList<ApReport>();
		for (ScanResult result : results) {
			if (isLogging()) {
				logEvent("scan-result", "[" + result.BSSID + "] @ " + result.level + " dBm");
			}
			reports.add(new ApReport(result.BSSID, result.level, now));
		}

		// A null result means the anchor produced no fix from this batch.
		Lla position = mLocationAnchor.update(reports);

		if (position != null) {
			// With no earlier fix, 0 lets any fix with a positive time through.
			long lastTime = (mLastPosition != null) ?
					mLastPosition.getTime() : 0;

			if (isLogging()) {
				logEvent("position-update-test", locationToString(mLastPosition) + " <=> "
						+ locationToString(position));
			}

			// Only strictly newer fixes are published, so a fix with the same time as the last one
			// is dropped.
			if (position.getTime() > lastTime) {
				logEvent("position-update");
				notifyLocationChanged(llaToAndroidLocation(position));
				mLastPosition = position.clone();
			}
		}
	}

	/**
	 * Self-rescheduling loop: each start-scan message asks Wi-Fi for a scan and posts the next
	 * message after mInterval. The interval therefore runs from one scan start to the next.
	 */
	private class Scanner extends Handler {
		private static final int MSG_START_SCAN = 0;

		private long mInterval;
		private boolean mStarted;

		public Scanner(long interval) {
			setInterval(interval);
		}

		/**
		 * A running scanner restarts at once so the new interval takes effect; a stopped scanner
		 * only stores the value.
		 */
		public void setInterval(long interval) {
			mInterval = interval;

			if (isStarted()) {
				start();
			}
		}

		public boolean isStarted() {
			return mStarted;
		}

		public void start() {
			mStarted = true;
			// Clears any pending message, so restarting never leaves two scan loops running.
			removeMessages(MSG_START_SCAN);
			sendEmptyMessage(MSG_START_SCAN);
		}

		public void stop() {
			mStarted = false;
			// Removing the pending message ends the loop, because no handled message remains to
			// post the next one.
			removeMessages(MSG_START_SCAN);
		}

		@Override
		public void handleMessage(Message message) {
			switch (message.what) {
				case MSG_START_SCAN:
					if (isLogging()) {
						logEvent("start-scan", "Starting scan on " + System.currentTimeMillis());
					}

					mWifiManager.startScan();
					sendEmptyMessageDelayed(MSG_START_SCAN, mInterval);
					break;
				default:
					// MSG_START_SCAN is the only message this Handler sends itself.
					throw new IllegalArgumentException("Unknown what=" + message.what);
			}
		}
	}
}
