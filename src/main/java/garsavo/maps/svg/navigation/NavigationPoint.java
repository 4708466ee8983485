/*
 * Plain holder for one node of the navigation graph: its name, its map coordinates and the names
 * of the nodes it links to, with getters for the name and the coordinates.
 */
package garsavo.maps.svg.navigation;

/**
 * A point of a floor's navigation graph: P + id for a place, S + id for a service.
 */
public class NavigationPoint {

	public String name;
	public Float x;
	public Float y;
	public String[] children;

	/**
	 * The parser gives no data, only null.
	 */
	public NavigationPoint(String name, float x, float y, String[] children, Object data) {
		// The data argument is not stored; only the name, the coordinates and the children are
		// kept.
		this.name = name;
		this.x = x;
		this.y = y;
		// The array is kept as given, not copied, so the caller's later changes to it show
		// through.
		this.children = children;
	}

	public String getName() {
		return name;
	}

	public Float getX() {
		return x;
	}

	public Float getY() {
		return y;
	}
}
