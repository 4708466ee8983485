/*
 * Persists the app's categories, maps, places, promotions, services and venue info in one SQLite
 * database and reads them back as lists. Each entity type supplies its own create, drop and insert
 * SQL, which this class only runs: tableCreate on first open, and tableUpdate on a version change
 * or upgradeDb. Writes go through the database field, which must have been set with open(). Every
 * getter replaces that field with a readable handle and closes it, so open() has to be called
 * again before merging after a read.
 */
package com.quaratix.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.quaratix.entity.QuaratixCategory;
import com.quaratix.entity.QuaratixMap;
import com.quaratix.entity.QuaratixPlace;
import com.quaratix.entity.QuaratixPromotion;
import com.quaratix.entity.QuaratixService;
import com.quaratix.entity.QuaratixVenueInfo;
import com.quaratix.entity.interfaces.MobiCategory;
import com.quaratix.entity.interfaces.MobiEvent;
import com.quaratix.entity.interfaces.MobiMap;
import com.quaratix.entity.interfaces.MobiPlace;
import com.quaratix.entity.interfaces.MobiPromotion;
import com.quaratix.entity.interfaces.MobiService;
import com.quaratix.entity.interfaces.MobiVenue;

import java.util.ArrayList;
import java.util.List;

public class QuaratixDao extends MyGenericDao {

 
	private String dbName;
	private Context ctx;
	public String tag = "QuaratixDao";
	
	public QuaratixDao(Context context,String dbName) {
		super(context,dbName);
		// Keeps the context and name for deleteDB; as a SQLiteOpenHelper, nothing is opened until
		// a database handle is requested.
		this.ctx = context;
		this.dbName = dbName;
	}
	
	/**
	 * Removes the whole database file through the context, taking every table with it.
	 */
	public void deleteDB(){
		ctx.deleteDatabase(dbName);
		Log.i(tag ,dbName + " was deleted" );
	}
	
	
	@Override
	public void tableUpdate(SQLiteDatabase db) {
		
		super.tableUpdate(db);
		
		Log.i(tag , "tableUpdate");
		
		// Every table is dropped and recreated whatever the old and new versions are, so all
		// cached rows are lost on upgrade.
		db.execSQL(QuaratixCategory.dropTable);
		db.execSQL(QuaratixCategory.createTable);
		
		
		db.execSQL(QuaratixCategory.dropTable);
		db.execSQL(QuaratixCategory.createTable);

		db.execSQL(QuaratixMap.dropTable);
		db.execSQL(QuaratixMap.createTable);
	
		db.execSQL(QuaratixPlace.dropTable);
		db.execSQL(QuaratixPlace.createTable);
		
		db.execSQL(QuaratixPromotion.dropTable);
		db.execSQL(QuaratixPromotion.createTable);
		
		db.execSQL(QuaratixService.dropTable);
		db.execSQL(QuaratixService.createTable);

		db.execSQL(QuaratixVenueInfo.dropTable);
		db.execSQL(QuaratixVenueInfo.createTable);
	}
	
	@Override
	public void tableCreate(SQLiteDatabase db) {
		
		super.tableCreate(db);
		
		Log.i(tag , "tableCreate " + dbName );
		
		db.execSQL(QuaratixCategory.createTable);
		db.execSQL(QuaratixCategory.createTable);
		db.execSQL(QuaratixMap.createTable);
		db.execSQL(QuaratixPlace.createTable);
		db.execSQL(QuaratixPromotion.createTable);
		db.execSQL(QuaratixService.createTable);
		db.execSQL(QuaratixVenueInfo.createTable);
	}
	

	/**
	 * Each merge runs the entity's own insert statement as is. An exception is printed and
	 * swallowed, so one bad row does not stop a caller that merges many.
	 */
	public void mergeEvent(MobiEvent ev) {
		try {
			String sql = ev.getINSERT_STRING();
			
			database.execSQL(sql);
		} catch (Exception e) {e.printStackTrace();}
	}
	
	public void mergeCategory(MobiCategory cat) {
		try {
			String sql = cat.getINSERT_STRING();
			database.execSQL(sql);
		} catch (Exception e) {e.printStackTrace();}
		
	}
	
