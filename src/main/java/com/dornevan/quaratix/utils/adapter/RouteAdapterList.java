/*
 * Drives a two-tap route picker on a ListActivity. The constructor loads the venue maps for pnm
 * "QuaratixBase" and merges every map's navigation lines and points into one Route, together with
 * the services. It then lists places grouped under map headers and wires up the search field. The
 * first tap on a place picks the start and the second picks the destination. On the second tap the
 * path is drawn, the Route is stored in ObjectStorage under "route", and MapActivity opens with
 * fromRoute. The click count and ids persist between taps and are cleared after each route.
 */
package com.dornevan.quaratix.utils.adapter;

import android.annotation.SuppressLint;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornevan.quaratix.R;
import com.dornevan.quaratix.activities.MapActivity;
import com.dornevan.quaratix.utils.Util;
import com.quaratix.dao.QuaratixDao;
import com.quaratix.entity.QuaratixPlace;
import com.quaratix.entity.interfaces.MobiPlace;
import com.map.logic.MapManager;
import com.map.logic.VenueMaps;

import java.util.ArrayList;
import java.util.List;

import garsavo.maps.graf.Route;
import garsavo.maps.gui.Item;
import garsavo.maps.gui.SectionItem;
import garsavo.maps.mnm.MNM;
import garsavo.maps.mnm.MNMParser;
import garsavo.maps.svg.navigation.NavigationLine;
import garsavo.maps.svg.navigation.NavigationPoint;
import garsavo.util.GarsavoEditSearcher;
import garsavo.util.ObjectStorage;

public class RouteAdapterList {
	public String tag = "RouteAdapterList";
	private VenueMaps venueMaps;
	private EditText searchField;
	private ListActivity activity;
	private String pnm = "QuaratixBase";
	private QuaratixDao dao;
	private Route route;
	/**
	 * Counts place taps since the last route was drawn; ids holds the tapped place ids in tap
	 * order.
	 */
	private int click = 0;
	private List<String> ids = new ArrayList<String>();

	public RouteAdapterList(ListActivity activity) {

		// Must be set before initRoute and filldata, because both iterate its maps.
		venueMaps = MapManager.getInstance(activity).getForPnm(pnm);
		this.searchField = (EditText) activity.findViewById(R.id.searchField);
		this.activity = activity;
		dao = new QuaratixDao(this.activity, Util.db);
		// The Route is built before the list exists, so a tap always finds a route to draw on.
		initRoute();
		filldata();
		initSearch();

		((TextView) activity.findViewById(R.id.RouteText))
				.setVisibility(View.VISIBLE);
		((TextView) activity.findViewById(R.id.RouteText)).setText(activity
				.getString(R.string.selectStartLocation));

	}

	private void initRoute() {

		route = new Route();

		MNMParser parser = new MNMParser();
		List<NavigationLine> lines = new ArrayList<NavigationLine>();
		List<NavigationPoint> points = new ArrayList<NavigationPoint>();

		// Lines and points from all maps go into single lists, so the Route works on every floor
		// at once.
		for (VenueMaps.VenueMap map : venueMaps.getMaps()) {
			MNM mnm = parser.loadNavigationMapFromSD(map.getFilePath());
			lines.addAll(mnm.navLines);
			points.addAll(mnm.navPoints);
		}

		route.setPoints(points);
		route.setLines(lines);

		route.setServices(dao.getServices());
	}

	/**
	 * Finds the place whose ID_ON_MAP equals the given id and returns its map id; onItemClick
	 * passes it as the start floor.
	 */
	private String getFloorForPlace(String id) {
		Cursor c = dao.getObject(QuaratixPlace.TABLE, "where "
				+ QuaratixPlace.ID_ON_MAP + " =?", new String[] { id });

		QuaratixPlace place = QuaratixPlace.getFromCursor(c, true);
		return place.getMapID();
	}

	// first click picks the start point, second click the destination
	private void onItemClick(Item i) {
		// Section headers are ignored, so only place rows count toward the two picks.
		if (!i.isSection()) {
			click++;
			ids.add(i.getId());
			// The second tap draws the route, and picking starts over for the next route.
			if (click == 2) {
				route.drawMyPath(ids.get(0), ids.get(1), getFloorForPlace(ids
						.get(0)));
				ObjectStorage.getInstance().addObject("route", route);
				Bundle bundle = new Bundle();
				Intent intent = new Intent(activity, MapActivity.class);
				bundle.putBoolean("fromRoute", true);
				intent.putExtras(bundle);
				activity.startActivity(intent);
				// The reset happens before the click == 1 check, so after a route is drawn the
				// prompt stays on selecting the start.
				click = 0;
				ids.clear();
				((TextView) activity.findViewById(R.id.RouteText))
						.setText(activity
								.getString(R.string.selectStartLocation));
			}
			if (click == 1) {
				((TextView) activity.findViewById(R.id.RouteText))
						.setText(activity
								.getString(R.string.selectEndLocation));
			}
		}
	}

