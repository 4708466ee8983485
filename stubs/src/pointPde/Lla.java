package pointPde;

/**
 * Stand-in for the vendor's Wi-Fi positioning engine (see Location): a position, latitude and
 * longitude in radians, with its time and its error in metres.
 */
public class Lla implements Cloneable {

	private final long time;
	private final float err;
	private final double lat;
	private final double lon;
	private final double alt;

	Lla(long time, float err, double lat, double lon, double alt) {
		this.time = time;
		this.err = err;
		this.lat = lat;
		this.lon = lon;
		this.alt = alt;
	}

	public long getTime() {
		return time;
	}

	public float getErr() {
		return err;
	}

	public double getLat() {
		return lat;
	}

	public double getLon() {
		return lon;
	}

	public double getAlt() {
		return alt;
	}

	@Override
	public Lla clone() {
		return new Lla(time, err, lat, lon, alt);
	}
}
