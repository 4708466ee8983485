/*
 * Event record for the eventsXML table, holding id, name, description, image, and start and end
 * date and time. It is filled from attribute dictionaries or a cursor row, and getINSERT_STRING
 * renders it as an insert-or-replace statement. Before escaping, double quotes in the name and
 * description are swapped for single quotes. No column in createTable carries a primary key or
 * unique constraint, so INSERT OR REPLACE has nothing to conflict on and each call adds a row.
 */
package com.quaratix.entity;

import android.database.Cursor;
import android.database.DatabaseUtils;

import com.quaratix.entity.interfaces.IEventsXML;
import com.quaratix.proto.partial.Attribute;
import com.quaratix.proto.partial.Dictionary;

import java.util.List;

import garsavo.util.TextUtils;

public class QuaratixEventXML implements IEventsXML {
	public static String TABLE = "eventsXML";
	public static String ID ="id";
	public static String NAME ="name";
	public static String DESC ="description";
	public static String IMAGE ="image";
	public static String ST_DA ="startDate";
	public static String ST_TI="startTime";
	public static String END_DA ="endDate";
	public static String END_TI ="endTime";

	public static String[] allColumns = new String[] { ID , NAME, DESC, IMAGE, ST_DA, ST_TI, END_DA, END_TI };
	public static String dropTable = "drop table if exists " + TABLE;
	/**
	 * Description and image are unbounded text, and the date and time columns are declared wider
	 * than in the Event table (50 against 20); SQLite does not enforce varchar lengths.
	 */
	public static String createTable = "create table if not exists "+TABLE+" ("+ID+" varchar(10), "+NAME+" varchar(100), "+DESC+" text, "+IMAGE+" text, "+ST_DA+" varchar(50), "+
	ST_TI+" varchar(50), "+END_DA+" varchar(50), "+END_TI+" varchar(50) );";


	/**
	 * Eight placeholders filled in column order: id, name, description, image, startDate,
	 * startTime, endDate, endTime.
	 */
	private String INSERT_STRING = "INSERT OR REPLACE INTO "+TABLE+" VALUES ( %s, %s, %s, %s, %s, %s, %s, %s)";

	private String id;
	private String name;
	private String description;
	private String image;
	private String startDate;
	private String startTime;
	private String endDate;
	private String endTime;

	/**
	 * Every getter here passes its field through TextUtils.convertString, and getINSERT_STRING
	 * reads the values through them.
	 */
	public String getId() {
		return TextUtils.convertString(this.id);
	}
	public String getName() {
		return TextUtils.convertString(this.name);
	}
	public String getDescription() {
		return TextUtils.convertString(this.description);
	}
	public String getImage() {
		return TextUtils.convertString(this.image);
	}
	public String getStartDate() {
		return TextUtils.convertString(this.startDate);
	}
	public String getStartTime() {
		return TextUtils.convertString(this.startTime);
	}
	public String getEndDate() {
		return TextUtils.convertString(this.endDate);
	}
	public String getEndTime() {
		return TextUtils.convertString(this.endTime);
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public void setImage(String image) {
		this.image = image;
	}
	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}
	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}
	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
	/**
	 * Tests every attribute of every dictionary against the column names by substring, id first,
	 * so a key such as "event_image" sets the image. A later matching attribute overwrites a value
	 * already set, and the id field is filled only from an attribute whose key contains id.
	 */
	public static QuaratixEventXML get(String id, List<Dictionary> dict){
		QuaratixEventXML p = new QuaratixEventXML();
		for( Dictionary d: dict){
			List<Attribute> ats = d.getAttributes();

			for(Attribute a : ats){

				String key = a.getKey();
				String val = a.getValue();

				if(key.contains(ID)){
					p.setId(val);
					continue;
				}
				if(key.contains(NAME)){
					p.setName(val);
					continue;
				}
				if(key.contains(DESC)){
					p.setDescription(val);
					continue;
				}
				if(key.contains(IMAGE)){
					p.setImage(val);
					continue;
				}
				if(key.contains(ST_DA)){
					p.setStartDate(val);
					continue;
				}
				if(key.contains(ST_TI)){
					p.setStartTime(val);
					continue;
				}
				if(key.contains(END_DA)){
					p.setEndDate(val);
					continue;
				}
				if(key.contains(END_TI)){
					p.setEndTime(val);
					continue;
				}
			}
		}
		return p;
	}
	@Override
	public String getINSERT_STRING(){
		// Double quotes in the name and description become single quotes, which sqlLiteral then
		// doubles, e.g. say "hi" ends up as 'say ''hi'''.
		String sql = String.format(this.INSERT_STRING,
				sqlLiteral(this.getId()),
				sqlLiteral(this.getName().replaceAll("\"","'")),
				sqlLiteral(this.getDescription().replaceAll("\"", "'")),
				sqlLiteral(this.getImage()),
				sqlLiteral(this.getStartDate()),
				sqlLiteral(this.getStartTime()),
				sqlLiteral(this.getEndDate()),
				sqlLiteral(this.getEndTime()));
		return sql;
	}

	/**
	 * Quotes the value for SQL with inner single quotes doubled; a null value becomes the quoted
	 * text null.
	 */
	private static String sqlLiteral(String value) {
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}

	@Override
	public String toString() {
		return "Events [id=" + id + ",name=" + name + ", desc= " + description + ", image= " + image + ", startDate= " + startDate +
		", startTime= " + startTime + ", endDate= " + endDate + ", endTime= " + endTime + "]";
	}
	/**
	 * Columns are looked up by name on the cursor's current row; close=true closes the cursor
	 * after reading, so keep it false while iterating over several rows.
	 */
	public static QuaratixEventXML getFromCursor(Cursor c, boolean close) {
		QuaratixEventXML events = new QuaratixEventXML();

		events.setId(c.getString(c.getColumnIndex(ID)));
		events.setName(c.getString(c.getColumnIndex(NAME)));
		events.setDescription(c.getString(c.getColumnIndex(DESC)));
		events.setImage(c.getString(c.getColumnIndex(IMAGE)));
		events.setStartDate(c.getString(c.getColumnIndex(ST_DA)));
		events.setStartTime(c.getString(c.getColumnIndex(ST_TI)));
		events.setEndDate(c.getString(c.getColumnIndex(END_DA)));
		events.setEndTime(c.getString(c.getColumnIndex(END_TI)));

		if(close)
			c.close();

		return events;


	}

}
