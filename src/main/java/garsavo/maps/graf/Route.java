/*
 * Finds the shortest route between two named points and exposes it split by floor. drawMyPath
 * turns the navigation points into vertices and links them through the lines into an undirected
 * weighted graph. It then runs Dijkstra from the start point and hands the path, with the points,
 * lines and services, to a RouteSublist that cuts it into floor segments. Points, lines and
 * services must be set before drawMyPath, and every later route query reads the RouteSublist that
 * call filled.
 */
package garsavo.maps.graf;

import android.util.Log;

import com.quaratix.entity.interfaces.MobiService;

import java.util.ArrayList;
import java.util.List;

import garsavo.maps.svg.navigation.NavigationLine;
import garsavo.maps.svg.navigation.NavigationPoint;

public class Route {

	private List<NavigationPoint> points = new ArrayList<NavigationPoint>();
	private List<NavigationLine> lines = new ArrayList<NavigationLine>();
	private List<MobiService> services; 
	private RouteSublist routeSublist = new RouteSublist();
	public String TAG = "Route";
	
	public Route(){
		
	}
	
	public List<Vertex> getPathForFloor(String floor) {
		return routeSublist.getPathForFloor(floor);
	}

	

	public String getFloorForPoint(String point) {
		return routeSublist.getFloorForPoint(point);
	}

	

	public void setServices(List<MobiService> services) {
		this.services = services;
	}

	public List<NavigationPoint> getPoints() {
		return points;
	}

	public void setPoints(List<NavigationPoint> points) {
		this.points = points;
	}

	public List<NavigationLine> getLines() {
		return lines;
	}

	public void setLines(List<NavigationLine> lines) {
		this.lines = lines;
	}
	
	
	public void drawMyPath(String startPoint, String endPoint, String currentFloor) {
		List<Vertex> vertices = new ArrayList<Vertex>();
		List<Vertex> linkedVertices = new ArrayList<Vertex>();
		
		 if (vertices.size() == 0) {
			
			for (NavigationPoint np : points) {
				// Coordinates are rounded to whole units, so an x of 3.5 becomes 4.
				Vertex v = new Vertex(np.getName(), Math.round(np.getX().floatValue()),
						Math.round(np.getY().floatValue()));
				vertices.add(v);
			}
			
			
			// Each line adds edges in both directions, so the graph is undirected. linkedVertices holds
			// only vertices touched by a line and may list one vertex several times. findInList
			// returns the first entry, which is the same object.
			for (Vertex v : vertices) {
				for (NavigationLine l : lines) {
					if (l.start.equals(v.name)) {
					
						try {
							// If the end name matches no point, endVertex is null; the failure is
							// caught and printed so the loop goes on with the remaining lines.
							Vertex endVertex = findInList(vertices, l.end);
							Edge e = new Edge(endVertex, l.length.floatValue());
							v.adjacencies.add(e);
							Edge e1 = new Edge(v,l.length.floatValue());
							endVertex.adjacencies.add(e1);
							linkedVertices.add(v);
							linkedVertices.add(endVertex);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
		// Point names carry one leading character before the shop id, so findPoint("12") matches a
		// point named S12; with no match it returns null.
		String startName = findPoint(startPoint).getName();
		String endName = findPoint(endPoint).getName();
		// Start and end are looked up among linked vertices only, so a point that no line touches
		// gives null here.
		Vertex start = findInList(linkedVertices, startName);
		Vertex end = findInList(linkedVertices, endName);
		Dijkstra.computePaths(start); 
		List<Vertex> list = Dijkstra.getShortestPathTo(end);
		Log.i(TAG, start.name+" / "+end.name);
		Log.i(TAG, end.minDistance+" way "+list);
		routeSublist.setTotalList(list);
		// RouteSublist reads the lines, services and points during parseByFloor, so all of these
		// setters must run before that call.
		routeSublist.setStartFloor(currentFloor);
		routeSublist.setLines(lines);
		routeSublist.setServices(services);
		routeSublist.setPoints(points);
		routeSublist.parseByFloor();
		
	}

	

	public String getStartPointForFloor(String floor) {
		// A segment can be empty when the path's first service point lies on a floor other than
		// currentFloor, and then get(0) throws.
		return routeSublist.getPathForFloor(floor).get(0).name;
	}
	
	public String getEndPointForFloor(String floor) {
		return routeSublist.getPathForFloor(floor).get(routeSublist.getPathForFloor(floor).size()-1).name;
	}

	
	private NavigationPoint findPoint(String shopId) {
		NavigationPoint tmp = null;
		for (NavigationPoint np : points) {
			String s = np.getName();
			if (s.substring(1, s.length()).equals(shopId)) {
				tmp = np;
				break;
			}
		}
		return tmp;
	}
	
	private  Vertex findInList(List<Vertex> vertices, String name) {
		Vertex vert = null;
		for (Vertex v : vertices) {
			if (v.name.equals(name)) {
				vert = v;
				break;
			}
		}
		return vert;
	}
	

		public List<Vertex> getTotalList() {
			return this.routeSublist.getTotalList();
		}
		
		
		public String getStartElement() {
			return routeSublist.getTotalList().get(0).name;
		}
		public String getEndElement() {
			return routeSublist.getTotalList().get(routeSublist.getTotalList().size()-1).name;
		}

		public String getConnectionIdForService(String id) {
			int position = routeSublist.getElementPosition(id);
			// The id must sit strictly inside the path: at position 0, at the end or absent (-1),
			// the neighbour lookups throw IndexOutOfBoundsException. For path A, S5, B and id S5,
			// the next name B lacks the S prefix, so A is returned.
			String nextId = routeSublist.getTotalList().get(position+1).name;
			String prevId = routeSublist.getTotalList().get(position-1).name;
			String returnId;
			if (nextId.startsWith("S")) {
				returnId = nextId;
			} else {
				returnId = prevId;
			}
			return returnId;
		}

		private boolean containsPoint(String point, String currentFloor) {
			for (Vertex v : this.getPathForFloor(currentFloor)) {
				if (v.name.equals(point)) {
					return true;
				}
			}
			
			return false;
		}
		
		
		//1 end el
		//2 start el
		//3 set start/stop
		//4 set none
		public int getRoutePinOption(String currentFloor) {
			// Both ends on currentFloor give 4, only the start gives 2, only the end gives 1, and
			// neither gives 3; currentFloor must have a segment, since containsPoint iterates the
			// list that getPathForFloor returns.
			String start = this.getStartElement();
			String end = this.getEndElement();
			return containsPoint(start, currentFloor)  && containsPoint(end, currentFloor) ? 4 : 
				containsPoint(start, currentFloor) ? 2 : 
					containsPoint(end, currentFloor) ? 1 : 3;
		}
	
}
