/*
 * Base SQLite helper that the DAOs extend: subclasses add their tables through the tableCreate and
 * tableUpdate hooks that onCreate and onUpgrade call, and all of them share one database field.
 * open() sets that field to a writable handle for writes and transactions. The select methods
 * replace it with a readable handle and close that handle before returning.
 */
package com.quaratix.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public abstract class MyGenericDao extends SQLiteOpenHelper {
    
	protected SQLiteDatabase database;

	public String tag = "MyGenericDao"; 
	/**
	 * Read when a helper is constructed; raising it makes the next open of an existing database
	 * run onUpgrade.
	 */
	public static int DB_VERSION = 1; 

    public MyGenericDao(Context context ,String dbName) {

        super(context, dbName, null, DB_VERSION);
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
    	// The text encoding has to be set before any table exists, so this runs ahead of
    	// tableCreate.
    	db.execSQL("PRAGMA encoding = \"UTF-16\"");
        tableCreate(db);
    }


	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		tableUpdate(db);

	}

	public void upgradeDb() {
		tableUpdate(this.getWritableDatabase());
	}


	public void tableUpdate(SQLiteDatabase db) {


	}


	public void tableCreate(SQLiteDatabase db) {
	}

	public void open() {
		database = this.getWritableDatabase();
	}


	@Override
	public void close() {
		
		database.close();

	}

	public void insert(String table, String nullColumnHack , ContentValues values) {

		database.insert(table, nullColumnHack, values);

	}

	/**
	 * Call order is beginTransaction, the writes, commit, then endTransaction; ending without
	 * commit rolls the writes back.
	 */
	public void beginTransaction() {

		database.beginTransaction();

	}
	public void rawQuery(String sql) {
		// A cursor runs its statement on the first move.
		Cursor c = database.rawQuery(sql, null);
		c.moveToFirst();
		c.close();
	}

	public void endTransaction() {

		database.endTransaction();

	}

	public void commit() {
		database.setTransactionSuccessful();

	}

	/**
	 * Joins names with commas, e.g. {"id","name"} gives "id,name"; a single name is returned as
	 * is.
	 */
	private String getColumns(String[] columns) {
		String s = "";
		if (columns.length > 1) {
			for (int i = 0; i < columns.length ; i ++) {
				if (i == columns.length - 1) {
					s += columns[i];
				}
				else {
					s += columns[i] + ","; 
				}
			}
		} else {
			s += columns[0];
		}
		return s;
	}

	public Cursor getObject(String tableName,String where, String[] whereArgs) {

		database = this.getReadableDatabase();

		String sql = "select * from " + tableName+" " + where + ";";
		Log.d(tag, "Sql " + sql);
		Cursor c = database.rawQuery(sql,whereArgs);
		c.moveToFirst();
		database.close();
		return c;
	}
	
	/**
	 * The where text is appended verbatim, so it must include the where keyword itself or be
	 * empty; columns {"id"} with where "where id = ?" and args {"5"} build "select id from T where
	 * id = ?;".
	 */
	public Cursor select(String tableName, String[] columns, String where, String[] whereArgs) {

		database = this.getReadableDatabase();
		String col = getColumns(columns);
		String sql = "select " + col + " from " + tableName + " "
				+ where + ";";
		Cursor c = database.rawQuery(sql,
				whereArgs);
		c.moveToFirst();
		database.close();
		return c;
	}
	
	public Cursor selectRaw( String sql, String[] whereArgs) {

		database = this.getReadableDatabase();

		Cursor c = database.rawQuery(sql,
				whereArgs);
		c.moveToFirst();
		database.close();
		return c;
	}
	public Cursor insertRaw( String sql, String[] whereArgs) {

		open();
		Cursor c = database.rawQuery(sql,
				whereArgs);
		c.moveToFirst();
		
		return c;
	}

}
