/*
 * Builds a single-section list of the places whose category is "41". It reads the places through
 * QuaratixDao and each place's picture path through ImagesDao. The section title comes from the
 * "sectionTitle" intent extra, and the finished section is added to the inherited sections list,
 * which the base class's init uses on every resume. Tapping a row stores the place's index in
 * ItemsLoader and opens VenueItemActivity with that index as "pos". The nav bar's Home button
 * starts HomeActivity instead of finishing open screens.
 */
package com.dornevan.quaratix.activities;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.dornevan.quaratix.R;
import com.dornevan.quaratix.entities.ListSection;
import com.dornevan.quaratix.entities.StaticMenuItem;
import com.dornevan.quaratix.utils.ItemsLoader;
import com.dornevan.quaratix.utils.Util;
import com.dornevan.quaratix.views.SimpleCellView;
import com.quaratix.dao.QuaratixDao;
import com.quaratix.dao.ImagesDao;
import com.quaratix.entity.GroupBaseImage;
import com.quaratix.entity.interfaces.MobiPlace;

import java.util.List;

public class FoodActivity extends BaseSectionsListActivity {
	private static final String TAG = "FoodActivity";
	private ImagesDao imDao;
	Bitmap defaultImage;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, "in FoodActivity");
		imDao = new ImagesDao(this, Util.imageDb);
		QuaratixDao dao = new QuaratixDao(this, Util.db);
		List<MobiPlace> places = dao.getPlaces();
		Bundle bundleParams = getIntent().getExtras();
		Button home = new Button(this);
		home.setText("Home");
		home.setTextColor(Color.WHITE);
		home.setTypeface(null, Typeface.BOLD);
		home.setBackgroundResource(R.drawable.btn_home);
		navView.setRightItem(home);
		
			// Rebuilds the button's params to sit vertically centred at the parent's right edge,
			// keeping the margins setRightItem left on it.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.CENTER_VERTICAL);
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			RelativeLayout.LayoutParams priorParams = (LayoutParams) home
					.getLayoutParams();
			params.setMargins(priorParams.leftMargin, priorParams.topMargin,
					priorParams.rightMargin, priorParams.bottomMargin);
			home.setLayoutParams(params);
		
		home.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(FoodActivity.this, HomeActivity.class));
			}
		});

		// getExtras must not be null here, since both the section title and the layout depend on
		// this intent.
		ListSection section = new ListSection(bundleParams.getString("sectionTitle"));
		Cursor c;
		// Fallback picture used when a place's stored image path cannot be read.
		defaultImage = BitmapFactory.decodeResource(getResources(), R.drawable.food_and_drink);
		
		for (int k = 0; k < places.size(); k++) {
			if (places.get(k).getCategory().equals("41")) {
				// k is the place's index in the full places list, not in the filtered section, and
				// it becomes the "pos" sent on tap.
				StaticMenuItem item = new StaticMenuItem(places.get(k).getName().trim(), places.get(k).getId(), 0, k);
				c = imDao.select(GroupBaseImage.TABLE, GroupBaseImage.allColumns, "where " + GroupBaseImage.GUID + "=?", new String[]{places.get(k).getId()});
				// With a null cursor the item is added without an image set here.
				if(c != null)	{
					BitmapFactory.Options opt = new BitmapFactory.Options();
					// Decodes at one third of the width and height, about a ninth of the pixels,
					// to keep list thumbnails small.
					opt.inSampleSize = 3;
					// If no row matches, moveToFirst fails and getString throws, so the catch
					// gives the item the default image; the cursor is closed either way.
					c.moveToFirst();
					try	{
						item.setImage(BitmapFactory.decodeFile(c.getString(c.getColumnIndex(GroupBaseImage.PATH)), opt));
					} catch(Exception e)	{
						e.printStackTrace();
						item.setImage(defaultImage);
					} finally {
						c.close();
					}
				}
				section.getItems().add(item);

			}
		}
		sections.add(section);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The cast relies on every row view being a SimpleCellView that carries a
				// StaticMenuItem.
				SimpleCellView cell = (SimpleCellView) view;
				StaticMenuItem item = (StaticMenuItem) cell.getItem();
				// ItemsLoader ends up holding the tapped item's position, the same index passed on
				// as "pos".
				ItemsLoader.getInstance().setItemIndex(-1);
				ItemsLoader.getInstance().setItemIndex(item.getPosition());

				int pos = item.getPosition();
				
				Log.i(TAG, "position = " + pos);

				Intent intent = new Intent(FoodActivity.this,
						VenueItemActivity.class);
				intent.putExtra("pos", pos);
				startActivity(intent);
			}

		});
}
	@Override
	public void onResume() {
		super.onResume();
		// init comes from the base class and runs on each resume, including the first one after
		// onCreate has filled sections.
		init();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ItemsLoader.getInstance().decActivity();
	}
}
