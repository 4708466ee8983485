/*
 * Lists every place whose categories include the categoryNumber extra, under a section titled by
 * the sectionTitle extra or by "Shopping". Each item gets a downscaled thumbnail whose file path
 * comes from the image database row keyed by the place id. A bundled drawable is used when reading
 * that row throws. A tap stores the item's position in ItemsLoader and opens VenueItemActivity
 * with the same value. getTitle looks up a category name by id.
 */
package com.dornevan.quaratix.activities;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.dornevan.quaratix.R;
import com.dornevan.quaratix.entities.ListSection;
import com.dornevan.quaratix.entities.StaticMenuItem;
import com.dornevan.quaratix.utils.ItemsLoader;
import com.dornevan.quaratix.utils.Util;
import com.dornevan.quaratix.utils.adapter.CategoriesAdapterList;
import com.dornevan.quaratix.views.SimpleCellView;
import com.quaratix.dao.QuaratixDao;
import com.quaratix.dao.ImagesDao;
import com.quaratix.entity.QuaratixCategory;
import com.quaratix.entity.GroupBaseImage;
import com.quaratix.entity.interfaces.MobiPlace;

import java.util.ArrayList;
import java.util.List;

public class ListingActivity extends BaseSectionsListActivity {
	private static final String TAG = "FoodActivity";
	private ImagesDao imDao;
	Bitmap defaultImage;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		imDao = new ImagesDao(this, Util.imageDb);
		QuaratixDao dao = new QuaratixDao(this, Util.db);
		List<MobiPlace> places = dao.getPlaces();
		Log.i(TAG, "ile miejsc = " + places.size());

		// getExtras returns null when the intent carries no extras, and both keys below are read
		// from it, so this screen must be started with extras.
		Bundle extras = getIntent().getExtras();

		// Adding Home Button
		Button home = new Button(this);
		home.setText("Home");
		home.setTextColor(Color.WHITE);
		home.setTypeface(null, Typeface.BOLD);
		home.setBackgroundResource(R.drawable.btn_home);
		navView.setRightItem(home);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		// The button must already carry RelativeLayout params from setRightItem; their margins are
		// copied into the new params.
		RelativeLayout.LayoutParams olp = (RelativeLayout.LayoutParams) home.getLayoutParams();
		lp.setMargins(olp.leftMargin, olp.topMargin, olp.rightMargin, olp.bottomMargin);
		home.setLayoutParams(lp);
		home.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent(ListingActivity.this,
						HomeActivity.class);
				startActivity(intent);
			}
		});

		ListSection section;
		// Setting section title
		if (extras.containsKey("sectionTitle"))
			section = new ListSection(extras.getString("sectionTitle"));
		else
			section = new ListSection("Shopping");

		// getting current id
		int id = extras.getInt("categoryNumber");
		// getInt returns 0 when the key is missing, so places in category "0" are listed then.
		String categoryId = Integer.toString(id);
		Log.i(TAG, "id = " + id);

		for (int k = 0; k < places.size(); k++) {

			defaultImage = BitmapFactory.decodeResource(getResources(),
					R.drawable.shopping);

			if (places.get(k).hasCategory(categoryId)) {

				// Creating item from activity list and adding them

				String name = places.get(k).getName().trim();
				// Decodes "&apos;" and then removes "amp;", so "Tea &amp; Cake" becomes "Tea & Cake".
				name = name.replaceAll("&apos;", "'");
				name = name.replaceAll("amp;", "");

				// The last argument is k, the index into the full places list, not the row in this
				// section. For example, a match at places index 5 shown first still carries 5.
				StaticMenuItem newItem = new StaticMenuItem(name, places.get(k).getId(),
						0, k);

				// The image row is matched on GUID, with the place id bound as a parameter.
				Cursor c = imDao.select(
						GroupBaseImage.TABLE,
						GroupBaseImage.allColumns,
						"where " + GroupBaseImage.GUID + "="
								+ "?",
						new String[] { places.get(k).getId() });

				if (c != null) {
					// Decode a downscaled image
					BitmapFactory.Options opt = new BitmapFactory.Options();
					// Asks the decoder to subsample by 3; the decoder may round this to a power of
					// two.
					opt.inSampleSize = 3;
					// With no matching row, the cursor is empty and the read below throws, so the
					// catch sets the default image.
					c.moveToFirst();
					try {

						String path = c.getString(c.getColumnIndex(GroupBaseImage.PATH));
						
						newItem.setImage(BitmapFactory
								.decodeFile(path, opt));

					} catch (Exception e) {
						e.printStackTrace();
						newItem.setImage(defaultImage);
					} finally {
						// The cursor is closed whether or not the decode succeeded.
						c.close();

					}

				}

				section.getItems().add(newItem);
			}
		}
		sections.add(section);

		// Setting item click event, putting index to set correct item details
		// in VenueItemActivity.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View view, int position,
					long id) {
				SimpleCellView cell = (SimpleCellView) view;
				StaticMenuItem item = (StaticMenuItem) (cell.getItem());

				// Reset old data
				ItemsLoader.getInstance().setItemIndex(-1);

				// Set new data
				ItemsLoader.getInstance().setItemIndex(item.getPosition());
				Log.i(TAG, "pozycja = " + item.getPosition());
				int pos = item.getPosition();

				Intent intent = new Intent(ListingActivity.this,
						VenueItemActivity.class);
				// The position goes both to ItemsLoader and into the intent extra.
				intent.putExtra("pos", pos);
				startActivity(intent);
			}

		});

	}

	@Override
	public void onResume() {
		super.onResume();
		init();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
        ItemsLoader.getInstance().decActivity();
	}

	/**
	 * Compares each category id with TextUtils.equals, so a null id matches a null category id.
	 * The last matching category wins, and an empty string is returned when none match.
	 */
	public String getTitle(String id) {
		CategoriesAdapterList categoriesList = new CategoriesAdapterList(this);
		ArrayList<QuaratixCategory> categories = categoriesList.getCategories();
		String title = "";
		for (int i = 0; i < categories.size(); i++) {
			if (TextUtils.equals(categories.get(i).getId(), id))
				title = categories.get(i).getName();

		}

		return title;
	}

}
