/*
 * Holds one floor label and the ordered route vertices on that floor. addToList keeps the first
 * vertex of each name and drops later ones with the same name. The list therefore has no repeated
 * names unless setList supplies one.
 */
package garsavo.maps.graf;

import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SublistObject {
	
	private String floor;
	private List<Vertex> list = new ArrayList<Vertex>();
	public String TAG = "SublistObject";
	public SublistObject() {
		
	}
	
	
	public String getFloor() {
		return floor;
	}

	public void setFloor(String floor) {
		this.floor = floor;
	}

	public List<Vertex> getList() {
		return list;
	}

	public void setList(List<Vertex> list) {
		this.list = list;
	}

	private boolean hasObject(Vertex v) {
    	for (Vertex ve : list) {
    		if (ve.name.equals(v.name)) {
    			return true;
    		}
    	}
    	return false;
    }
    
	public void addToList(Vertex v) {
    	if (!hasObject(v)) {
    		list.add(v);
    	}
    }

	/**
	 * The vertex named exactly point.
	 */
	public boolean hasPoint(String point) {
		for (Vertex v : list) {
			if (v.name.equals(point)) {
				return true;
			}
		}
		
		return false;
	}
	

	public void printSubList() {
		Log.i(TAG, floor+" => "+Arrays.toString(list.toArray(new Vertex[list.size()])));
	}
	
	
}
