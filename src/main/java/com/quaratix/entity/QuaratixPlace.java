/*
 * Maps one place between a row of the Place SQLite table, a list of key/value attribute
 * dictionaries and an INSERT statement. Its seven opening-hours fields take their column names
 * from Opening.days, with index 0 through 6 feeding the Monday through Sunday fields. createTable,
 * allColumns, getFromCursor and the INSERT template share the same fifteen columns in the same
 * order. get fills an object from dictionaries, getFromCursor fills one from a cursor row,
 * getINSERT_STRING writes it back, and hasCategory answers category filters.
 */
package com.quaratix.entity;

import android.database.Cursor;

import com.quaratix.entity.interfaces.MobiPlace;
import com.quaratix.proto.partial.Attribute;
import com.quaratix.proto.partial.Dictionary;

import java.util.List;
import java.util.regex.Matcher;

import garsavo.util.TextUtils;

public class QuaratixPlace implements MobiPlace{
	static public String TABLE = "Place";
	static public String CODE = "place";

	static public String ID = "id";
	static public String NAME = "name";
	static public String ID_ON_MAP = "shopfrommapID__mapping__const";
	static public String MAP_ID = "mapID__mapping__const";
	static public String DESC = "description__textarea";
	static public String TEL = "tel";
	static public String WWW = "www";
	static public String CATEGORY = "category";
	/**
	 * id is the primary key, so INSERT OR REPLACE overwrites the row of a place already stored
	 * under the same id. SQLite does not enforce the varchar lengths.
	 */
	static public String createTable = 
			"create table if not exists " + TABLE + " ("
					+ ID + " varchar(35) PRIMARY KEY, "
					+ NAME + " varchar(100), "
					+ DESC + " text, "
					
					+ CATEGORY + " varchar(100), "
					+ TEL + " varchar(100), "
					+ WWW + " varchar(100), "
					+ ID_ON_MAP + " varchar(100), "
					+ MAP_ID + " varchar(10), "
					+ Opening.days[0] + " varchar(50), "
					+ Opening.days[1] + " varchar(50), "
					+ Opening.days[2] + " varchar(50), "
					+ Opening.days[3] + " varchar(50), "
					+ Opening.days[4] + " varchar(50), "
					+ Opening.days[5] + " varchar(50), "
					+ Opening.days[6] + " varchar(50) );";

	static public String dropTable = 
			"drop table if exists " + TABLE;
	

	/**
	 * Lists the same fifteen columns as createTable, for a query that must return every field
	 * getFromCursor reads.
	 */
	static public String[] allColumns = 
		{ QuaratixPlace.ID, 
					QuaratixPlace.NAME, 
					QuaratixPlace.DESC, 
					QuaratixPlace.CATEGORY, 
					QuaratixPlace.TEL, 
					QuaratixPlace.WWW, 
					QuaratixPlace.ID_ON_MAP, 
					QuaratixPlace.MAP_ID, 
					Opening.days[0],
					Opening.days[1],
					Opening.days[2],
					Opening.days[3],
					Opening.days[4],
					Opening.days[5],
					Opening.days[6]};
	

	@Override
	public String toString() {
		return "MMMPlace [name=" + name
				+ ", shopfrommapID__mapping__const="
				+ shopfrommapID__mapping__const + ", mapID__mapping__const="
				+ mapID__mapping__const + ", description__textarea="
				+ description__textarea + ", tel=" + tel + ", www=" + www
				+ ", id=" + id + ", category=" + category
				+ ", MondayOpening=" + MondayOpening + ", TuesdayOpening="
				+ TuesdayOpening + ", WednesdayOpening=" + WednesdayOpening
				+ ", ThursdayOpening=" + ThursdayOpening + ", FridayOpening="
				+ FridayOpening + ", SaturdayOpening=" + SaturdayOpening
				+ ", SundayOpening=" + SundayOpening + "]";
	}

	@Override
	public String getName() {
		return TextUtils.convertString(name);
	}

	@Override
	public String getShopfrommapID() {
		return TextUtils.convertString(shopfrommapID__mapping__const);
	}

	@Override
	public String getMapID() {
		return TextUtils.convertString(mapID__mapping__const);
	}

	@Override
	public String getDescription() {
		return TextUtils.convertString(description__textarea);
	}

	@Override
	public String getTel() {
		return TextUtils.convertString(tel);
	}

	@Override
	public String getWww() {
		return TextUtils.convertString(www);
	}

	@Override
	public String getId() {
		// Returns the raw field without TextUtils.convertString, unlike the other getters.
		return id;
	}

