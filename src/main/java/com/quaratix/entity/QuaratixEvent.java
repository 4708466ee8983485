/*
 * Event row with id, title, description, and start and end dates and times, all kept as strings.
 * Objects come from a cursor row or from attribute dictionaries, and getINSERT_STRING writes them
 * back as an insert-or-replace statement for the Event table built by createTable. The same
 * column-name constants drive the DDL, the cursor reads and the dictionary key matching.
 */
package com.quaratix.entity;

import android.database.Cursor;
import android.database.DatabaseUtils;

import com.quaratix.entity.interfaces.MobiEvent;
import com.quaratix.proto.partial.Attribute;
import com.quaratix.proto.partial.Dictionary;

import java.util.List;

import garsavo.util.TextUtils;

public class QuaratixEvent implements MobiEvent {
	public static String TABLE = "Event";
	public static String CODE= "event";
	public static String ID ="id";
	public static String TITLE ="title";
	public static String DESC ="description";
	public static String STARTDATE ="startDate";
	public static String ENDDATE ="endDate";
	public static String STARTTIME ="startTime";
	public static String ENDTIME ="endTime";
	public static String[] allColumns = new String[] {ID, TITLE, DESC, STARTDATE, ENDDATE, STARTTIME, ENDTIME };
	public static String dropTable = "drop table if exists " + TABLE;
	/**
	 * Seven columns in the order id, title, description, startDate, endDate, startTime, endTime;
	 * getINSERT_STRING lists its values in exactly this order because it names no columns.
	 */
	public static String createTable = "create table if not exists "+TABLE+" ("+ID+" varchar(35) PRIMARY KEY, "+TITLE+" varchar(100), "+DESC+" varchar(100), "+
	STARTDATE+" varchar(20), "+ENDDATE+" varchar(20), "+STARTTIME+" varchar(20), "+ENDTIME+" varchar(20) );";

	private String id;
	private String title;
	private String description;
	private String startDate;
	private String startTime;
	private String endDate;
	private String endTime;

	/**
	 * Only description and title go through TextUtils.convertString; the other getters return the
	 * raw field.
	 */
	public String getDescription() {
		return TextUtils.convertString(description);
	}
	@Override
	public void setDescription(String description) {
		this.description = description;
	}
	@Override
	public String getId() {
		return this.id;
	}
	@Override
	public String getStartDate() {
		return this.startDate;
	}
	@Override
	public String getStartTime() {
		return this.startTime;
	}
	@Override
	public String getEndDate() {
		return this.endDate;
	}
	@Override
	public String getEndTime() {
		return this.endTime;
	}
	@Override
	public String getTitle() {
		return TextUtils.convertString(this.title);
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
	/**
	 * Columns are found by name, so the order of the setter calls does not matter. The cursor must
	 * already sit on a row, and close=true closes it after this single read.
	 */
	public static QuaratixEvent getFromCursor(Cursor c, boolean close) {
		QuaratixEvent event = new QuaratixEvent();

		event.setId(c.getString(c.getColumnIndex(ID)));
		event.setTitle(c.getString(c.getColumnIndex(TITLE)));
		event.setDescription(c.getString(c.getColumnIndex(DESC)));
		event.setStartDate(c.getString(c.getColumnIndex(STARTDATE)));
		event.setEndTime(c.getString(c.getColumnIndex(ENDTIME)));
		event.setStartTime(c.getString(c.getColumnIndex(STARTTIME)));
		event.setEndDate(c.getString(c.getColumnIndex(ENDDATE)));

		if(close)
			c.close();

		return event;
	}
	/**
	 * The id is taken from the parameter, not from the attributes. Every attribute of every
	 * dictionary is then matched by case-sensitive substring, so "event_title" fills the title but
	 * "eventTitle" does not. A later matching key overwrites an earlier one.
	 */
	public static QuaratixEvent get(String id, List<Dictionary> dict){
		QuaratixEvent p = new QuaratixEvent();
		p.setId(id);
		for( Dictionary d: dict){
			List<Attribute> ats = d.getAttributes();

			for(Attribute a : ats){
				String key = a.getKey();
				String val = a.getValue();

				if(key.contains(TITLE)){
					p.setTitle(val);
					continue;
				}
				if(key.contains(DESC)){
					p.setDescription(val);
					continue;
				}
				if(key.contains(STARTDATE)){
					p.setStartDate(val);
					continue;
				}
				if(key.contains(ENDDATE)){
					p.setEndDate(val);
					continue;
				}
				if(key.contains(STARTTIME)){
					p.setStartTime(val);
					continue;
				}
				if(key.contains(ENDTIME)){
					p.setEndTime(val);
					continue;
				}
			}
		}
		return p;
	}
	/**
	 * Reads the raw fields, not the getters, so title and description are stored without the
	 * convertString step that their getters apply.
	 */
	@Override
	public String getINSERT_STRING() {
		// built on each call so that it holds the current field values
		return "INSERT OR REPLACE INTO "+TABLE+" VALUES ( "+sqlLiteral(id)+", "+sqlLiteral(title)+", "+sqlLiteral(description)+", "+sqlLiteral(startDate)+", "+sqlLiteral(endDate)+", "+sqlLiteral(startTime)+", "+sqlLiteral(endTime)+")";
	}

	/**
	 * Quotes the value and doubles inner single quotes, e.g. it's becomes 'it''s'; a null field is
	 * stored as the quoted text null.
	 */
	private static String sqlLiteral(String value) {
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}

}