	public void mergeMMMMap(MobiMap map) {
		try {
			String sql = map.getINSERT_STRING();
			database.execSQL(sql);
		} catch (Exception e) {e.printStackTrace();}
		
	}
	public void mergePlace(MobiPlace place) {
		try {
			String sql = place.getINSERT_STRING();
			database.execSQL(sql);
		} catch (Exception e) {e.printStackTrace();}
	}
	
	public void mergePromotion(MobiPromotion promotion) {
		try {
			String sql = promotion.getINSERT_STRING();
			database.execSQL(sql);
		} catch (Exception e) {e.printStackTrace();}
	}
	
	public void mergeService(MobiService service) {
		try {
			String sql = service.getINSERT_STRING();
			database.execSQL(sql);
		} catch (Exception e) {e.printStackTrace();}
	}
	public void mergeVenueInfo(MobiVenue venue) {
		try {
			String sql = venue.getINSERT_STRING();
			database.execSQL(sql);
		} catch (Exception e) {e.printStackTrace();}
	}
	
	
	/**
	 * Reads every place sorted by name. After moveToFirst the loop advances once per row, so an
	 * empty table yields an empty list. The cursor is closed after the database, once all rows
	 * have been copied out.
	 */
	public List<MobiPlace> getPlaces() {
		List<MobiPlace> list = new ArrayList<MobiPlace>();
		database = getReadableDatabase();
		Cursor c = database.rawQuery("select * from " + QuaratixPlace.TABLE + " order by " + QuaratixPlace.NAME + " asc" , null);
		c.moveToFirst();
		for (int i = 0; i < c.getCount() ; i++) {
			list.add(QuaratixPlace.getFromCursor(c, false));
			c.moveToNext();
		}
		database.close();
		c.close();
		return list;
	}
	
	public List<MobiService> getServices() {
		List<MobiService> list = new ArrayList<MobiService>();
		database = getReadableDatabase();
		// Services are returned in table order, with no sort.
		Cursor c = database.rawQuery("select * from " + QuaratixService.TABLE , null);
		c.moveToFirst();
		for (int i = 0; i < c.getCount() ; i++) {
			list.add(QuaratixService.getFromCursor(c, false));
			c.moveToNext();
		}
		database.close();
		c.close();
		return list;
	}
	
	public List<MobiMap> getMaps() {
		List<MobiMap> list = new ArrayList<MobiMap>();
		database = getReadableDatabase();
		// Maps are likewise returned unsorted.
		Cursor c = database.rawQuery("select * from " + QuaratixMap.TABLE , null);
		c.moveToFirst();
		for (int i = 0; i < c.getCount() ; i++) {
			list.add(QuaratixMap.getFromCursor(c, false));
			c.moveToNext();
		}
		database.close();
		c.close();
		return list;
	}
	
	public List<MobiCategory> getCategories() {
		List<MobiCategory> list = new ArrayList<MobiCategory>();
		database = getReadableDatabase();
		// Categories, like places and venue infos, are sorted by name ascending.
		Cursor c = database.rawQuery("select * from " + QuaratixCategory.TABLE + " order by " + QuaratixCategory.NAME+" asc", null);
		c.moveToFirst();
		for (int i = 0; i < c.getCount() ; i++) {
			list.add(QuaratixCategory.getFromCursor(c, false));
			c.moveToNext();
		}
		database.close();
		c.close();
		return list;
	}
	
	public List<MobiVenue> getVenueInfos() {
		List<MobiVenue> list = new ArrayList<MobiVenue>();
		database = getReadableDatabase();
		Cursor c = database.rawQuery("select * from " + QuaratixVenueInfo.TABLE + " order by " + QuaratixVenueInfo.NAME+" asc" , null);
		c.moveToFirst();
		for (int i = 0; i < c.getCount() ; i++) {
			list.add(QuaratixVenueInfo.getFromCursor(c, false));
			c.moveToNext();
		}
		database.close();
		c.close();
		return list;
	}

	
}
