/*
 * Maps one promotion between a row of the Promotion SQLite table, a list of key/value attribute
 * dictionaries and an INSERT statement. createTable, allColumns, getFromCursor and
 * getINSERT_STRING use the same eight columns, ending with the associated shop id. get fills an
 * object from dictionaries, getFromCursor fills one from a cursor row, and getINSERT_STRING writes
 * it back with each value escaped by DatabaseUtils.sqlEscapeString. Only the title and description
 * getters route through TextUtils.convertString; the id, dates, times and shop id come back raw.
 */
package com.quaratix.entity;

import android.database.Cursor;
import android.database.DatabaseUtils;

import com.quaratix.entity.interfaces.MobiPromotion;
import com.quaratix.proto.partial.Attribute;
import com.quaratix.proto.partial.Dictionary;

import java.util.List;

import garsavo.util.TextUtils;

public class QuaratixPromotion implements MobiPromotion{
	static public String TABLE = "Promotion";
	static public String CODE = "promotion";

	static public String ID = "id";
	static public String TITLE = "title";
	static public String DESC = "description";
	static public String STARTDATE = "startDate";
	static public String ENDDATE = "endDate";
	static public String STARTTIME = "startTime";
	static public String ENDTIME = "endTime";
	static public String SHOPID = "associatedshopID";

	static public String[] allColumns = 
			{ QuaratixPromotion.ID, 
			QuaratixPromotion.TITLE, 
			QuaratixPromotion.DESC, 
			QuaratixPromotion.STARTDATE, 
			QuaratixPromotion.ENDDATE, 
			QuaratixPromotion.STARTTIME, 
			QuaratixPromotion.ENDTIME, 
			QuaratixPromotion.SHOPID};

	static public String dropTable = 
			"drop table if exists " + TABLE;

	/**
	 * id is the primary key, so INSERT OR REPLACE overwrites a stored promotion with the same id.
	 * SQLite does not enforce the varchar lengths, so a description longer than 100 characters is
	 * kept whole.
	 */
	static public String createTable = 
			"create table if not exists " + TABLE + " ("
					+ ID + " varchar(35) PRIMARY KEY, "
					+ TITLE + " varchar(100), "
					+ DESC + " varchar(100), "
					+ STARTDATE + " varchar(20), "
					+ ENDDATE + " varchar(20), "
					+ STARTTIME + " varchar(20), "
					+ ENDTIME + " varchar(20), "
					+ SHOPID + " varchar(100) );";


	private String description;
	private String id;
	private String startDate;
	private String startTime;
	private String endDate;
	private String endTime;
	private String title;
	@Override
	public String getDescription() {
		return TextUtils.convertString(description);
	}
	@Override
	public void setDescription(String description) {
		this.description = description;
	}
	@Override
	public String getId() {
		return id;
	}
	@Override
	public String getStartDate() {
		return startDate;
	}
	@Override
	public String getStartTime() {
		return startTime;
	}
	@Override
	public String getEndDate() {
		return endDate;
	}
	@Override
	public String getEndTime() {
		return endTime;
	}
	@Override
	public String getTitle() {
		return TextUtils.convertString(title);
	}
	@Override
	public void setId(String id) {
		this.id = id;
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
	@Override
	public void setTitle(String title) {
		this.title = title;
	}

	public void setShopId(String shopId) {
		this.shopId = shopId;
	}
	/**
	 * Reads the row the cursor is on: the caller must position it first and select every column in
	 * allColumns. Pass closeCursor as true only for a single-row read.
	 */
	public static QuaratixPromotion getFromCursor(Cursor c, boolean closeCursor){
		QuaratixPromotion  promotion = new QuaratixPromotion();
		promotion.setId(c.getString(c.getColumnIndex(ID))); 
		promotion.setTitle(c.getString(c.getColumnIndex(TITLE))); 
		promotion.setDescription(c.getString(c.getColumnIndex(DESC))); 
		promotion.setStartDate(c.getString(c.getColumnIndex(STARTDATE))); 
		promotion.setEndTime(c.getString(c.getColumnIndex(ENDTIME))); 
		promotion.setStartTime(c.getString(c.getColumnIndex(STARTTIME))); 
		promotion.setEndDate(c.getString(c.getColumnIndex(ENDDATE))); 
		promotion.setShopId(c.getString(c.getColumnIndex(SHOPID)));
		if(closeCursor) c.close();
		return promotion;
	}

	private String shopId;

	/**
	 * The id is always the argument, as no branch reads an id attribute. Keys match by
	 * case-sensitive substring, the first matching branch wins, unmatched keys are ignored, and a
	 * later match overwrites an earlier one across all dictionaries. For example, "promotiontitle"
	 * sets the title, while the shop id needs a key containing "associatedshopID".
	 */
	public static QuaratixPromotion get(String id, List<Dictionary> dict){
		QuaratixPromotion  promotion = new QuaratixPromotion();
		promotion.setId(id);
		for (Dictionary d : dict) {
			for(Attribute a : d.getAttributes()){
				String key = a.getKey();
				String val = a.getValue();
				if(key.contains(TITLE)){
					promotion.setTitle(val);
					continue;
				}
				if(key.contains(DESC)){
					promotion.setDescription(val);
					continue;
				}
				if(key.contains(STARTDATE)){
					promotion.setStartDate(val);
					continue;
				}
				if(key.contains(ENDTIME)){
					promotion.setEndTime(val);
					continue;
				}
				if(key.contains(STARTTIME)){
					promotion.setStartTime(val);
					continue;
				}
				if(key.contains(ENDDATE)){
					promotion.setEndDate(val);
					continue;
				}
				if(key.contains(SHOPID)){
					promotion.setShopId(val);
					continue;
				}
			}
		}
		return promotion;
	}

	// One value for each column of createTable, filled in by getINSERT_STRING.
	private String INSERT_STRING = "INSERT OR REPLACE INTO "+TABLE+" VALUES ( %s, %s, %s, %s, %s, %s, %s, %s)";
			
	

	@Override
	public String toString() {
		return "MMMPromotion [id=" + id + ", startDate="
				+ startDate + ", startTime=" + startTime + ", endDate="
				+ endDate + ", endTime=" + endTime + ", title=" + title
				+ ", description=" + description + ", shopId=" + shopId + "]";
	}
	@Override
	public String getINSERT_STRING(){
		// The arguments follow createTable column order and fill the eight %s slots one to one.
		return String.format(INSERT_STRING, sqlLiteral(id), sqlLiteral(title), sqlLiteral(description),
				sqlLiteral(startDate), sqlLiteral(endDate), sqlLiteral(startTime), sqlLiteral(endTime), sqlLiteral(shopId));
	}

	/**
	 * sqlEscapeString wraps the text in single quotes and doubles any single quote inside, e.g.
	 * it's becomes 'it''s'. String.valueOf turns a null field into the text "null", so a missing
	 * value is stored as that four-letter string, not as SQL NULL.
	 */
	private static String sqlLiteral(String value) {
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}
	@Override
	public String getShopId(){
		return shopId;
	}

}
