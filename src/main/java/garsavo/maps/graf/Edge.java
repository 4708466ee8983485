/*
 * Holds a directed, weighted link to a target vertex; both values are fixed.
 */
package garsavo.maps.graf;

/**
 * A way from one vertex to target, as long as weight.
 */
public class Edge {

	public final Vertex target;
	public final float weight;

	public Edge(Vertex target, float weight) {
		this.target = target;
		this.weight = weight;
	}
}
