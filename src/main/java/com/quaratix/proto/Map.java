/*
 * Turns JSON text into a list of Map objects. allFromString reads the array under the given tag.
 * For each element it parses the id under MAPS_ID as an int and builds one MapObject from every
 * entry of the element's MAPS_MAP_OBJECTS array, copying the svg object and target id strings.
 * Each Map is added to the list only once it is fully built.
 */
package com.quaratix.proto;

import com.quaratix.proto.partial.MapObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Map {
	public static String TABLE_NAME = "map";
	public static String MAPS = "List";
	public static String MAPS_ID = "1_req_id";
	public static String MAPS_MAP_OBJECTS = "2_rep_mapObjects";
	public static String OBJECTS_SVG = "1_req_mappingObject";
	public static String OBJECTS_TARGET_ID = "2_req_targetID";	
	
	private int id;

	private List<MapObject> mapObjects;
	
	
	public int getId() {
	        return id;
	    }

    public void setId(int id) {
        this.id = id;
    }

	public List<MapObject> getMapObjects() {
		return mapObjects;
	}


	public void setMapObjects(List<MapObject> mapObjects) {
		this.mapObjects = mapObjects;
	}


	public Map(int id, List<MapObject> mapObjects) {
		super();
		this.id = id;
		this.mapObjects = mapObjects;
	}
	
	
	
	
	/**
	 * Leaves mapObjects null; allFromString always sets it, possibly to an empty list.
	 */
	public Map() {
		super();
	}


	
	/**
	 * Defaults the tag to "List_map". Text that cannot be parsed gives an empty list, and a
	 * failure inside the array keeps the maps parsed before it.
	 */
	public static List<Map> allFromString(String s, String optionalTag){
		if(optionalTag==null){
			optionalTag="List_map";
		}
		List<Map> mapList = new ArrayList<Map>();
		JSONObject json=null;
		try{
		 json = new JSONObject(s);
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		
		if(json!=null){
			try{
				JSONArray maps = json.getJSONArray(optionalTag);
			
			for(int i=0; i<maps.length(); i++){
				JSONObject t=maps.getJSONObject(i);
				String id =t.getString(MAPS_ID);
				Map m = new Map();
				// A non-integer id such as "1a" throws NumberFormatException, which is caught
				// below.
				m.setId(Integer.parseInt(id));
				
				List<MapObject> mapObjects=new ArrayList<MapObject>();
				JSONArray dicArray=t.getJSONArray(MAPS_MAP_OBJECTS);
				for(int j=0; j<dicArray.length(); j++){
					JSONObject d = dicArray.getJSONObject(j);
					
					String svgObject = d.getString(OBJECTS_SVG);
					String targetId = d.getString(OBJECTS_TARGET_ID);
					
					MapObject mo = new MapObject();
					mo.setSvgObject(svgObject);
					mo.setTargetID(targetId);
					
					
					
					mapObjects.add(mo);					
				}
				m.setMapObjects(mapObjects);
				
				mapList.add(m);
			}
			return mapList;
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
		return mapList;
	}
	
}
