/*
 * Reads every row of the place table, from the database named by Util.db, into QuaratixPlace
 * objects in cursor order. It returns an empty list, never null, when there is no cursor or no
 * rows, and closes the cursor either way.
 */
package com.dornevan.quaratix.utils.adapter;

import android.content.Context;
import android.database.Cursor;

import com.dornevan.quaratix.utils.Util;
import com.quaratix.dao.QuaratixDao;
import com.quaratix.entity.QuaratixPlace;

import java.util.ArrayList;
import java.util.List;

public class ShopsAdapterList {
	private QuaratixDao dao;
	private static final String TAG = "ShopAdapter";
	private Context ctx;

	public ShopsAdapterList(Context ctx) {
		this.ctx = ctx;
		dao = new QuaratixDao(ctx, Util.db);
	}

	public List<QuaratixPlace> getPlace() {
		List<QuaratixPlace> tempPlaces = new ArrayList<QuaratixPlace>();
		Cursor c = dao.getObject(QuaratixPlace.TABLE, "", null);
		if (c != null && c.getCount() > 0) {
			c.moveToFirst();
			for (int i = 0; i < c.getCount(); i++) {
				QuaratixPlace place = QuaratixPlace.getFromCursor(c, false);
				tempPlaces.add(place);
				c.moveToNext();
			}
			c.close();
		} else {
			if (c != null)
				c.close();
			return tempPlaces;
		}
		return tempPlaces;
	}

}
