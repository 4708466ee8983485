/*
 * Holds a named graph point at integer coordinates with its outgoing edges. Dijkstra writes its
 * distance and previous vertex while running.
 */
package garsavo.maps.graf;

import java.util.ArrayList;
import java.util.List;

/**
 * A point of the navigation graph. minDistance and previous are Dijkstra's, from its last source.
 */
public class Vertex implements Comparable<Vertex> {

	public final String name;
	public final int x;
	public final int y;
	public int size;
	public List<Edge> adjacencies = new ArrayList<Edge>();
	public double minDistance = Double.POSITIVE_INFINITY;
	public Vertex previous;

	public Vertex(String name, int x, int y) {
		this.name = name;
		this.x = x;
		this.y = y;
	}

	@Override
	public String toString() {
		return name;
	}

	@Override
	public int compareTo(Vertex other) {
		// Vertices order by their current distance only, which is the order the Dijkstra queue
		// polls them in.
		return Double.compare(minDistance, other.minDistance);
	}
}
