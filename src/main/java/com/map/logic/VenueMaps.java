/*
 * Holds the maps stored under one key (pnm): a mutable list of VenueMap records, each with an id,
 * name, selector name and file path. MapManager builds records through createVenueMap and adds
 * them through getMaps.
 */
package com.map.logic;

import java.util.ArrayList;
import java.util.List;

/**
 * Class containing all maps related to this venue
 */
public class VenueMaps {

	public String tag = "VenueMaps";
	private String pnm;
	private List<VenueMap> maps = new ArrayList<VenueMap>();
	
	public String getPnm() {
		return pnm;
	}
	
	public List<VenueMap> getMaps() {
		return maps;
	}
	
	public void setPnm(String pnm) {
		this.pnm = pnm;
	}
	
	public void setMaps(List<VenueMap> maps) {
		this.maps = maps;
	}
	
	/**
	 * Return the map for this ID
	 * @param id of map
	 * @return Map object
	 */
	public VenueMap getMapForId(String id) {
		// The first map whose id equals the argument wins; no match, or an empty list, gives null.
		for(VenueMap map : maps) {
			if(map.getMapId().equals(id))
				return map;
		}
		return null;
	}
	/**
	 * Class containing map object
	 */
	public class VenueMap {
		
		private String mapId;
		private String name;
		private String selectorName;
		private String filePath;
	
		public String getSelectorName() {
			return selectorName;
		}
		
		public String getName() {
			return name;
		}
		
		public String getFilePath() {
			return filePath;
		}
		
		public String getMapId() {
			return mapId;
		}
		
		public void setName(String name) {
			this.name = name;
		}
		
		public void setSelectorName(String selectorName) {
			this.selectorName = selectorName;
		}
		
		public void setFilePath(String filePath) {
			this.filePath = filePath;
		}
		
		public void setMapId(String mapId) {
			this.mapId = mapId;
		}

	}
	
	/**
	 * VenueMap is an inner class, so each record needs an outer instance; the new record is not
	 * added to maps.
	 */
	public VenueMap createVenueMap() {
		return new VenueMap();
	}
}
