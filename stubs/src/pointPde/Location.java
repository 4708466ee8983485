/*
 * setVenue must run before update, which counts only reports whose lower-cased BSSID is in the map
 * setVenue fills; a failed read keeps the earlier venue, since the map is replaced only after
 * every line parses.
 */
package pointPde;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the vendor's Wi-Fi positioning engine, which cannot be had here: a small
 * replacement that places the device among the venue's access points. The venue file has a line
 * "bssid latitude longitude altitude" (degrees, metres) an access point; '#' starts a comment.
 * Each heard access point counts by the distance its level implies (free-space loss, -40 dBm at
 * one metre): the position is their weighted centre, its error their weighted mean distance.
 */
public class Location {

	private final Map<String, double[]> accessPoints = new HashMap<String, double[]>();

	public void setVenue(File venue) throws IOException {
		Map<String, double[]> read = new HashMap<String, double[]>();
		BufferedReader in = new BufferedReader(new FileReader(venue));
		try {
			for (String line = in.readLine(); line != null; line = in.readLine()) {
				String[] f = line.replaceAll("#.*", "").trim().split("\\s+");
				if (f.length == 4) {
					read.put(f[0].toLowerCase(), new double[] { Double.parseDouble(f[1]),
							Double.parseDouble(f[2]), Double.parseDouble(f[3]) });
				} else if (f[0].length() > 0) {
					throw new IOException("Bad access point line: " + line);
				}
			}
		} catch (NumberFormatException e) {
			throw new IOException(e);
		} finally {
			in.close();
		}
		accessPoints.clear();
		accessPoints.putAll(read);
	}

	/**
	 * The position from one scan's reports, or null when none of them is a venue access point.
	 */
	public Lla update(List<ApReport> reports) {
		double weights = 0, lat = 0, lon = 0, alt = 0, err = 0;
		long time = 0;
		for (ApReport report : reports) {
			double[] ap = report.bssid == null ? null : accessPoints.get(report.bssid.toLowerCase());
			if (ap != null) {
				double metres = Math.pow(10, (-40 - report.levelDbm) / 20.0);
				double w = 1 / Math.max(metres, 0.1);
				weights += w;
				lat += w * ap[0];
				lon += w * ap[1];
				alt += w * ap[2];
				err += w * metres;
				time = Math.max(time, report.timeMillis);
			}
		}
		if (weights == 0) {
			return null;
		}
		return new Lla(time, (float) (err / weights), Math.toRadians(lat / weights),
				Math.toRadians(lon / weights), alt / weights);
	}
}