	@Override
	public String getCategory() {
		return TextUtils.convertString(category);
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setShopfrommapID(String shopfrommapID__mapping__const) {
		this.shopfrommapID__mapping__const = shopfrommapID__mapping__const;
	}

	public void setMapID(String mapID__mapping__const) {
		this.mapID__mapping__const = mapID__mapping__const;
	}

	public void setDescription(String description__textarea) {
		this.description__textarea = description__textarea;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public void setWww(String www) {
		this.www = www;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setCategory(String category) {
		this.category = category;
	}



	private String name;
	private String shopfrommapID__mapping__const;
	private String mapID__mapping__const;
	private String description__textarea;
	private String tel;
	private String www;
	private String id;
	private String category;
	private String MondayOpening;
	private String TuesdayOpening;
	private String WednesdayOpening;
	private String ThursdayOpening;
	private String FridayOpening;
	private String SaturdayOpening;
	private String SundayOpening;

	/**
	 * Reads the row the cursor is on: the caller must position it first and select every column in
	 * allColumns. Passing closeCursor as true suits a single-row read; pass false while iterating
	 * and close the cursor after the loop.
	 */
	public static QuaratixPlace getFromCursor(Cursor c, boolean closeCursor){
		QuaratixPlace  place = new QuaratixPlace();
		place.setId(c.getString(c.getColumnIndex(ID))); 
		place.setName(c.getString(c.getColumnIndex(NAME))); 
		// days[0] through days[6] fill Monday through Sunday, the same order the day columns have
		// in createTable.
		place.setMondayOpening(c.getString(c.getColumnIndex(Opening.days[0])));
		place.setTuesdayOpening(c.getString(c.getColumnIndex(Opening.days[1])));
		place.setWednesdayOpening(c.getString(c.getColumnIndex(Opening.days[2])));
		place.setThursdayOpening(c.getString(c.getColumnIndex(Opening.days[3])));
		place.setFridayOpening(c.getString(c.getColumnIndex(Opening.days[4])));
		place.setSaturdayOpening(c.getString(c.getColumnIndex(Opening.days[5])));
		place.setSundayOpening(c.getString(c.getColumnIndex(Opening.days[6])));
		place.setCategory(c.getString(c.getColumnIndex(CATEGORY))); 
		place.setDescription(c.getString(c.getColumnIndex(DESC)));
		place.setShopfrommapID(c.getString(c.getColumnIndex(ID_ON_MAP))); 
		place.setMapID(c.getString(c.getColumnIndex(MAP_ID))); 
		place.setTel(c.getString(c.getColumnIndex(TEL)));
		place.setWww(c.getString(c.getColumnIndex(WWW))); 
		if(closeCursor) c.close();
		return place;
	}

	/**
	 * The id is always the argument, since no branch below reads an id attribute. Keys must equal
	 * a column name exactly, with case sensitivity, except for the name, which matches any key
	 * containing "name". Unmatched keys are ignored, and a later attribute with a matching key
	 * overwrites an earlier one across all dictionaries.
	 */
	public static QuaratixPlace get(String id, List<Dictionary> dict){
		QuaratixPlace  place = new QuaratixPlace();
		place.setId(id);
		for (Dictionary d : dict) {
			for(Attribute a : d.getAttributes()){
				String key = a.getKey();
				String val = a.getValue();
				// Day keys are compared with equals against Opening.days, so attribute keys and
				// the day columns share the same names.
				if(a.getKey().equals(Opening.days[0])){
					place.setMondayOpening(a.getValue());
					continue;
				}
				if(a.getKey().equals(Opening.days[1])){
					place.setTuesdayOpening(a.getValue());
					continue;
				}
				if(a.getKey().equals(Opening.days[2])){
					place.setWednesdayOpening(a.getValue());
					continue;
				}
				if(a.getKey().equals(Opening.days[3])){
					place.setThursdayOpening(a.getValue());
					continue;
				}
				if(a.getKey().equals(Opening.days[4])){
					place.setFridayOpening(a.getValue());
					continue;
				}
				if(a.getKey().equals(Opening.days[5])){
					place.setSaturdayOpening(a.getValue());
					continue;
				}
				if(a.getKey().equals(Opening.days[6])){
					place.setSundayOpening(a.getValue());
					continue;
				}
				if(key.equals(CATEGORY)){
					place.setCategory(val);
					continue;
				}
				if(key.equals(DESC)){
					place.setDescription(val);
					continue;
				}
				if(key.equals(ID_ON_MAP)){
					place.setShopfrommapID(val);
					continue;
				}
				if(key.equals(MAP_ID)){
					place.setMapID(val);
					continue;
				}
				// This substring test is reached only by keys the exact-match branches above did
				// not claim, so e.g. "shopname" sets the name.
				if(key.contains(NAME)){
					place.setName(val);
					continue;
				}
				if(key.equals(TEL)){
					place.setTel(val);
					continue;
				}
				if(key.equals(WWW)){
					place.setWww(val);
					continue;	
				}
			}
		}
		return place;
	}
	/**
	 * Values are double-quoted tokens in createTable column order; SHOPID fills the ID_ON_MAP
	 * column and MAPID fills the MAP_ID column.
	 */
	private String INSERT_STRING = "INSERT OR REPLACE INTO "+TABLE+" VALUES ( "+
			"\"!ID!\", \"!NAME!\", \"!DESC!\", \"!CATEGORY!\", "
			+ "\"!TEL!\", \"!WWW!\", \"!SHOPID!\", \"!MAPID!\", "
			+ "\"!MON!\", \"!TUE!\", \"!WED!\", \"!THU!\", "
			+ "\"!FRI!\", \"!SAT!\", \"!SUN!\")";
	
	@Override
	public String getINSERT_STRING(){
		String sql = INSERT_STRING;
		sql = sql.replaceAll("!ID!",literal(getId()));
		// Double quotes in name and description become single quotes before literal runs, so these
		// two keep apostrophes instead of doubled quotes.
		sql = sql.replaceAll("!NAME!",literal(getName().replaceAll("\"", "'")));
		sql = sql.replaceAll("!DESC!",literal(getDescription().replaceAll("\"", "'")));
		sql = sql.replaceAll("!TEL!",literal(getTel()));
		sql = sql.replaceAll("!WWW!",literal(getWww()));
		sql = sql.replaceAll("!SHOPID!",literal(getShopfrommapID()));
		sql = sql.replaceAll("!MAPID!",literal(getMapID()));
		sql = sql.replaceAll("!CATEGORY!",literal(getCategory()));
		sql = sql.replaceAll("!MON!",literal(getMondayOpening()));
		sql = sql.replaceAll("!TUE!",literal(getTuesdayOpening()));
		sql = sql.replaceAll("!WED!",literal(getWednesdayOpening()));
		sql = sql.replaceAll("!THU!",literal(getThursdayOpening()));
		sql = sql.replaceAll("!FRI!",literal(getFridayOpening()));
		sql = sql.replaceAll("!SAT!",literal(getSaturdayOpening()));
		sql = sql.replaceAll("!SUN!",literal(getSundayOpening()));
		return sql;
		
	}

	/**
	 * Doubles each double quote to keep it inside the quoted token, e.g. 5" becomes 5"". Then
	 * quoteReplacement escapes backslashes and dollar signs, so replaceAll inserts the text
	 * literally.
	 */
	private static String literal(String value) {
		return Matcher.quoteReplacement(value.replace("\"", "\"\""));
	}
	// Categories are stored as a list separated by ".", "," or "%2C".
	@Override
	public boolean hasCategory(String catId){
		boolean has = false;
		// A null category answers false and leaves the field untouched.
		if(category!=null){
			// The normalized list is written back to the field, so getCategory and later inserts
			// see commas; e.g. "12.7%2C30" is stored as "12,7,30".
			category = category.replaceAll("\\.", ",");
			category = category.replaceAll("%2C", ",");
			// An empty category runs this loop zero times, so the answer stays false.
			for(int i=0;i<category.length();i++){
				// When the list is longer than two characters, it is split on commas and catId
				// must equal one piece: "12,7,30" with catId "7" gives true, and with "1" gives
				// false. A list of two characters or fewer is compared whole, so "5" matches only
				// "5".
				if(category.length()>2){
					String tab[] = category.split(",");
					for (String s : tab) {
						if(s.equals(catId)) {
							has=true;
							break;
						}
					}
				}else {
					if(category.equals(catId)) {
						has=true;
						break;
					}
				}
			}
		}
		return has;
	}

	@Override
	public String getMondayOpening() {
		return TextUtils.convertString(MondayOpening);
	}
	@Override
	public String getTuesdayOpening() {
		return TextUtils.convertString(TuesdayOpening);
	}
	@Override
	public String getWednesdayOpening() {
		return TextUtils.convertString(WednesdayOpening);
	}
	@Override
	public String getThursdayOpening() {
		return TextUtils.convertString(ThursdayOpening);
	}
	@Override
	public String getFridayOpening() {
		return TextUtils.convertString(FridayOpening);
	}
	@Override
	public String getSaturdayOpening() {
		return TextUtils.convertString(SaturdayOpening);
	}
	@Override
	public String getSundayOpening() {
		return TextUtils.convertString(SundayOpening);
	}

	public void setMondayOpening(String mondayOpening) {
		MondayOpening = mondayOpening;
	}
	public void setTuesdayOpening(String tuesdayOpening) {
		TuesdayOpening = tuesdayOpening;
	}
	public void setWednesdayOpening(String wednesdayOpening) {
		WednesdayOpening = wednesdayOpening;
	}
	public void setThursdayOpening(String thursdayOpening) {
		ThursdayOpening = thursdayOpening;
	}
	public void setFridayOpening(String fridayOpening) {
		FridayOpening = fridayOpening;
	}
	public void setSaturdayOpening(String saturdayOpening) {
		SaturdayOpening = saturdayOpening;
	}
	public void setSundayOpening(String sundayOpening) {
		SundayOpening = sundayOpening;
	}

}
