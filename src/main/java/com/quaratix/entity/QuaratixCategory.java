/*
 * Category row holding an id and a name, filled either from attribute dictionaries or from a
 * cursor row. getINSERT_STRING turns it into an SQLite insert-or-replace statement for the
 * Category table, whose DDL lives in the static fields.
 */
package com.quaratix.entity;

import android.database.Cursor;
import android.database.DatabaseUtils;

import com.quaratix.entity.interfaces.MobiCategory;
import com.quaratix.proto.partial.Attribute;
import com.quaratix.proto.partial.Dictionary;

import java.util.List;

import garsavo.util.TextUtils;

public class QuaratixCategory implements MobiCategory {
	public static String TABLE = "Category";
	public static String CODE= "category";
	public static String ID ="id";
	public static String NAME ="name";
	/**
	 * getFromCursor looks columns up by these names, and the order matches createTable.
	 */
	public static String[] allColumns = new String[] { ID, NAME };
	public static String dropTable = "drop table if exists " + TABLE;
	public static String createTable = "create table if not exists "+TABLE+" ("+ID+" varchar(35) PRIMARY KEY, "+NAME+" varchar(100) );";

	/**
	 * The statement names no columns, so the two values must follow the table's column order, id
	 * then name; INSERT OR REPLACE overwrites any row with the same primary key id.
	 */
	private String INSERT_STRING = "INSERT OR REPLACE INTO "+TABLE+" VALUES ( %s, %s)";

	private String id;
	private String name;

	public String getId() {
		return TextUtils.convertString(this.id);
	}
	public String getName() {
		return TextUtils.convertString(this.name);
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setName(String name) {
		this.name = name;
	}
	/**
	 * Walks every attribute of every dictionary, and a later match overwrites an earlier one. Keys
	 * are matched by substring with name tested first, so a key such as "category_name" sets the
	 * name.
	 */
	public static QuaratixCategory get(String id, List<Dictionary> dict){
		QuaratixCategory p = new QuaratixCategory();
		for( Dictionary d: dict){
			List<Attribute> ats = d.getAttributes();

			for(Attribute a : ats){
				String key = a.getKey();
				String val = a.getValue();

				if(key.contains(NAME)){
					p.setName(val);
					continue;
				}
				if(key.contains(ID)){
					p.setId(val);
					continue;
				}
			}
		}
		return p;
	}
	@Override
	public String getINSERT_STRING(){
		// Values pass through the getters, so what is stored is the TextUtils.convertString form
		// of each field.
		String sql = String.format(this.INSERT_STRING, sqlLiteral(this.getId()), sqlLiteral(this.getName()));
		return sql;
	}

	/**
	 * Wraps the value in single quotes and doubles any quote inside, e.g. it's becomes 'it''s';
	 * String.valueOf turns a null value into the text null before quoting.
	 */
	private static String sqlLiteral(String value) {
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}

	@Override
	public String toString() {
		return "MMMCategory [id=" + id + ", name=" + name + "]";
	}
	/**
	 * Reads the cursor's current row, so the caller must move it onto a row first; pass
	 * close=false when reading several rows from one cursor.
	 */
	public static QuaratixCategory getFromCursor(Cursor c, boolean close) {
		QuaratixCategory cat = new QuaratixCategory();

		cat.setId(c.getString(c.getColumnIndex(ID)));
		cat.setName(c.getString(c.getColumnIndex(NAME)));

		if(close)
			c.close();

		return cat;
	}

}
