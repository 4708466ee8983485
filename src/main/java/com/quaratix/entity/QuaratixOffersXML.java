/*
 * Maps one offer between three forms: a row of the offersXML SQLite table, a list of key/value
 * attribute dictionaries, and an INSERT statement. The static column names drive all three, so
 * createTable, allColumns, getFromCursor and the INSERT template must keep the same eight columns
 * in the same order. get builds an object from dictionaries, getFromCursor builds one from a
 * cursor row, and getINSERT_STRING writes it back. The getters route each field through
 * TextUtils.convertString, while toString prints the raw fields.
 */
package com.quaratix.entity;

import android.database.Cursor;

import com.quaratix.entity.interfaces.IOffersXML;
import com.quaratix.proto.partial.Attribute;
import com.quaratix.proto.partial.Dictionary;

import java.util.List;
import java.util.regex.Matcher;

import garsavo.util.TextUtils;

public class QuaratixOffersXML implements IOffersXML{
	static public String TABLE = "offersXML";

	static public String ID = "id";
	static public String NAME = "name";
	static public String DESC = "description";
	static public String IMAGE = "image";
	static public String ST_DA = "startDate";
	static public String ST_TI = "startTime";
	static public String END_DA = "endDate";
	static public String END_TI = "endTime";

	static public String[] allColumns = 
			{ QuaratixOffersXML.ID,
			QuaratixOffersXML.NAME,
			QuaratixOffersXML.DESC,
			QuaratixOffersXML.IMAGE,
			QuaratixOffersXML.ST_DA,
			QuaratixOffersXML.ST_TI,
			QuaratixOffersXML.END_DA,
			QuaratixOffersXML.END_TI};
	static public String dropTable = 
			"drop table if exists " + TABLE;
	/**
	 * SQLite does not enforce varchar lengths. With no primary key or unique column here, INSERT
	 * OR REPLACE finds no conflict, so each insert of an id already stored adds another row.
	 */
	static public String createTable =
			"create table if not exists " + TABLE + " ("
					+ ID + " varchar(10), "
					+ NAME + " varchar(100), "
					+ DESC + " text, "
					
					+ IMAGE + " text, "
					+ ST_DA + " varchar(50), "
					+ ST_TI + " varchar(50), "
					+ END_DA + " varchar(50), "
					+ END_TI + " varchar(50) );";
	
	/**
	 * Reads the row the cursor is on, so the caller must have moved it to a row first, and every
	 * name in allColumns must be in the result set. Pass closeCursor as true only for a single-row
	 * read; when iterating, pass false and close the cursor after the loop.
	 */
	public static QuaratixOffersXML getFromCursor(Cursor c, boolean closeCursor){
		QuaratixOffersXML  offers = new QuaratixOffersXML();
		offers.setId(c.getString(c.getColumnIndex(ID))); 
		offers.setName(c.getString(c.getColumnIndex(NAME))); 
		offers.setDescription(c.getString(c.getColumnIndex(DESC))); 
		offers.setImage(c.getString(c.getColumnIndex(IMAGE))); 
		offers.setStartDate(c.getString(c.getColumnIndex(ST_DA))); 
		offers.setStartTime(c.getString(c.getColumnIndex(ST_TI))); 
		offers.setEndDate(c.getString(c.getColumnIndex(END_DA))); 
		offers.setEndTime(c.getString(c.getColumnIndex(END_TI))); 
		if(closeCursor) c.close();
		return offers;
	}
	
