package pointPde;

/**
 * Stand-in for the vendor's Wi-Fi positioning engine (see Location): one access point heard in a
 * scan, with its signal level.
 */
public class ApReport {

	final String bssid;
	final int levelDbm;
	final long timeMillis;

	public ApReport(String bssid, int levelDbm, long timeMillis) {
		this.bssid = bssid;
		this.levelDbm = levelDbm;
		this.timeMillis = timeMillis;
	}
}
