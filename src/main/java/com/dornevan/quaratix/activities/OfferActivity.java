/*
 * Shows the details of one offer, chosen by the "pos" extra as an index into the offers that
 * XMLAdapterList loads. It fills the title, the trimmed description, a reformatted start–end date
 * line, and an image decoded from the app's private "data" directory under the offer's id.
 * onCreate registers the screen with the ItemsLoader singleton and bumps its details count, and
 * onDestroy undoes both, so those counters rise and fall with this screen's lifetime. The Home
 * button finishes every activity in ItemsLoader's list. The item_* views are filled but then
 * hidden.
 */
package com.dornevan.quaratix.activities;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dornevan.quaratix.R;
import com.dornevan.quaratix.utils.ItemsLoader;
import com.dornevan.quaratix.utils.adapter.XMLAdapterList;
import com.dornevan.quaratix.views.NavView;
import com.quaratix.entity.QuaratixOffersXML;

import java.util.ArrayList;
import java.util.List;

public class OfferActivity extends Activity {

	private static final String TAG = "PromotionActivity";
	private TextView title;
	private TextView time;
	private ImageView image;
	private TextView description;
	private LinearLayout linearContainerView;

	private RelativeLayout itemView;
	private TextView itemTitle;
	private ImageView itemImage;
	private TextView itemDescription;

	boolean isSizeUpdated = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.promotion_details);
		NavView navView = (NavView) findViewById(R.id.nav_view);
		// Paired with decActivity() in onDestroy; the Home handler below later reads the list this
		// feeds.
		ItemsLoader.getInstance().incActivity(this);
		
		linearContainerView = (LinearLayout) findViewById(R.id.liniar_container_view);

		// Incremented here and decremented in onDestroy, so the count includes every live
		// OfferActivity.
		ItemsLoader.getInstance().setDetailsCnt(
				ItemsLoader.getInstance().getDetailsCnt() + 1);

		this.title = (TextView) findViewById(R.id.title);
		this.time = (TextView) findViewById(R.id.time);
		this.image = (ImageView) findViewById(R.id.image);
		this.description = (TextView) findViewById(R.id.details);

		this.itemView = (RelativeLayout) findViewById(R.id.item_view);
		this.itemTitle = (TextView) findViewById(R.id.item_title);
		this.itemImage = (ImageView) findViewById(R.id.item_image);
		this.itemDescription = (TextView) findViewById(R.id.item_details);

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
		// Copies the margins the button got when setRightItem placed it; the cast requires those
		// to be RelativeLayout params.
		RelativeLayout.LayoutParams priorParams = (RelativeLayout.LayoutParams) home
				.getLayoutParams();
		params.setMargins(priorParams.leftMargin, priorParams.topMargin,
				priorParams.rightMargin, priorParams.bottomMargin);
		home.setLayoutParams(params);
		home.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Works on a snapshot because ItemsLoader's list is cleared before any finish()
				// runs; walking from the end finishes the newest entries first, e.g. [A, B, C]
				// finishes C, then B, then A.
				ArrayList<Activity> activities = new ArrayList<Activity>();
				activities.addAll(ItemsLoader.getInstance().getActivities());
				ItemsLoader.getInstance().getActivities().clear();
				for (int i = activities.size(); i > 0; i--) {
					activities.get(i - 1).finish();
				}
			}
		});
		// getExtras() returns null when the intent carries no extras, which would throw here; a
		// missing "pos" reads as 0.
		Bundle bundleParams = getIntent().getExtras();
		int pos = bundleParams.getInt("pos");
		// Loads the list afresh, so pos must index the same order the list screen used.
		XMLAdapterList offersLoader = new XMLAdapterList(this);
		List<QuaratixOffersXML> offers = offersLoader.getOffers();
		title.setText(offers.get(pos).getName());
		
		description.setText(offers.get(pos).getDescription().trim());

		// dates arrive as yyyy-mm-dd and are shown as dd/mm/yyyy;
		// a missing end date, or one before the start, is shown as "..."
		String start = String.valueOf(offers.get(pos).getStartDate());
		String end = String.valueOf(offers.get(pos).getEndDate());

		// Empty defaults keep the comparison below working when a date is missing.
		String startChanged[] = {"", "", ""};
		String endChanged[] = {"", "", ""};

		// String.valueOf turns a null date into the text "null", which is why that string is
		// tested.
		if (!start.equals("null") && start != null && start.length() > 0) {
            start = start.replace("-", "/");
            // Limit 3 gives at most three parts; "yyyy-mm-dd" becomes ["yyyy","mm","dd"] and is
            // rebuilt as dd/mm/yyyy, while fewer than three parts throws on index 2.
            startChanged = start.split("/", 3);
            start = startChanged[2] + "/" + startChanged[1] + "/" + startChanged[0];
        }
		if (!end.equals("null") && end != null && end.length() > 0) {
            end = end.replace("-", "/");
            endChanged = end.split("/", 3);
            end = endChanged[2] + "/" + endChanged[1] + "/" + endChanged[0];
        } else {
            end = "...";
        }

		// Concatenated yyyymmdd strings compare like dates only when every part is zero-padded to
		// a fixed width; a missing end leaves endChanged empty, so it sorts first and end stays
		// "...".
		if ((endChanged[0] + endChanged[1] + endChanged[2]).compareTo(startChanged[0] + startChanged[1] + startChanged[2]) < 0) {
            end = "...";
        }

		String dateTime = start + " - " + end;
		time.setText(dateTime);
		time.setVisibility(dateTime.length() > 0 ? View.VISIBLE : View.INVISIBLE);
		
		try {
			// decodeFile returns null for a missing or unreadable file, which leaves the view
			// empty; only a thrown exception reaches the catch and hides it.
			Bitmap bitmap = BitmapFactory.decodeFile(getDir("data", MODE_PRIVATE).getAbsolutePath()+ "/" +offers.get(pos).getId());
	        image.setImageBitmap(bitmap);			
		} catch (Exception e) {
			Log.i(TAG, "nie ma obrazka");
			image.setVisibility(View.GONE);
		}
		itemTitle.setText(offers.get(pos).getName());
		String itemDescriptionText=offers.get(pos).getDescription().trim();
		itemDescriptionText=itemDescriptionText.replaceAll("[\r\n\t]+$", "");
		itemDescription.setText(itemDescriptionText);
		// The item_* block is filled but both its image and the whole container are hidden.
		itemImage.setVisibility(View.GONE);
		itemView.setVisibility(View.GONE);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Reverses the two registrations made in onCreate.
		ItemsLoader.getInstance().decActivity();
		ItemsLoader.getInstance().setDetailsCnt(
				ItemsLoader.getInstance().getDetailsCnt() - 1);
	}
}
