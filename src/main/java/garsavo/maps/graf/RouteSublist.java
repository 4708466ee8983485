/*
 * Splits the vertex path found by Route into runs, one per floor. parseByFloor walks the path in
 * order and opens the first segment on startFloor. It opens a new segment whenever a vertex is a
 * service point whose service sits on a different map ID, and every other vertex joins the current
 * segment. Segments are keyed by floor and stored once, so a path that comes back to a floor
 * already listed fills a new segment that is never stored. Lookups by floor or by point then
 * search only the stored segments.
 */
package garsavo.maps.graf;

import android.util.Log;

import com.quaratix.entity.interfaces.MobiService;

import java.util.ArrayList;
import java.util.List;

import garsavo.maps.svg.navigation.NavigationLine;
import garsavo.maps.svg.navigation.NavigationPoint;

public class RouteSublist {
	
	private List<SublistObject> subLists = new ArrayList<SublistObject>();
    private SublistObject currentObject = new SublistObject();
    private  String floor = "abc"; 
    private String startFloor = "1";
    private List<NavigationPoint> points = new ArrayList<NavigationPoint>();
    private List<NavigationLine> lines = new ArrayList<NavigationLine>();
    private List<Vertex> totalList;
    private List<MobiService> services;
    public String TAG = "RouteSublist";

	public RouteSublist() {
		super();
	}
	
	
    
	/**
	 * Returns the first index whose vertex name equals id, or -1 when none does; totalList must be
	 * set first.
	 */
	public int getElementPosition(String id){
		for(int i = 0; i < totalList.size(); i++) {
			if (totalList.get(i).name.equals(id)) {
				return i;
			}
		}
		return -1;
	}
    
	public List<Vertex> getTotalList() {
		return totalList;
	}
	public void setTotalList(List<Vertex> totalList) {
		this.totalList = totalList;
	}

	

	public String getStartFloor() {
		return startFloor;
	}

	public void setStartFloor(String startFloor) {
		this.startFloor = startFloor;
	}

	public List<MobiService> getServices() {
		return services;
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

	private boolean hasObject(SublistObject c) {
    	for (SublistObject so : subLists) {
    		if (so.getFloor().equals(c.getFloor())) {
    			return true;
    		}
    	}
    	return false;
    }
    
    private void addToSubList(SublistObject currentObject) {
    	if (!hasObject(currentObject)) {
    		subLists.add(currentObject);
    	}
    }

	/**
	 * Matches the point's name through hasPoint. Returns null when no segment holds the point.
	 */
	public String getFloorForPoint(String point) {
		for (SublistObject s : subLists) {
			if (s.hasPoint(point)) {
				return s.getFloor();
			}
		}
		return null;
	}

	public void parseByFloor() {
		
		// Resetting the segments lets a later route replace the old one instead of adding to it.
		subLists = new ArrayList<SublistObject>();
		currentObject = new SublistObject();
		// Whatever startFloor holds, floor ends up equal to it, including when startFloor is abc.
		floor = "abc";
		if (!floor.equals(startFloor)) {
			floor = startFloor;
		}
		currentObject.setFloor(floor);
		addToSubList(currentObject);
		Log.i(TAG, "Object floor " + floor);
		for (int i = 0; i < totalList.size(); i++) {
			NavigationPoint p = findService(totalList.get(i).name);
			if (p!=null) {
				// The service id is the point name without its first character, so point S12 looks
				// up the service with shopfrommapID 12; that service must be in services, or
				// getMapID is called on null.
				String sid = p.getName().substring(1, p.getName().length());
				MobiService s = findServiceObject(sid);
				if (!s.getMapID().equals(floor)) {
					floor =  s.getMapID();
					currentObject = new SublistObject();
					currentObject.setFloor(floor);
					addToSubList(currentObject);
					Log.i(TAG, "1 Object floor " + floor);
				}
				
			}
			// Adding after the floor switch puts a service point into the segment of the floor its
			// service names.
			currentObject.addToList(totalList.get(i));
		}
		
	
		
		
	}

	private NavigationPoint findService(String id) {
		NavigationPoint tmp = null;
		for (NavigationPoint np : points) {
			// Only names starting with S count, so other vertices never switch the floor.
			if (np.getName().equals(id) && np.getName().startsWith("S")) {
				tmp = np;
				break;
			}
		}
		return tmp;
	}

	private MobiService findServiceObject(String id) {
		MobiService s = null;
		for (MobiService se : services) {
			if (se.getShopfrommapID().equals(id)) {
				s = se;
				break;
			}
		}
		return s;
	}

	public List<Vertex> getPathForFloor(String floor) {
		for (SublistObject so : subLists) {
			if (so.getFloor().equals(floor)) {
				return so.getList();
			}
		}
		return null;
	}

	

    
}
