/*
 * Loads categories and places from the local database and turns them into clickable rows on a
 * ListActivity. getCategories reads every category row into a list. The category list keeps only
 * categories that some place uses, sorts them by name and puts a favourites entry on top.
 * MyAdapter renders those rows and sends each tap to onItemClick, which opens HomeActivity. The
 * place list uses MyShopAdapter, which marks places that have promotions and opens
 * VenueItemActivity on tap.
 */
package com.dornevan.quaratix.utils.adapter;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornevan.quaratix.R;
import com.dornevan.quaratix.activities.HomeActivity;
import com.dornevan.quaratix.activities.VenueItemActivity;
import com.dornevan.quaratix.fav.FavoritesManager;
import com.dornevan.quaratix.fav.FavoritesTypes;
import com.dornevan.quaratix.utils.ListOptions;
import com.dornevan.quaratix.utils.UIHelper;
import com.dornevan.quaratix.utils.Util;
import com.quaratix.dao.QuaratixDao;
import com.quaratix.dao.EntityStorage;
import com.quaratix.entity.QuaratixCategory;
import com.quaratix.entity.QuaratixPlace;

import java.util.ArrayList;
import java.util.List;

import garsavo.maps.gui.Item;
import garsavo.maps.gui.SectionItem;

/**
 * Reads category rows through a QuaratixDao opened on Util.db.
 */
public class CategoriesAdapterList {
	/**
	 * Stays null unless the constructor received a ListActivity, and every list-building and click
	 * path dereferences it.
	 */
	private ListActivity activity;
	private QuaratixDao dao;
	private static final String TAG = "ItemsLoader";
	private Context ctx;
	/**
	 * Id given to the favourites row; onItemClick compares each tapped item's id with this string
	 * to tell favourites apart from categories.
	 */
	private String first = "first";

	public CategoriesAdapterList(Context ctx) {
		this.ctx = ctx;
		// The list building and clicks need a ListActivity; other callers only read categories.
		if (ctx instanceof ListActivity)
			activity = (ListActivity) ctx;
		dao = new QuaratixDao(ctx, Util.db);

	}

	/**
	 * The empty where clause with no arguments selects the whole category table. Returns an empty
	 * list, never null, when the cursor is null or has no rows, and closes the cursor on both
	 * paths.
	 */
	public ArrayList<QuaratixCategory> getCategories() {
		ArrayList<QuaratixCategory> tempCategories = new ArrayList<QuaratixCategory>();
		Cursor c = dao.getObject(QuaratixCategory.TABLE, "", null);
		if (c != null && c.getCount() > 0) {
			c.moveToFirst();
			// After moveToFirst the loop runs getCount times and calls moveToNext after each read,
			// so each row is mapped exactly once.
			for (int i = 0; i < c.getCount(); i++) {
				QuaratixCategory cat = QuaratixCategory.getFromCursor(c, false);
				tempCategories.add(cat);
				c.moveToNext();
			}
			c.close();
		} else {
			if (c != null)
				c.close();
			return tempCategories;
		}
		return tempCategories;
	}

	/**
	 * Each row is keyed by getShopfrommapID, which MyShopAdapter uses both for the promotion
	 * lookup and as the placeId extra.
	 */
	private void filldata(List<QuaratixPlace> places) {
		List<Item> list = new ArrayList<Item>();
		for (QuaratixPlace p : places) {
			SectionItem it = new SectionItem(p.getName(),
					p.getShopfrommapID());
			list.add(it);
		}
		activity.setListAdapter(new MyShopAdapter(activity, list));
	}

	/**
	 * The delimiter goes before every element except the first, so ["3","7","12"] with "," gives
	 * "3,7,12", and an empty list gives "".
	 */
	private String join(List<String> list, String delim) {
		StringBuilder sb = new StringBuilder();
		String loopDelim = "";

		for (String s : list) {

			sb.append(loopDelim);
			sb.append(s);
			loopDelim = delim;
		}

		return sb.toString();
	}

