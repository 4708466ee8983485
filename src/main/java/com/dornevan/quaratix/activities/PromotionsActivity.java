/*
 * Builds a one-section list of events or offers, picked by the "isEvents" extra and titled by
 * "subCategTitle", on top of BaseSectionsListActivity's navView, sections, listView and init().
 * Offer rows also get a trimmed description and an image from the app's private "data" directory,
 * falling back to a bundled drawable. A row click records its position in ItemsLoader and opens
 * EventActivity or OfferActivity with the same "isEvents" flag and the row's position as "pos".
 * Rows are built in onCreate but drawn by init(), which onResume calls each time the screen
 * returns.
 */
package com.dornevan.quaratix.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.dornevan.quaratix.R;
import com.dornevan.quaratix.entities.ListSection;
import com.dornevan.quaratix.entities.StaticMenuItem;
import com.dornevan.quaratix.utils.ItemsLoader;
import com.dornevan.quaratix.utils.adapter.XMLAdapterList;
import com.dornevan.quaratix.views.SimpleCellView;
import com.quaratix.entity.QuaratixEventXML;
import com.quaratix.entity.QuaratixOffersXML;

import java.util.List;

public class PromotionsActivity extends BaseSectionsListActivity {

	private static final String TAG = "PromotionsActivity";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getExtras() must be non-null; a missing "isEvents" reads as false and selects offers.
		Bundle bundleParams = getIntent().getExtras();
		boolean isEvents = bundleParams.getBoolean("isEvents");
		Button home = new Button(this);
		home.setText("Home");
		home.setTextColor(0xffffffff);
		home.setTypeface(null, Typeface.BOLD);
		home.setBackgroundResource(R.drawable.btn_home);
		navView.setRightItem(home);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		// Reuses the margins setRightItem gave the button; the cast needs RelativeLayout params
		// there.
		RelativeLayout.LayoutParams priorParams = (RelativeLayout.LayoutParams) home
				.getLayoutParams();
		params.setMargins(priorParams.leftMargin, priorParams.topMargin,
				priorParams.rightMargin, priorParams.bottomMargin);
		home.setLayoutParams(params);
		home.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(PromotionsActivity.this, HomeActivity.class));
			}
		});
		String headline = bundleParams.getString("subCategTitle");
		ListSection section = new ListSection(headline);
		StaticMenuItem mi = null;
		// Decoded once and shared as the fallback image for every offer whose own image is missing
		// or throws while decoding.
		Bitmap defaultImage = BitmapFactory.decodeResource(
				getResources(), R.drawable.food_and_drink);
		if (isEvents) {
			XMLAdapterList eventsLoader = new XMLAdapterList(this);
			List<QuaratixEventXML> events = eventsLoader.getEvents();
			for (int i = 0; i < events.size(); i++) {
				// Rows carry their list index i, which the click handler sends on as "pos".
				mi = new StaticMenuItem(events.get(i)
						.getName(), 0, i);
				section.getItems().add(mi);
			}
			this.sections.add(section);
		} else {
			XMLAdapterList offersLoader = new XMLAdapterList(this);
			List<QuaratixOffersXML> offers = offersLoader.getOffers();
			for (int i = 0; i < offers.size(); i++) {
				mi = new StaticMenuItem(offers.get(i).getName(), 0, i);
				
				// Outside the try, so a null description throws out of onCreate rather than
				// falling back.
				mi.setDescription(offers.get(i).getDescription().trim());
				try {
				        Bitmap bitmap = BitmapFactory.decodeFile(getDir("data", MODE_PRIVATE).getAbsolutePath()+ "/" +offers.get(i).getId());
						// decodeFile yields null when no readable file exists, so the default also
						// covers that case, not only exceptions.
						mi.setImage(bitmap != null ? bitmap : defaultImage);	
				} catch (Exception e) {
					Log.i(TAG, "nie ma obrazka");
					mi.setImage(defaultImage);
				}
				section.getItems().add(mi);
			}
			this.sections.add(section);
		}


		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long id) {
				// Assumes every row view is a SimpleCellView holding a StaticMenuItem.
				SimpleCellView cell = (SimpleCellView) view;
				StaticMenuItem item = (StaticMenuItem) cell.getItem();
				ItemsLoader.getInstance().setItemIndex(-1);
				ItemsLoader.getInstance().setItemIndex(item.getPosition());
				int pos = item.getPosition();
				Intent i = null;
				if (isEvents) {
					i = new Intent(PromotionsActivity.this, EventActivity.class);
				} else {
					i = new Intent(PromotionsActivity.this, OfferActivity.class);
				}
				// The detail screen reloads its list and indexes it with "pos", so both loads must
				// return items in the same order.
				i.putExtra("isEvents", isEvents);
				i.putExtra("pos", pos);
				startActivity(i);
				
			}
		});

	}
	@Override
	public void onResume() {
		super.onResume();
		// Rendering happens here rather than in onCreate, so the sections list is redrawn on every
		// resume.
		this.init();
	} 
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Only decActivity is called here; the details count is handled by OfferActivity itself.
		ItemsLoader.getInstance().decActivity();
	}
}
