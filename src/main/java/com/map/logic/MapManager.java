package com.map.logic;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

/**
 * Class to manage maps, keep it in internal storage
 */
public class MapManager {

	// singleton instance
	private static MapManager instance = null;
	public String tag = "MapManager";
	
	private SharedPreferences storage;
	private SharedPreferences.Editor editor;
	
	/**
	 * Retrieve storage and editor
	 */
	private MapManager(Context ctx) {
		storage = ctx.getSharedPreferences("venueMaps", Context.MODE_PRIVATE);
		editor = storage.edit();
	}
	
	/**
	 * @param ctx any context
	 * @return the singleton instance
	 */
	public static MapManager getInstance(Context ctx) {
		// Only the first context passed in is used; later calls return the same instance whatever
		// ctx they pass.
		if(instance == null)
			instance = new MapManager(ctx);
		return instance;
	}
	
	/**
	 * Save this venue maps
	 * @param venueMaps
	 */
	public void saveVenueMaps(VenueMaps venueMaps) {
		StringBuilder sb = new StringBuilder();
		for(VenueMaps.VenueMap map : venueMaps.getMaps()) {
			// Each map becomes four fields joined by "##" and ended by "END_LINE"; getForPnm
			// splits on the same markers, so values must not contain them.
			sb.append(map.getMapId() + "##" + map.getName() + "##" + map.getSelectorName() + "##" + map.getFilePath() + "END_LINE");
		}
		// Stored under the venue's pnm, replacing any earlier list for that key.
		editor.putString(venueMaps.getPnm(), sb.toString());
		editor.commit();
	}
	
	/**
	 * Get and create venue map with this pnm
	 * @param pnm key of the stored maps
	 * @return venue maps 
	 */
	public VenueMaps getForPnm(String pnm) {
		VenueMaps v = new VenueMaps();
		v.setPnm(pnm);
		String attr = storage.getString(pnm, "");
		// A missing key yields a VenueMaps that holds only the pnm and an empty list.
		if(!attr.equals("")) {
			// split drops the trailing empty piece, so "a##b##c##dEND_LINE" gives one record,
			// "a##b##c##d".
			String[] maps = attr.split("END_LINE");
			for(String s : maps) {
				VenueMaps.VenueMap map = v.createVenueMap();
				String[] tab = s.split("##", -1);
				map.setMapId(tab[0]);
				map.setName(tab[1]);
				map.setSelectorName(tab[2]);
				map.setFilePath(tab[3]);
				v.getMaps().add(map);
			}
		}
		else {
			Log.i(tag, "There is no maps for " + pnm);
		}
		return v;
	}
}
