/*
 * Caches offer and event feed entries in their own SQLite database on top of MyGenericDao. It
 * writes rows from each entity's insert SQL and reads offers back in date and time order.
 */
package com.quaratix.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.quaratix.entity.QuaratixEventXML;
import com.quaratix.entity.QuaratixOffersXML;
import com.quaratix.entity.interfaces.IOffersXML;

import java.util.ArrayList;
import java.util.List;

public class XMLDao extends MyGenericDao {

 
	private String dbName;
	private Context ctx;
	public String TAG = "XMLDao";
	
	public XMLDao(Context context,String dbName) {
		super(context,dbName);
		this.ctx = context;
		this.dbName = dbName;
	}
	
	public void deleteDB(){
		ctx.deleteDatabase(dbName);
		// Logs under the tag inherited from MyGenericDao, not this class's TAG field.
		Log.i(tag ,dbName + " was deleted" );
	}
	
	
	@Override
	public void tableUpdate(SQLiteDatabase db) {
		
		super.tableUpdate(db);
		

		db.execSQL(QuaratixOffersXML.dropTable);
		db.execSQL(QuaratixOffersXML.createTable);

		db.execSQL(QuaratixEventXML.dropTable);
		db.execSQL(QuaratixEventXML.createTable);
	}
	
	@Override
	public void tableCreate(SQLiteDatabase db) {
		
		super.tableCreate(db);
		

		db.execSQL(QuaratixOffersXML.createTable);
		db.execSQL(QuaratixEventXML.createTable);
	}
	

	/**
	 * Unlike the QuaratixDao merges, a failure here is printed and then rethrown to the caller;
	 * the statement is logged only after it succeeds.
	 */
	public void mergeOffers(IOffersXML offer) {
		try {
			String sql = offer.getINSERT_STRING();
			database.execSQL(sql);
			Log.d(tag , "mergeOffers = " + sql);
		} catch (Exception e) {e.printStackTrace(); throw e;}
	}
	
	public List<IOffersXML> getOffers() {
		List<IOffersXML> list = new ArrayList<IOffersXML>();
		database = getReadableDatabase();
		// desc applies only to ST_TI, so rows sort by ST_DA ascending and, within the same ST_DA,
		// by ST_TI descending.
		Cursor c = database.rawQuery("select * from " + QuaratixOffersXML.TABLE + " order by " + QuaratixOffersXML.ST_DA + ", "+ QuaratixOffersXML.ST_TI + " desc" ,null);
		c.moveToFirst();
		for (int i = 0; i < c.getCount() ; i ++) {
			list.add(QuaratixOffersXML.getFromCursor(c, false));
			c.moveToNext();
		}
		database.close();
		c.close();
		return list;
	}
	
}
