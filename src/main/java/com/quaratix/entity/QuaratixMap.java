/*
 * Map entry with an id, a display name, a selector name and a map file name, stored in the MMMMap
 * table. It is filled from attribute dictionaries or a cursor row and written back by
 * getINSERT_STRING as an insert-or-replace keyed on the primary key id.
 */
package com.quaratix.entity;

import android.database.Cursor;
import android.database.DatabaseUtils;

import com.quaratix.entity.interfaces.MobiMap;
import com.quaratix.proto.partial.Attribute;
import com.quaratix.proto.partial.Dictionary;

import java.util.List;

import garsavo.util.TextUtils;

public class QuaratixMap implements MobiMap{
	public static String TABLE = "MMMMap";
	public static String CODE = "mapname";
	public static String ID ="id";
	public static String NAME ="name";
	public static String SELECTORNAME ="selectorname";
	public static String FILENAME ="mapfilename";
	public static String[] allColumns = new String[] { ID, NAME, SELECTORNAME, FILENAME };
	public static String dropTable = "drop table if exists " + TABLE;
	public static String createTable = "create table if not exists "+TABLE+" ("+ID+" varchar(35) PRIMARY KEY, "+ NAME+ " varchar(100), "+SELECTORNAME+
	" varchar(100), "+FILENAME+ " varchar(100) );";

	/**
	 * The statement names no columns, so its values follow createTable's order: id, name,
	 * selectorname, mapfilename.
	 */
	private String INSERT_STRING = "INSERT OR REPLACE INTO "+TABLE+" VALUES ( %s, %s, %s, %s)";

	private String id;
	private String name;
	private String selectorName;
	private String fileName;

	/**
	 * id and fileName come back raw, while name and selectorName pass through
	 * TextUtils.convertString; getINSERT_STRING uses these getters.
	 */
	public String getId() {
		return this.id;
	}
	public String getName() {
		return TextUtils.convertString(this.name);
	}
	public String getSelectorName() {
		return TextUtils.convertString(this.selectorName);
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setSelectorName(String selectorName) {
		this.selectorName = selectorName;
	}
	/**
	 * Reads the cursor's current row by column name; close=true closes the cursor afterwards.
	 */
	public static QuaratixMap getFromCursor(Cursor c, boolean close) {
		QuaratixMap map = new QuaratixMap();

		map.setId(c.getString(c.getColumnIndex(ID)));
		map.setName(c.getString(c.getColumnIndex(NAME)));
		map.setSelectorName(c.getString(c.getColumnIndex(SELECTORNAME)));
		map.setFileName(c.getString(c.getColumnIndex(FILENAME)));

		if(close)
			c.close();

		return map;
	}
	/**
	 * Test order matters because keys match by substring and several column names contain "name".
	 * FILENAME and SELECTORNAME are tested before NAME, so "mapfilename" sets only the file name.
	 * For the key "selectorname": FILENAME fails, ID fails and SELECTORNAME matches, so the
	 * display name stays untouched.
	 */
	public static QuaratixMap get(String id, List<Dictionary> dict){
		QuaratixMap p = new QuaratixMap();
		for( Dictionary d: dict){
			List<Attribute> ats = d.getAttributes();

			for(Attribute a : ats){
				String key = a.getKey();
				String val = a.getValue();

				if(key.contains(FILENAME)){
					p.setFileName(val);
					continue;
				}
				if(key.contains(ID)){
					p.setId(val);
					continue;
				}
				if(key.contains(SELECTORNAME)){
					p.setSelectorName(val);
					continue;
				}
				if(key.contains(NAME)){
					p.setName(val);
					continue;
				}
			}
		}
		return p;
	}
	@Override
	public String getINSERT_STRING(){
		String sql = String.format(this.INSERT_STRING,
				sqlLiteral(this.getId()),
				sqlLiteral(this.getName()),
				sqlLiteral(this.getSelectorName()),
				sqlLiteral(this.getFileName()));
		return sql;
	}

	/**
	 * Quotes the value with inner single quotes doubled, e.g. it's becomes 'it''s'; a null value
	 * becomes the quoted text null.
	 */
	private static String sqlLiteral(String value) {
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}

	@Override
	public String toString() {
		return "MMMMap [id=" + id + ", name=" + name + ", selectorName=" + selectorName + ", fileName=" + fileName + "]";
	}
	public String getFileName() {
		return fileName;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
}
