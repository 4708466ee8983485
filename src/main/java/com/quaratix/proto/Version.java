package com.quaratix.proto;

import android.database.Cursor;

import org.json.JSONArray;
import org.json.JSONObject;

public class Version {

	private String i18nVersion;

	private String id;

	private String mapVersion;

	private String statVersion;

	private String targetVersion;

	public static String ID = "id";

	public static String TARGET = "target";

	public static String I18N = "i18n";

	public static String MAP = "map";

	public static String STAT = "stat";
	public static String TABLE = "Version";

	/**
	 * id is the primary key, so an INSERT OR REPLACE with the same id overwrites the existing row
	 * rather than adding one.
	 */
	public static String createTable = "create table if not exists " + TABLE
			+ " (" + ID + " varchar(5) PRIMARY KEY, " + TARGET
			+ " varchar(10), " + I18N + " varchar(10), " + MAP
			+ " varchar(10), " + STAT + " varchar(10) );";

	public static String dropTable = "drop table if exists " + TABLE;
	/**
	 * The !NAME! tokens must be replaced before execution. Each value goes inside double quotes,
	 * in the column order of createTable: id, target, i18n, map, stat.
	 */
	public static String INSERT = "INSERT OR REPLACE INTO "
			+ TABLE
			+ " VALUES (\"!ID!\", \"!TARGET!\",  \"!I18N!\", \"!MAP!\",  \"!STAT!\" )";

	/**
	 * Same order as the table columns.
	 */
	public static String[] allColumns = new String[] { ID, TARGET, I18N, MAP,
			STAT };

	/**
	 * 
	 * @return identity of version row in database
	 */
	public String getId() {
		return id;
	}

	/**
	 * 
	 * @param id
	 *            set identity of version row in database
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * 
	 * 
	 * @return current revision of i18n table
	 */
	public String getI18nVersion() {
		return i18nVersion;
	}

	/**
	 * 
	 * @param i18nVersion
	 *            set current revision of i18n
	 */
	public void setI18nVersion(String i18nVersion) {
		this.i18nVersion = i18nVersion;
	}

	/**
	 * 
	 * @return current revision of target table
	 */
	public String getTargetVersion() {
		return targetVersion;
	}

	/**
	 * 
	 * @param targetVersion
	 *            set current revision of target table
	 */
	public void setTargetVersion(String targetVersion) {
		this.targetVersion = targetVersion;
	}

	/**
	 * 
	 * @return current revision of map table
	 */
	public String getMapVersion() {
		return mapVersion;
	}

	/**
	 * 
	 * @param mapVersion
	 *            set current revision of map table
	 */
	public void setMapVersion(String mapVersion) {
		this.mapVersion = mapVersion;
	}

	/**
	 * 
	 * @return current revision of stat table
	 */
	public String getStatVersion() {
		return statVersion;
	}

	/**
	 * 
	 * @param statVersion
	 *            set current revision of stat table
	 */
	public void setStatVersion(String statVersion) {
		this.statVersion = statVersion;
	}

	/**
	 * 
	 * @param json
	 *            current state of server database
	 * @return new version with the revisions from the "version" array and id
	 *         1; on a malformed response the fields not yet read stay unset
	 */
	public static Version initVersion(String json) {
		Version v = new Version();

		try {
			JSONObject j = new JSONObject(json);
			JSONArray arr = j.getJSONArray("version");

			// The "version" array order is i18n, target, map, stat, which differs from the table's
			// column order. A shorter array throws and leaves the remaining fields null.
			v.setI18nVersion(arr.get(0).toString());
			v.setTargetVersion(arr.get(1).toString());
			v.setMapVersion(arr.get(2).toString());
			v.setStatVersion(arr.get(3).toString());
			
			v.setId("1");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return v;
	}

	/**
	 * 
	 * @return new Version with id 1 and revisions set to 0
	 */
	public static Version initVersion() {
		Version v = new Version();

		try {
			v.setI18nVersion("0");
			v.setTargetVersion("0");
			v.setMapVersion("0");
			v.setStatVersion("0");
			v.setId("1");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return v;
	}

	/**
	 * 
	 * @return true if the target revision is "1"
	 */
	public boolean isActual() {
		// Throws NullPointerException if the target revision was never set.
		return  this.getTargetVersion().equals("1");
		
	}

	/**
	 * 
	 * @param v
	 *            new version
	 * @return true if both target revisions are equal; throws if either is
	 *         not a number
	 */
	public boolean isActual(Version v) {
		// Parsed only so that a non-numeric revision throws NumberFormatException. The results are
		// discarded and the comparison is by string, so "01" and "1" are unequal.
		Integer.parseInt(this.getTargetVersion());		
		Integer.parseInt(v.getTargetVersion());
		
		return this.getTargetVersion().equals(v.getTargetVersion());
	}

	@Override
	public String toString() {
		return "Version [i18nVersion=" + i18nVersion + ", targetVersion="
				+ targetVersion + ", mapVersion=" + mapVersion
				+ ", statVersion=" + statVersion + "]";
	}

	/**
	 * 
	 * @param c
	 *            cursor with current state of table in client database
	 * @param closeCursor
	 *            if true, closes cursor just by creating version
	 * @return new Version with values from database
	 */
	public static Version getFromCursor(Cursor c, boolean closeCursor) {
		Version v = new Version();
		// The cursor must be positioned on a row and include every column in allColumns, because
		// getColumnIndex returns -1 for a missing column.
		v.setId(c.getString(c.getColumnIndex(ID)));
		v.setI18nVersion(c.getString(c.getColumnIndex(I18N)));
		v.setMapVersion(c.getString(c.getColumnIndex(MAP)));
		v.setStatVersion(c.getString(c.getColumnIndex(STAT)));
		v.setTargetVersion(c.getString(c.getColumnIndex(TARGET)));
		if (closeCursor) {
			c.close();
		}
		return v;
	}

}
