/*
 * Plain data holder for one edge of the navigation graph: the names of its two end points and its
 * length, all kept as public fields.
 */
package garsavo.maps.svg.navigation;

/**
 * A way between two navigation points, walked both ways; it may join two floors' points.
 */
public class NavigationLine {

	public String name;
	public String start;
	public String end;
	public Float length;

	public NavigationLine(String name, String start, String end, float length) {
		this.name = name;
		this.start = start;
		this.end = end;
		// The length arrives as a primitive float and is boxed here, so it is never null when set
		// through this constructor.
		this.length = length;
	}
}