	private void initSearch() {

		new GarsavoEditSearcher(searchField, activity.getString(R.string.searchHint),
				activity) {

			@Override
			public void onSearch(String query) {
				// The filter keeps places whose names are longer than one character, are not the
				// literal "null", and contain the query in any case; for example, "caf" matches
				// "Cafe Nord".
				super.onSearch(query);
				// The adapter is cleared before the filtered list is installed; onResetSearch does
				// the same before restoring the grouped list.
				activity.setListAdapter(null);
				List<MobiPlace> places = new ArrayList<MobiPlace>();
				for (MobiPlace p : dao.getPlaces()) {
					if (p.getName() != null && p.getName().length() > 1
							&& !p.getName().equals("null")
							&& p.getName().toLowerCase()
									.contains(query.toLowerCase()))
						places.add(p);
				}
				filldata(places);

			}

			@Override
			public void onResetSearch(String query) {
				super.onResetSearch(query);
				activity.setListAdapter(null);
				filldata();
			}
		};

	}

	/**
	 * Search results are a flat list with no headers, and every row is marked as a non-section so
	 * it can be tapped.
	 */
	private void filldata(List<MobiPlace> places) {
		List<Item> list = new ArrayList<Item>();
		for (MobiPlace p : places) {
			SectionItem it = new SectionItem(p.getName(),
					p.getShopfrommapID());
			it.setSection(false);
			list.add(it);
		}
		activity.setListAdapter(new MyShopAdapter(activity, list));
	}

	private void filldata() {
		List<Item> list = new ArrayList<Item>();
		// A map's header is added only when the map has at least one place with a non-empty name,
		// so maps without named places show nothing.
		for (VenueMaps.VenueMap map : venueMaps.getMaps()) {
			SectionItem it = new SectionItem(map.getName(), "");
			it.setSection(true);
			Cursor c = dao.getObject(QuaratixPlace.TABLE, "where "
					+ QuaratixPlace.MAP_ID + " =? and length("
					+ QuaratixPlace.NAME + ") > 0  order by "
					+ QuaratixPlace.NAME + " asc",
					new String[] { map.getMapId() });

			if (c != null && c.getCount() > 0) {
				list.add(it);
				c.moveToFirst();
				for (int i = 0; i < c.getCount(); i++) {
					QuaratixPlace p = QuaratixPlace.getFromCursor(c, false);
					SectionItem placeItem = new SectionItem(p.getName(),
							p.getShopfrommapID());
					placeItem.setSection(false);
					list.add(placeItem);
					c.moveToNext();
				}
				c.close();
			} else if (c != null) {
				c.close();
			}

		}
		activity.setListAdapter(new MyShopAdapter(activity, list));
	}

	@SuppressLint("ResourceAsColor")
	public class MyShopAdapter extends ArrayAdapter<Item> {
		private List<Item> items;

		public MyShopAdapter(Context context, List<Item> items) {
			super(context, 0, items);

			this.items = items;
		}

		@SuppressLint("ResourceAsColor")
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View view = convertView;
			Item i = items.get(position);
			if (view == null) {
				LayoutInflater vi = (LayoutInflater) activity
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = vi.inflate(R.layout.searchable_list_item, null);
			}
			TextView textField = (TextView) view.findViewById(R.id.textField);
			if (textField != null) {
				textField.setText(items.get(position).getTitle());
			}
			// Section rows get no listener, no arrow and the header colours. The else branch sets
			// background, text colour and arrow back, because a recycled view may have been a
			// header before.
			if (i.isSection()) {
				((ImageView) view.findViewById(R.id.imgRight))
						.setVisibility(View.GONE);
				view.setOnClickListener(null);
				view.setBackgroundColor(activity.getResources().getColor(R.color.cell_back_color));
				textField.setTextColor(Color.WHITE);
			} else {
				view.setBackgroundResource(R.drawable.list_item_background);
				textField.setTextColor(activity.getResources().getColor(R.color.violet));
				((ImageView) view.findViewById(R.id.imgRight))
						.setVisibility(View.VISIBLE);
				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						onItemClick(i);
					}
				});

			}

			return view;
		}
	}
}
