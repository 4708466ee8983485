/*
 * Represents one service record, filled either from Dictionary attributes or from a row of the
 * Service table, that can be written back to that table. get walks every attribute of every
 * dictionary and routes values by key, getFromCursor copies the four columns of the current row,
 * and getINSERT_STRING builds a positional INSERT OR REPLACE statement from the fields. The
 * column-name constants double as the attribute keys that get matches against.
 */
package com.quaratix.entity;

import android.database.Cursor;

import com.quaratix.entity.interfaces.MobiService;
import com.quaratix.proto.partial.Attribute;
import com.quaratix.proto.partial.Dictionary;

import java.util.List;

import garsavo.util.TextUtils;

public class QuaratixService implements MobiService {
	
	public static String TABLE = "Service"; 
	public static String CODE = "service";
	public static String ID = "id";
	public static String NAME = "name";
	public static String ID_ON_MAP = "shopfrommapID__mapping__const";
	public static String MAP_ID = "mapID__mapping__const";
	public static String[] allColumns = {QuaratixService.ID, QuaratixService.NAME, 
	   QuaratixService.ID_ON_MAP, QuaratixService.MAP_ID};
	
	public static String dropTable = "drop table if exists " + TABLE;
	/**
	 * Columns run id, name, shop id, map id; allColumns and the VALUES placeholders in
	 * INSERT_STRING follow the same order, and all three must change together because the insert
	 * names no columns.
	 */
	public static String createTable = "create table if not exists "+ TABLE
	   + " (" + ID + " varchar(35) PRIMARY KEY, " +
	   NAME + " varchar(100), " + 
	   ID_ON_MAP + " varchar(100), " +
	   MAP_ID + " varchar(10) " + 
	   ");";

	
	
		private String name;
		private String shopfrommapID;
		private String mapID;
		private String id;
		
		private String INSERT_STRING = "INSERT OR REPLACE INTO " + TABLE + 
				" VALUES ( \"!ID!\", \"!NAME!\", \"!SHOPID!\", \"!MAPID!\")";

	

		public String getName() {
			return TextUtils.convertString(name);
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getShopfrommapID() {
			return TextUtils.convertString(shopfrommapID);
		}

		public void setShopfrommapID(String shopfrommapID) {
			this.shopfrommapID = shopfrommapID;
		}

		public String getMapID() {
			return TextUtils.convertString(mapID);
		}

		public void setMapID(String mapID) {
			this.mapID = mapID;
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}
		
		/**
		 * The id comes from the caller, not from the attributes. The two map keys must match
		 * exactly, but any key containing name sets the name, so a key such as shopname would too;
		 * when a key repeats across dictionaries the last value seen wins, and fields with no
		 * matching key stay null.
		 */
		public static QuaratixService get(String id, List<Dictionary> dict) {
			QuaratixService p = new QuaratixService();
			p.setId(id);
			for (Dictionary d : dict) {
				for (Attribute a : d.getAttributes()){
					String key = a.getKey();
					String val = a.getValue();
					if (key.equals(ID_ON_MAP))
						p.setShopfrommapID(val);
					else if (key.equals(MAP_ID))
						p.setMapID(val);
					else if (key.contains(NAME))
						p.setName(val);
				}
			}
			return p;
		}
		
		/**
		 * Expects the cursor on a row that holds all four columns; when closeCursor is true the
		 * cursor is closed here and must not be used afterwards.
		 */
		public static QuaratixService getFromCursor(Cursor c, boolean closeCursor) {
			QuaratixService service = new QuaratixService();
			
			
			service.setId(c.getString(c.getColumnIndex(ID)));
			service.setName(c.getString(c.getColumnIndex(NAME)));
			service.setShopfrommapID(c.getString(c.getColumnIndex(ID_ON_MAP)));
			service.setMapID(c.getString(c.getColumnIndex(MAP_ID)));
			
			if (closeCursor)
				c.close();
			return service;
		}
		
		/**
		 * Double quotes in id, shop id and map id are doubled so they stay inside their
		 * double-quoted literal, for example 7"x becomes 7""x. getId returns the raw field, so an
		 * unset id throws a NullPointerException here.
		 */
		public String getINSERT_STRING() {
			String sql = INSERT_STRING;
			sql = sql.replace("!ID!", getId().replace("\"", "\"\""));
			// values are double-quoted, so double quotes in the name become single quotes
			sql = sql.replace("!NAME!", getName().replaceAll("\"", "'"));
			sql = sql.replace("!SHOPID!", getShopfrommapID().replace("\"", "\"\""));
			sql = sql.replace("!MAPID!", getMapID().replace("\"", "\"\""));

			return sql;
		}
		@Override
		public String toString() {
			return "MMMService [name=" + name + ", shopfrommapID="
					+ shopfrommapID + ", mapID=" + mapID + ", id=" + id + "]";
		}
		
		
}
