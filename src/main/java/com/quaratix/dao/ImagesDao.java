/*
 * Stores group base image rows (guid and path) in their own SQLite database through the helper in
 * MyGenericDao, which calls tableCreate and tableUpdate here.
 */
package com.quaratix.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.quaratix.entity.GroupBaseImage;

import java.util.ArrayList;
import java.util.List;

public class ImagesDao extends MyGenericDao {

	private String dbName;
	private Context ctx;
	public String tag = "ImagesDao";

	public ImagesDao(Context context, String dbName) {
		super(context, dbName);
		this.ctx = context;
		this.dbName = dbName;
	}

	public void deleteDB() {
		ctx.deleteDatabase(dbName);
		Log.i(tag, dbName + " was deleted");
	}

	@Override
	public void tableUpdate(SQLiteDatabase db) {
		super.tableUpdate(db);

		// Upgrading drops the table before recreating it, so stored images are lost.
		db.execSQL(GroupBaseImage.dropTable);
		db.execSQL(GroupBaseImage.createTable);
	}

	@Override
	public void tableCreate(SQLiteDatabase db) {
		super.tableCreate(db);

		db.execSQL(GroupBaseImage.createTable);
	}

	public void mergeGroupBaseImage(GroupBaseImage image) {
		try {
			// The entity's insert template carries quoted GUID and PATH markers; each is swapped
			// for a ? so the values are bound as arguments instead of spliced into the SQL. It
			// uses the database set by open(); failures are printed and swallowed.
			String sql = image.INSERT_STRING;
			sql = sql.replace("\"GUID\"", "?").replace("\"PATH\"", "?");
			database.execSQL(sql, new Object[] { image.getGuid(), image.getPath() });

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public List<GroupBaseImage> getGroupBaseImages() {
		List<GroupBaseImage> list = new ArrayList<GroupBaseImage>();
		database = getReadableDatabase();
		Cursor c = database.rawQuery("select * from " + GroupBaseImage.TABLE,
				null);
		c.moveToFirst();
		for (int i = 0; i < c.getCount(); i++) {
			list.add(GroupBaseImage.getFromCursor(c, false));
			c.moveToNext();
		}
		database.close();
		c.close();
		return list;
	}

}
