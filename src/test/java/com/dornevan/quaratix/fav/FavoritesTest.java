/*
 * Checks FavoritesManager against what it writes to its file. Entries are added through the
 * manager and read back through a fresh FavoritesFileManager, so the test sees the file and not
 * the manager's memory. Shops are then looked up in the synced venue, so a favourite whose id is
 * not a place there stays in the file but is not returned.
 */
package com.dornevan.quaratix.fav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dornevan.quaratix.App;
import com.dornevan.quaratix.AppTestBase;
import com.dornevan.quaratix.activities.HomeActivity;
import com.quaratix.entity.QuaratixPlace;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Favourites kept in the app's favourites file, over the synced venue. */
@RunWith(RobolectricTestRunner.class)
public class FavoritesTest extends AppTestBase {

	private static final String NOVA = "8f0e6a52-1c11-4b7e-9a01-000000000101";

	@Test
	public void favouritesAreKeptInTheFileAndShopsReadFromTheVenue() throws Exception {
		Activity home = App.launch().until(HomeActivity.class).current();
		FavoritesManager favourites = FavoritesManager.getInstance(home);
		// This id is not a place in the venue, yet it is still stored.
		favourites.addToFav(new FavoriteObject("closed", FavoritesTypes.SHOP));
		favourites.addToFav(new FavoriteObject(NOVA, FavoritesTypes.SHOP));
		favourites.addToFav(new FavoriteObject("501", FavoritesTypes.OFFER));
		favourites.addToFav(new FavoriteObject("601", FavoritesTypes.EVENT));
		// The same id and type added twice is stored once, so five adds leave four entries.
		favourites.addToFav(new FavoriteObject("601", FavoritesTypes.EVENT));

		List<FavoriteObject> kept = new FavoritesFileManager(home).getFavorites();
		assertEquals(4, kept.size());
		// Entries keep the order in which they were added, which makes the offer the third entry.
		assertEquals("501", kept.get(2).getId());
		assertEquals(FavoritesTypes.OFFER, kept.get(2).getType());
		// Only the shop whose id is in the venue comes back, as a QuaratixPlace. The other shop id
		// is dropped.
		List<Object> shops = favourites.getFavorites("SHOP");
		assertEquals(1, shops.size());
		assertEquals("Nova Fashion", ((QuaratixPlace) shops.get(0)).getName());

		// Removal is by id alone, and it leaves the event in place.
		favourites.removeFromFav("501");
		assertFalse(favourites.isInFav("501"));
		assertTrue(favourites.isInFav("601"));
		favourites.clearFavorites();
		assertFalse(favourites.isInFav(NOVA));
		// A fresh read confirms that clearFavorites emptied the file as well.
		assertEquals(0, new FavoritesFileManager(home).getFavorites().size());
	}
}