	@Override
	public String getId() {
		return TextUtils.convertString(id);
	}
	@Override
	public String getName() {
		return TextUtils.convertString(name);
	}
	@Override
	public String getDescription() {
		return TextUtils.convertString(description);
	}
	@Override
	public String getImage() {
		return TextUtils.convertString(image);
	}
	@Override
	public String getStartDate() {
		return TextUtils.convertString(startDate);
	}
	@Override
	public String getStartTime() {
		return TextUtils.convertString(startTime);
	}
	@Override
	public String getEndDate() {
		return TextUtils.convertString(endDate);
	}
	@Override
	public String getEndTime() {
		return TextUtils.convertString(endTime);
	}
	@Override
	public void setId(String id) {
		this.id = id;
	}
	@Override
	public void setName(String name) {
		this.name = name;
	}
	@Override
	public void setDescription(String description) {
		this.description = description;
	}
	@Override
	public void setImage(String image) {
		this.image = image;
	}
	@Override
	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}
	@Override
	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}
	@Override
	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}
	@Override
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	private String id;
	private String name;
	private String description;
	private String image;
	private String startDate;
	private String startTime;
	private String endDate;
	private String endTime;
	/**
	 * The id is the argument until an attribute sets it. Keys are matched by substring in this
	 * order, and the first match wins. A key such as "imageid" sets the id, not the image. A later
	 * attribute with a matching key overwrites an earlier one, across all dictionaries.
	 */
	public static QuaratixOffersXML get(String id, List<Dictionary> dict) {
		QuaratixOffersXML  offers = new QuaratixOffersXML ();
		offers.setId(id);
		for (Dictionary d : dict) {
			for (Attribute a : d.getAttributes()){
				String key = a.getKey();
				String val = a.getValue();
				
				// Matching is case sensitive, so a key like "shopID" does not reach this branch;
				// keys that match no branch are ignored.
				if(key.contains(ID)){
					offers.setId(val);
					continue;
				}
				if(key.contains(NAME)){
					offers.setName(val);
					continue;
				}
				if(key.contains(DESC)){
					offers.setDescription(val);
					continue;
				}
				if(key.contains(IMAGE)){
					offers.setImage(val);
					continue;
				}
				if(key.contains(ST_DA)){
					offers.setStartDate(val);
					continue;
				}
				if(key.contains(ST_TI)){
					offers.setStartTime(val);
					continue;
				}
				if(key.contains(END_DA)){
					offers.setEndDate(val);
					continue;
				}
				if(key.contains(END_TI)){
					offers.setEndTime(val);
					continue;
				}
			}
		}
		return offers;
	}
	/**
	 * Each placeholder sits inside double quotes, so each value becomes a double-quoted SQLite
	 * token, in createTable column order.
	 */
	private String INSERT_STRING = "INSERT OR REPLACE INTO "+TABLE+" VALUES ( "+
			"\"!ID!\", \"!NAME!\", \"!DESC!\", \"!IMAGE!\", "
			+ "\"!ST_DA!\", \"!ST_TI!\", \"!END_DA!\", \"!END_TI!\")";
	
	@Override
	public String getINSERT_STRING(){
		String sql = INSERT_STRING;
		sql = sql.replaceAll("!ID!",literal(getId()));
		// Name and description turn double quotes into single quotes before literal runs, so these
		// two keep apostrophes instead of doubled quotes.
		sql = sql.replaceAll("!NAME!",literal(getName().replaceAll("\"", "'")));
		sql = sql.replaceAll("!DESC!",literal(getDescription().replaceAll("\"", "'")));
		sql = sql.replaceAll("!IMAGE!",literal(getImage()));
		sql = sql.replaceAll("!ST_DA!",literal(getStartDate()));
		sql = sql.replaceAll("!ST_TI!",literal(getStartTime()));
		sql = sql.replaceAll("!END_DA!",literal(getEndDate()));
		sql = sql.replaceAll("!END_TI!",literal(getEndTime()));
		return sql;
	}

	/**
	 * Doubles each double quote so it stays inside the quoted token, e.g. a"b becomes a""b. Then
	 * quoteReplacement escapes backslashes and dollar signs, so replaceAll inserts the value
	 * literally instead of reading $1 as a group reference.
	 */
	private static String literal(String value) {
		return Matcher.quoteReplacement(value.replace("\"", "\"\""));
	}
	
	@Override
	public String toString() {
		return "Offers [id=" + id + ", name=" + name + ", desc= " + description + ", image= "+ image
				+ ", startDate= "+ startDate+ ", startTime= "+ startTime+ ", endDate= "+ endDate
				+ ", endTime= " + endTime + "]";
	}
}
