/*
 * Fills the shop details screen from one QuaratixPlace that findPlace picks out of the database
 * list using the intent extras. The logo is read from the image database under the place's id. The
 * map button opens MapActivity with the place's map ids. addHomeButton is shared with the other
 * detail screens. Its button finishes every screen registered with ItemsLoader, and this screen
 * registers itself in onCreate and unregisters in onDestroy.
 */
package com.dornevan.quaratix.activities;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dornevan.quaratix.R;
import com.dornevan.quaratix.utils.HelperMethods;
import com.dornevan.quaratix.utils.ItemsLoader;
import com.dornevan.quaratix.utils.Util;
import com.dornevan.quaratix.views.NavView;
import com.quaratix.dao.ImagesDao;
import com.quaratix.dao.QuaratixDao;
import com.quaratix.entity.GroupBaseImage;
import com.quaratix.entity.QuaratixPlace;
import com.quaratix.entity.interfaces.MobiPlace;

import java.util.ArrayList;
import java.util.List;

/**
 * Details of one shop: its logo, category, description, phone, web site and opening hours, and a
 * button to its place on the map. The place is the "pos" extra's index into getPlaces(), the place
 * with the "id" extra's id (isInSearchMode), or the place whose map id is "placeId" (fromMap).
 */
public class VenueItemActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.venue_item_details);
		// Registered like the other detail screens, so their Home buttons finish this one too.
		ItemsLoader.getInstance().incActivity(this);
		ItemsLoader.getInstance().setDetailsCnt(ItemsLoader.getInstance().getDetailsCnt() + 1);

		NavView navView = (NavView) findViewById(R.id.nav_view);
		// The Home button is added before the content is filled, so it is on the bar whichever
		// place is shown.
		addHomeButton(navView);

		// The place is looked up once and kept final so the map button's listener can read its map
		// ids later.
		final QuaratixPlace place = findPlace(getIntent().getExtras());
		((TextView) findViewById(R.id.title)).setText(place.getName());
		((TextView) findViewById(R.id.header)).setText(HelperMethods.getCategory(this, place));
		((TextView) findViewById(R.id.details)).setText(place.getDescription().trim());
		((TextView) findViewById(R.id.call)).setText(place.getTel());
		((TextView) findViewById(R.id.ref)).setText(place.getWww());
		((TextView) findViewById(R.id.opening_times_text)).setText(getString(R.string.Opening));
		// Both arrays run Monday to Sunday, so index i pairs a day label with the same day's
		// hours.
		String[] days = { getString(R.string.monday), getString(R.string.tuesday),
				getString(R.string.wednesday), getString(R.string.thursday),
				getString(R.string.friday), getString(R.string.saturday), getString(R.string.sunday) };
		String[] hours = { place.getMondayOpening(), place.getTuesdayOpening(),
				place.getWednesdayOpening(), place.getThursdayOpening(), place.getFridayOpening(),
				place.getSaturdayOpening(), place.getSundayOpening() };
		StringBuilder workTime = new StringBuilder();
		// Lines are joined with a newline before every entry but the first. For example, i = 0
		// gives "Monday: 9-5" and i = 1 appends "\nTuesday: 9-5", so there is no leading or
		// trailing break.
		for (int i = 0; i < days.length; i++) {
			workTime.append(i == 0 ? "" : "\n").append(days[i]).append(": ").append(hours[i]);
		}
		((TextView) findViewById(R.id.work_time)).setText(workTime.toString());

		// The logo is the image stored under the place's id, as the shop lists read it.
		Cursor c = new ImagesDao(this, Util.imageDb).select(GroupBaseImage.TABLE, GroupBaseImage.allColumns,
				"where " + GroupBaseImage.GUID + "=?", new String[] { place.getId() });
		// When no image row matches the id, the image view is hidden so it takes no space in the
		// layout.
		ImageView image = (ImageView) findViewById(R.id.image);
		if (c.getCount() > 0) {
			image.setImageBitmap(BitmapFactory.decodeFile(c.getString(c.getColumnIndex(GroupBaseImage.PATH))));
		} else {
			image.setVisibility(View.GONE);
		}
		// The cursor is closed after the bitmap is decoded, because its path column is read only
		// inside the branch above.
		c.close();

		findViewById(R.id.map).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(VenueItemActivity.this, MapActivity.class);
				// "fromPlace" tells MapActivity the request comes from a shop, while "placeId" and
				// "placeMapId" name the shop's element and the map it lies on.
				intent.putExtra("fromPlace", true);
				intent.putExtra("placeId", place.getShopfrommapID());
				intent.putExtra("placeMapId", place.getMapID());
				startActivity(intent);
			}
		});
	}

	/**
	 * Puts a Home button on the nav bar that finishes the registered detail screens, newest first,
	 * as the other detail screens do.
	 */
	static void addHomeButton(NavView navView) {
		Button home = new Button(navView.getContext());
		home.setText("Home");
		home.setTextColor(Color.WHITE);
		home.setTypeface(null, Typeface.BOLD);
		home.setBackgroundResource(R.drawable.btn_home);
		// Placing the button first lets the margins it holds afterwards be read and carried into
		// the new parameters below.
		navView.setRightItem(home);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		// Only the alignment rules change; whatever margins the button already had are copied
		// across unchanged.
		RelativeLayout.LayoutParams priorParams = (RelativeLayout.LayoutParams) home.getLayoutParams();
		params.setMargins(priorParams.leftMargin, priorParams.topMargin, priorParams.rightMargin,
				priorParams.bottomMargin);
		home.setLayoutParams(params);
		home.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The registered screens are copied and the shared list cleared before any finish.
				// The loop therefore walks a snapshot that does not depend on what the screens'
				// own decActivity calls do to the shared list.
				ArrayList<Activity> activities = new ArrayList<Activity>();
				activities.addAll(ItemsLoader.getInstance().getActivities());
				ItemsLoader.getInstance().getActivities().clear();
				// Finishing runs from the newest screen to the oldest. For example, with three
				// registered screens, indexes 2, 1 and 0 are finished in that order.
				for (int i = activities.size(); i > 0; i--) {
					activities.get(i - 1).finish();
				}
			}
		});
	}

	/**
	 * An index wins over any id: "pos" is read first and indexes the list directly. Otherwise,
	 * "isInSearchMode" decides whether "id" is matched against getId or "placeId" against
	 * getShopfrommapID, and the first match is returned. When nothing matches, the result is null.
	 */
	private QuaratixPlace findPlace(Bundle extras) {
		List<MobiPlace> places = new QuaratixDao(this, Util.db).getPlaces();
		if (extras.containsKey("pos")) {
			return (QuaratixPlace) places.get(extras.getInt("pos"));
		}
		for (MobiPlace p : places) {
			if (extras.getBoolean("isInSearchMode") ? p.getId().equals(extras.getString("id"))
					: p.getShopfrommapID().equals(extras.getString("placeId"))) {
				return (QuaratixPlace) p;
			}
		}
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Mirrors the registration and count increment in onCreate.
		ItemsLoader.getInstance().decActivity();
		ItemsLoader.getInstance().setDetailsCnt(ItemsLoader.getInstance().getDetailsCnt() - 1);
	}
}
