/*
 * Reads offers and events from the database named by Util.dataXML, so it works on a different
 * store than the other adapters. Both methods return rows newest first, sorted by startDate and
 * then startTime, both descending.
 */
package com.dornevan.quaratix.utils.adapter;

import android.content.Context;
import android.database.Cursor;

import com.dornevan.quaratix.utils.Util;
import com.quaratix.dao.QuaratixDao;
import com.quaratix.entity.QuaratixEventXML;
import com.quaratix.entity.QuaratixOffersXML;

import java.util.ArrayList;
import java.util.List;

public class XMLAdapterList {
	private QuaratixDao dao;
	private static final String TAG = "XMLAdapter";
	private Context ctx;

	public XMLAdapterList(Context ctx) {
		this.ctx = ctx;
		dao = new QuaratixDao(ctx, Util.dataXML);
	}

	public List<QuaratixOffersXML> getOffers() {
		List<QuaratixOffersXML> tempOffers = new ArrayList<QuaratixOffersXML>();
		// Offers that share a startDate are ordered by later startTime first.
		Cursor c = dao.selectRaw(
				"select * from offersXML order by startDate desc, startTime desc", null);
		// A null or empty cursor yields an empty list; the cursor is closed on both paths.
		// getEvents below follows the same rules for the eventsXML table.
		if (c != null && c.getCount() > 0) {
			c.moveToFirst();
			for (int i = 0; i < c.getCount(); i++) {
				QuaratixOffersXML offer = QuaratixOffersXML.getFromCursor(c, false);
				tempOffers.add(offer);
				c.moveToNext();
			}
			c.close();
		} else {
			if (c != null)
				c.close();
			return tempOffers;
		}
		return tempOffers;
	}

	public List<QuaratixEventXML> getEvents() {
		List<QuaratixEventXML> tempEvents = new ArrayList<QuaratixEventXML>();
		Cursor c = dao.selectRaw(
				"select * from eventsXML order by startDate desc, startTime desc", null);
		if (c != null && c.getCount() > 0) {
			c.moveToFirst();
			for (int i = 0; i < c.getCount(); i++) {
				QuaratixEventXML event = QuaratixEventXML.getFromCursor(c, false);
				tempEvents.add(event);
				c.moveToNext();
			}
			c.close();
		} else {
			if (c != null)
				c.close();
			return tempEvents;
		}
		return tempEvents;
	}

}
