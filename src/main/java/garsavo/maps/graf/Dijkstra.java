/*
 * Finds shortest paths over Vertex and Edge. computePaths writes distance and predecessor into the
 * vertices themselves, and getShortestPathTo then walks the predecessors back. The two must be
 * called in that order, on vertices that have not yet been used from another source.
 */
package garsavo.maps.graf;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.PriorityQueue;

/**
 * Shortest paths over the vertices' edges.
 */
public class Dijkstra {

	/**
	 * Sets minDistance and previous of every vertex reachable from source. The vertices must be new:
	 * their distances start at infinity.
	 */
	public static void computePaths(Vertex source) {
		source.minDistance = 0;
		source.previous = null;
		PriorityQueue<Vertex> queue = new PriorityQueue<Vertex>();
		queue.add(source);
		while (!queue.isEmpty()) {
			Vertex u = queue.poll();
			// An edge improves its target only when the new sum is smaller. For example, if u is
			// at 3 and the edge weight is 2, a target at infinity becomes 5 with u as its previous
			// vertex.
			for (Edge e : u.adjacencies) {
				Vertex v = e.target;
				double distance = u.minDistance + e.weight;
				if (distance < v.minDistance) {
					// PriorityQueue does not reorder an element whose key changes, so the vertex
					// is removed and added again under its new distance.
					queue.remove(v);
					v.minDistance = distance;
					v.previous = u;
					queue.add(v);
				}
			}
		}
	}

	/**
	 * The vertices from the last source to target, in walking order.
	 */
	public static List<Vertex> getShortestPathTo(Vertex target) {
		List<Vertex> path = new ArrayList<Vertex>();
		// The walk stops at the source, whose previous vertex is null. A vertex never reached
		// gives a path holding only itself.
		for (Vertex v = target; v != null; v = v.previous)
			path.add(v);
		Collections.reverse(path);
		return path;
	}
}
