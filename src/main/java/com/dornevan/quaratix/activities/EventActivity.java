/*
 * Shows the details of one event, chosen by the "pos" intent extra: its name, trimmed description,
 * a start to end date line and a picture read from the app's private "data" directory under the
 * event id. On creation the screen registers itself with the ItemsLoader singleton and raises its
 * details count, and onDestroy undoes both, so the two calls must stay paired. A Home button in
 * the nav bar finishes every activity ItemsLoader holds. The item_view block is filled with the
 * same name and text, then hidden.
 */
package com.dornevan.quaratix.activities;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.dornevan.quaratix.R;
import com.dornevan.quaratix.utils.ItemsLoader;
import com.dornevan.quaratix.utils.adapter.XMLAdapterList;
import com.dornevan.quaratix.views.NavView;
import com.quaratix.entity.QuaratixEventXML;

import java.util.ArrayList;
import java.util.List;

public class EventActivity extends Activity {
	private static final String TAG = "PromotionActivity";

	private ImageView image, itemImage;
	private TextView title, description, time, itemTitle, itemDescription;
	private RelativeLayout itemView;
	private LinearLayout linearContainerView;

	boolean isSizeUpdated = false;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.promotion_details);
		NavView navView = (NavView) findViewById(R.id.nav_view);
		ItemsLoader.getInstance().incActivity(this);
		linearContainerView = (LinearLayout) findViewById(R.id.liniar_container_view);
		ItemsLoader.getInstance().setDetailsCnt(ItemsLoader.getInstance().getDetailsCnt() + 1);
		
		title = (TextView) findViewById(R.id.title);
		time = (TextView) findViewById(R.id.time);
		image = (ImageView) findViewById(R.id.image);
		description = (TextView) findViewById(R.id.details);
		itemView = (RelativeLayout) findViewById(R.id.item_view);
		itemTitle = (TextView) findViewById(R.id.item_title);
		itemImage = (ImageView) findViewById(R.id.item_image);
		itemDescription = (TextView) findViewById(R.id.item_details);
		
		Button home = new Button(EventActivity.this);
		home.setText("Home");
		home.setTextColor(Color.WHITE);
		home.setTypeface(null, Typeface.BOLD);
		home.setBackgroundResource(R.drawable.btn_home);
		// setRightItem must run before the params below are built, because their margins are
		// copied from the params it leaves on the button.
		navView.setRightItem(home);
		
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.CENTER_VERTICAL);
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			// The cast assumes setRightItem gave the button RelativeLayout params; any other type
			// throws ClassCastException here, and the new params keep its margins while centring
			// the button vertically at the right edge.
			RelativeLayout.LayoutParams priorParams = (LayoutParams) home
					.getLayoutParams();
			params.setMargins(priorParams.leftMargin, priorParams.topMargin,
					priorParams.rightMargin, priorParams.bottomMargin);
			home.setLayoutParams(params);
		
		home.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A copy is taken so the shared list can be cleared first; the loop then walks the
				// copy from its last entry to its first, finishing each activity in turn.
				ArrayList<Activity> activities = new ArrayList<Activity>();
				activities.addAll(ItemsLoader.getInstance().getActivities());
				ItemsLoader.getInstance().getActivities().clear();
				for (int i = activities.size(); i > 0; i--) {
					activities.get(i - 1).finish();
				}
			}
		});

		// The extras must be present and pos must index into the list returned by getEvents,
		// otherwise the get calls below throw.
		int pos = this.getIntent().getExtras().getInt("pos");

		XMLAdapterList eventsLoader = new XMLAdapterList(this);
		List<QuaratixEventXML> events = eventsLoader.getEvents();

		title.setText(events.get(pos).getName());
		description.setText(events.get(pos).getDescription().trim());
		
		Log.i(TAG, "events.get(pos).getEndDate() = " + events.get(pos).getEndDate());
		// String.valueOf turns a null date into the text "null", which is why the checks below
		// compare against that string.
		String startdate = String.valueOf(events.get(pos).getStartDate());
		String enddate = String.valueOf(events.get(pos).getEndDate());
		String[] startChanged = {"", "", ""};
		String[] endChanged = {"", "", ""};

			if (!startdate.equals("null") && startdate != null && startdate.length() > 0) {
				startdate = startdate.replace("-", "/");
				// The date is split on its separators into three parts and written back in reverse
				// order, so a value shaped YYYY-MM-DD is shown as DD/MM/YYYY.
				startChanged = startdate.split("/", 3);
				startdate = startChanged[2] + "/" + startChanged[1] + "/" + startChanged[0];
			}
			
			// A missing end date shows as "..."; a present one is reversed the same way as the
			// start date.
			if (!enddate.equals("null") && enddate != null && enddate.length() > 0) {
				enddate = enddate.replace("-", "/");
				endChanged = enddate.split("/", 3);
				enddate = endChanged[2] + "/" + endChanged[1] + "/"	+ endChanged[0];
			} else
				enddate = "...";
			
			// The parts are joined in their original order, so for same-width year, month and day
			// fields a string comparison orders them by date. An end before the start, or an empty
			// end against a set start, leaves the end shown as "...".
			String endJoined = endChanged[0] + endChanged[1] + endChanged[2];
			String startJoined = startChanged[0] + startChanged[1] + startChanged[2];
			if(endJoined.compareTo(startJoined) < 0)
				enddate = "...";
			
			String date = startdate + " - " + enddate;
			time.setText(date);
			
			time.setVisibility((date.length() > 0) ? (View.VISIBLE)
					: (View.INVISIBLE));
		
		// Picture view
		try {
			// The picture file is named by the event id inside the private "data" directory; if
			// decoding throws, the catch hides the image view.
			image.setImageBitmap(BitmapFactory.decodeFile(getDir("data",
					Context.MODE_PRIVATE).getAbsolutePath()
					+ "/" + events.get(pos).getId()));
		} catch (Exception e) {
			Log.i(TAG, "nie ma obrazka");
			image.setVisibility(View.GONE);
		}
		itemTitle.setText(events.get(pos).getName());
		String itemDescriptionText = events.get(pos).getDescription().trim();
		// Removes a trailing run of carriage returns, newlines and tabs from the text.
		itemDescriptionText = itemDescriptionText.replaceAll("[\r\n\t]+$", "");
		itemDescription.setText(itemDescriptionText);
		// The item block is filled above but hidden along with its image, so only the main title,
		// time, picture and description show.
		itemImage.setVisibility(View.GONE);
		itemView.setVisibility(View.GONE);

	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Undoes the registration and details-count increment made in onCreate.
		ItemsLoader.getInstance().decActivity();
		ItemsLoader.getInstance().setDetailsCnt(ItemsLoader.getInstance().getDetailsCnt() - 1);
	}
}