	private void filldata() {
		List<Item> list = new ArrayList<Item>();
		List<QuaratixCategory> nonEmptyCategories = new ArrayList<QuaratixCategory>();
		List<String> categoryIds = new ArrayList<String>();
		// categories that have at least one place, excluding category 41
		Cursor c = dao.selectRaw("select DISTINCT "
				+ QuaratixPlace.CATEGORY
				+ " from " + QuaratixPlace.TABLE + " where "
				+ QuaratixPlace.CATEGORY
				+ " <>? and length("
				+ QuaratixPlace.CATEGORY
				+ ") > 0 and "
				+ QuaratixPlace.CATEGORY + " NOT IN (41);",
				new String[] { "''" });
		// With zero rows the loop runs zero times, so categoryIds stays empty and the cursor is
		// still closed.
		if (c != null) {
			c.moveToFirst();
			for (int i = 0; i < c.getCount(); i++) {
				String s = c.getString(c
						.getColumnIndex(QuaratixPlace.CATEGORY));
				categoryIds.add(s);
				c.moveToNext();
			}
			c.close();
		}
		// Ids are joined without quotes, so ids 3 and 12 produce "where ID IN (3,12) order by NAME
		// asc".
		String in = join(categoryIds, ",");
		String t = "(" + in + ")";
		c = dao.getObject(
				QuaratixCategory.TABLE,
				"where " + QuaratixCategory.ID + " IN " + t + " order by "
						+ QuaratixCategory.NAME + " asc", null);
		if (c != null) {
			c.moveToFirst();
			for (int i = 0; i < c.getCount(); i++) {
				QuaratixCategory cat = QuaratixCategory.getFromCursor(c,
						false);
				nonEmptyCategories.add(cat);
				c.moveToNext();
			}
			c.close();
		}

		for (QuaratixCategory cat : nonEmptyCategories) {
			list.add(new SectionItem(cat.getName(), cat.getId()));
		}
		// The favourites row is inserted at index 0 after the name sort, so it stays first
		// whatever the category names are.
		SectionItem it = new SectionItem(activity.getString(R.string.favourites), first);
		list.add(0, it);

		activity.setListAdapter(new MyAdapter(activity, list));
	}

	/**
	 * The favourites entry opens HomeActivity with list option FAVORITES and favType SHOP, or shows
	 * a dialog when there are no SHOP favourites. Any other item opens list option SHOPS with its id
	 * as categoryId.
	 */
	private void onItemClick(Item item) {
		if (item.getId().equals(first)) {
			if (FavoritesManager.getInstance(activity)
					.getFavorites(FavoritesTypes.SHOP).size() == 0) {
				UIHelper.showNoFavDialog(activity);
			} else {
				Bundle bundle = new Bundle();
				Intent intent = new Intent(activity,HomeActivity.class);
				bundle.putInt(ListOptions.LISTOPTION, ListOptions.FAVORITES);
				bundle.putString("favType", FavoritesTypes.SHOP);
				intent.putExtras(bundle);
				activity.startActivity(intent);
			}
		} else {
			Bundle bundle = new Bundle();
			Intent intent = new Intent(activity,HomeActivity.class);
			bundle.putInt(ListOptions.LISTOPTION, ListOptions.SHOPS);
			bundle.putString("categoryId", item.getId());
			intent.putExtras(bundle);
			activity.startActivity(intent);
		}
	}

	/**
	 * Resource id 0 goes to super because getView inflates its own layout instead of using the
	 * ArrayAdapter default.
	 */
	private class MyAdapter extends ArrayAdapter<Item> {
		private List<Item> items;

		public MyAdapter(Context context, List<Item> items) {
			super(context, 0, items);

			this.items = items;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View view = convertView;
			final Item i = items.get(position);
			if (view == null) {
				LayoutInflater vi = (LayoutInflater) activity
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = vi.inflate(R.layout.searchable_list_item, null);
			}
			((TextView) view.findViewById(R.id.textField)).setText(i.getTitle());

			// The listener is replaced on every call because a recycled view still holds the
			// listener of the item it showed before.
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					onItemClick(i);
				}
			});


			return view;
		}
	}

	/**
	 * Works the same way as MyAdapter, but taps open a venue page instead of routing through
	 * onItemClick.
	 */
	private class MyShopAdapter extends ArrayAdapter<Item> {
		private List<Item> items;

		public MyShopAdapter(Context context, List<Item> items) {
			super(context, 0, items);

			this.items = items;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View view = convertView;
			ImageView imgRight = null;
			final Item item = items.get(position);
			if (view == null) {
				LayoutInflater vi = (LayoutInflater) activity
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = vi.inflate(R.layout.searchable_list_item, null);
			}
			((TextView) view.findViewById(R.id.textField)).setText(item.getTitle());
			imgRight = (ImageView) view.findViewById(R.id.imgRight);
			Boolean showPromo = false;

			if (showPromo == false) {
				try {
					// Shows the right-hand image when the place id has at least one promotion. Any
					// exception is printed, and the image keeps whatever visibility the recycled
					// view already had.
					if (EntityStorage
							.getInstance()
							.getPromotionsForPlace(
									item.getId()).size() > 0) {
						imgRight.setVisibility(View.VISIBLE);
					} else {
						imgRight.setVisibility(View.GONE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Passes the place id together with fromPlace=true to VenueItemActivity.
					Intent intent = new Intent(activity, VenueItemActivity.class);

					Bundle bundle = new Bundle();
					bundle.putString("placeId", item.getId());
					bundle.putBoolean("fromPlace", true);
					intent.putExtras(bundle);
					activity.startActivity(intent);
				}
			});


			return view;
		}
	}

}
