/*
 * Shared entry point for favorites, built lazily from the first Activity passed in. It hands
 * storage to FavoritesFileManager and prints failures instead of throwing them. The typed lookup
 * turns stored ids back into objects: shops come from a QuaratixDao query, and offers and events
 * from EntityStorage. Any id that no longer resolves is skipped.
 */
package com.dornevan.quaratix.fav;

import android.app.Activity;
import android.database.Cursor;
import android.util.Log;

import com.dornevan.quaratix.versioning.PnmManager;
import com.quaratix.dao.QuaratixDao;
import com.quaratix.dao.EntityStorage;
import com.quaratix.entity.QuaratixEvent;
import com.quaratix.entity.QuaratixPlace;
import com.quaratix.entity.interfaces.MobiPromotion;

import java.util.ArrayList;
import java.util.List;

public class FavoritesManager {

	private static FavoritesManager instance = null;

	private FavoritesFileManager fileManager;

	private QuaratixDao dao = null;

	/**
	 * If either construction throws, the stack trace is printed and the fields not yet assigned
	 * stay null.
	 */
	private FavoritesManager(Activity act) {
		try {
			dao = new QuaratixDao(act,
					PnmManager.getInstance(act).getPnm());
			fileManager = new FavoritesFileManager(act);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Later calls return the first instance whatever Activity they pass; creation is not
	 * synchronized.
	 */
	public static FavoritesManager getInstance(Activity act) {
		if (instance == null)
			instance = new FavoritesManager(act);
		return instance;
	}

	public void addToFav(FavoriteObject fav) {
		try {
			fileManager.addToFile(fav);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Matches the id against entries of any type.
	 */
	public boolean isInFav(String id) {
		boolean found = false;
		for (FavoriteObject fav : getFavorites()) {
			if (fav.getId().equals(id)) {
				found = true;
				break;
			}
		}
		return found;
	}

	public void removeFromFav(String id) {
		try {
			fileManager.removeFromFile(id);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A failed read yields an empty list, never null.
	 */
	public List<FavoriteObject> getFavorites() {
		List<FavoriteObject> list = null;
		try {
			list = fileManager.getFavorites();
		} catch (Exception e) {
			e.printStackTrace();
			list = new ArrayList<FavoriteObject>();
		}
		return list;
	}

	/**
	 * type must match a Types constant exactly: "shop" makes valueOf throw, and the catch returns
	 * an empty list. VENUE has no case and also returns an empty list.
	 */
	public List<Object> getFavorites(String type) {
		List<Object> list = new ArrayList<Object>();
		try {
			FavoritesTypes.Types tp = FavoritesTypes.Types.valueOf(type);
			MobiPromotion promo;
			QuaratixEvent event;
			switch (tp) {
			case SHOP:
				for (FavoriteObject fav : getFavorites()) {
					if (fav.getType().equals(FavoritesTypes.SHOP)) {
						Log.i("Manager", fav.getId() + " / " + fav.getType());
						// Selects the place row whose id column equals the stored id, passed as a
						// bound argument.
						Cursor c = dao.getObject(QuaratixPlace.TABLE, "where "
								+ QuaratixPlace.ID + " =?",
								new String[]{fav.getId()});
						if (c != null) {
							// A shop no longer in the venue is skipped.
							if (c.moveToFirst()) {
								QuaratixPlace place = QuaratixPlace
										.getFromCursor(c, true);
								list.add(place);
							} else
								c.close();
						}
					}
				}

				break;
			case OFFER:
				for (FavoriteObject fav : getFavorites()) {
					if (fav.getType().equals(FavoritesTypes.OFFER)) {
						promo = EntityStorage.getInstance().getPromotion(
								fav.getId());
						if (promo != null)
							list.add(promo);
					}
				}
				break;
			case EVENT:
				for (FavoriteObject fav : getFavorites()) {
					if (fav.getType().equals(FavoritesTypes.EVENT)) {
						// The result of getEvent is cast to QuaratixEvent before it is added.
						event = (QuaratixEvent) EntityStorage.getInstance()
								.getEvent(fav.getId());
						if (event != null)
							list.add(event);
					}
				}
				break;
			}
		} catch (Exception e) {

		}
		return list;
	}

	/**
	 * Leaves an empty favorites file in place.
	 */
	public void clearFavorites() {
		fileManager.deleteFile();
	}
}
