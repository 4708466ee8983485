/*
 * Maps one row of the GroupBaseImage table, a guid key plus a path, to and from a Java object.
 * getFromCursor reads the current query row into an object, and getINSERT_STRING turns an object
 * back into an INSERT OR REPLACE statement, while createTable and dropTable give the matching
 * schema statements.
 */
package com.quaratix.entity;

import android.database.Cursor;
import android.database.DatabaseUtils;

import garsavo.util.TextUtils;

public class GroupBaseImage {
	
	public static String TABLE = "GroupBaseImage";
	public static String GUID = "guid";
	public static String PATH = "path";
	
	public static String[] allColumns = {GroupBaseImage.GUID, GroupBaseImage.PATH};
	public static String dropTable = "drop table if exists " + TABLE;
	/**
	 * Column order here, guid then path, is what the VALUES list of INSERT_STRING relies on, since
	 * that statement names no columns.
	 */
	public static String createTable = "create table if not exists "+ TABLE
	   + " (" + GUID + " varchar(35) PRIMARY KEY, " +
	   PATH + " varchar(100) " + 
	   ");";
	
	public String INSERT_STRING = "INSERT OR REPLACE INTO " + TABLE + 
	" VALUES ( \"GUID\", \"PATH\")";

	private String guid; 
	private String path;
	
	/**
	 * Reads the row the cursor currently points at, so the cursor must already be positioned on a
	 * row that includes both columns, as a query over allColumns does; when closeCursor is true
	 * the caller must not use the cursor afterwards.
	 */
	public static GroupBaseImage getFromCursor(Cursor c, boolean closeCursor) {
		GroupBaseImage image = new GroupBaseImage(c.getString(c.getColumnIndex(GUID)),
										c.getString(c.getColumnIndex(PATH)));
		if (closeCursor) c.close();
		return image;
	}
	
	public GroupBaseImage(String guid, String path){
		this.guid = guid;
		this.path = path;
	}
	
	public String getGuid() {
		return guid;
	}
	public String getPath() {
		return TextUtils.convertString(path);
	}
	public void setGuid(String guid) {
		this.guid = guid;
	}
	public void setPath(String path) {
		this.path = path;
	}

	public String getINSERT_STRING() {
	// The object's values go in as SQL literals, where INSERT_STRING holds "GUID" and "PATH".
	String sql = String.format(INSERT_STRING.replace("\"GUID\"", "%s").replace("\"PATH\"", "%s"),
			DatabaseUtils.sqlEscapeString(guid), DatabaseUtils.sqlEscapeString(getPath()));

	return sql;	
}

@Override
public String toString() {
	return "GroupBaseImage [guid=" + guid + ", Path=" + path + "]";
}
	
	
	
}
