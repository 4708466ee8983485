/*
 * Builds the home screen: it logs how many places, services, categories and venue infos the data
 * store holds, then wires each section button to start its screen with extras that pick what that
 * screen shows. The promo banner starts hidden and is refilled from the shared advert list on
 * every resume. A click on the banner finishes this screen and opens the browser on the first type
 * 1 advert that has an image. onPause bumps a global view index. A progress-dialog helper polls a
 * shared loaded flag from a background thread every half second, and through the UI handler
 * cancels the dialog and replays a click on a given button once the flag is set.
 */
package com.dornevan.quaratix.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;

import com.dornevan.quaratix.BrowserActivity;
import com.dornevan.quaratix.R;
import com.dornevan.quaratix.dataManagers.Advert;
import com.dornevan.quaratix.utils.Adverts;
import com.dornevan.quaratix.utils.AppContext;
import com.dornevan.quaratix.utils.LoadDataConstant;
import com.dornevan.quaratix.utils.Util;
import com.quaratix.dao.QuaratixDao;
import com.quaratix.dao.ImagesDao;

import java.io.File;
import java.util.ArrayList;

public class HomeActivity extends Activity {
	private static final String TAG = "HomeActivity";
	private ImagesDao dao;
	private ArrayList<Advert> adverts = new ArrayList<Advert>();
	ImageButton cinema;
	ImageButton offers;
	ImageButton events;
	ImageButton infoButton;
	ImageButton foodButton;
	ImageButton shoppingButton;

	private ImageButton promo;
	private boolean loadedData = false;
	private Handler handler;

	private Context context;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The counts are only logged; none of the lists are kept.
		QuaratixDao dao = new QuaratixDao(this, Util.db);
		Log.i(TAG, "Places " + dao.getPlaces().size());
		Log.i(TAG, "Services " + dao.getServices().size());
		Log.i(TAG, "Categorys " + dao.getCategories().size());
		Log.i(TAG, "venueInfo " + dao.getVenueInfos().size());
		setContentView(R.layout.home);

		context = this;

		promo = (ImageButton) findViewById(R.id.promo);
		// Hidden at start; updateAdverts, run from onResume, makes it visible only when the advert
		// list has at least one entry.
		promo.setVisibility(View.GONE);

		shoppingButton = (ImageButton) findViewById(R.id.shopping);

		shoppingButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent(HomeActivity.this,
						SubCategoryActivity.class);
				intent.putExtra("withSearchbar", "Shopping");
				startActivity(intent);
			}
		});

		foodButton = (ImageButton) findViewById(R.id.food_drink);

		foodButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent(HomeActivity.this,
						FoodActivity.class);
				intent.putExtra("sectionTitle", "Food & Drink");
				startActivity(intent);
			}
		});

		offers = (ImageButton) findViewById(R.id.offers);

		offers.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent(HomeActivity.this,
						PromotionsActivity.class);
				// Offers and events open the same screen, told apart only by the isEvents flag and
				// the title.
				intent.putExtra("isEvents", false);
				intent.putExtra("subCategTitle", "Special Offers");
				startActivity(intent);
			}
		});
		events = (ImageButton) findViewById(R.id.events);

		events.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent(HomeActivity.this,
						PromotionsActivity.class);
				intent.putExtra("isEvents", true);
				intent.putExtra("subCategTitle", "Events");
				startActivity(intent);
			}
		});

		infoButton = (ImageButton) findViewById(R.id.info);

		infoButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent(HomeActivity.this,
						InfoActivity.class);
				startActivity(intent);
			}
		});

		cinema = (ImageButton) findViewById(R.id.cinema);

		cinema.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent(HomeActivity.this,
						CinemaActivity.class);
				startActivity(intent);
			}
		});

		promo.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Scans the same list updateAdverts filled. If no type 1 advert has an image, the
				// click does nothing, even though the banner may be showing the stored file or the
				// bundled fallback.
				for (Advert ad : adverts) {
					if (ad.getTypeId() == 1) {
						if (ad.getImage() != null) {
							// This screen is finished before the browser starts, so it is not left
							// under the browser in the back stack.
							HomeActivity.this.finish();
							Intent i = new Intent(context, BrowserActivity.class);
							Bundle b = new Bundle();
							String url = ad.getLinkUrl();
							b.putString("site", url);
							i.putExtras(b);
							HomeActivity.this.startActivity(i);
							break;
						}
					}
				}

			}
		});
	}

	/**
	 * Shows a dialog the user cannot dismiss. The Handler is created on the calling thread, before
	 * the poller starts posting to it, so this must be called from the UI thread.
	 */
	private void showCustomDialog(ImageButton b) {
		final ProgressDialog pd = new ProgressDialog(context);
		pd.setMessage("Loading data...");
		pd.setCancelable(false);
		pd.show();

		handler = new Handler();
		cancelDialog(pd, b);
	}

	private void cancelDialog(final ProgressDialog pd, final ImageButton b) {
		Runnable runnable = new Runnable() {

			public void run() {

				boolean isRunning = true;
				int i = 0;
				// Each pass sleeps half a second, posts a check to the UI thread, then reads the
				// flag itself. The first pass that sees the flag set ends the loop; for example, a
				// flag set at 1.2 s is seen on the third pass, at about 1.5 s.
				while (isRunning) {
					i++;

					// check every half a second.

					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

					handler.post(new Runnable() {
						public void run() {
							if (LoadDataConstant.getInstance().isLoaded()) {
								System.out.println("Data loaded. Canceling dialog.");
								pd.cancel();
								// Replays the button's click so its listener runs now that the
								// data is there.
								b.performClick();
							}
						}
					});

					if (LoadDataConstant.getInstance().isLoaded()) {
						isRunning = false;
					}


				}

			}

		};

		new Thread(runnable).start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		updateAdverts();
		
	}

	@Override
	protected void onPause() {
		
		// Runs each time this screen leaves the foreground, before the framework's own pause
		// handling.
		AppContext
		.incGlobalViewIndex();

		super.onPause();
	}
	

	/**
	 * Re-reads the shared advert list on every resume. With an empty list the banner keeps its
	 * current state. The loop stops at the first type 1 advert with an image, the one a click opens.
	 */
	void updateAdverts() {
		adverts = Adverts.getInstance().getAdverts();

		// A non-matching advert shows the stored advert.png when that file exists, otherwise the
		// bundled drawable. A later match replaces it and ends the loop; with [type 2, type 1 with
		// image], the first pass shows the fallback and the second shows the advert image.
		for (Advert ad : adverts) {
			if (ad.getTypeId() == 1
					&& ad.getImage() != null) {
				promo.setVisibility(View.VISIBLE);
				promo.setImageBitmap(ad.getImage());
				promo.setPadding(1, 1, 1, 1);
				break;
			} else {
				String path = Environment.getExternalStorageDirectory()
						.toString();
				// The file is looked up under the external storage root, in data/<package
				// name>/advert.png.
				File fileToLoad = new File(path + "/data/" + getPackageName()
						+ "/advert.png");

				if (fileToLoad.exists()) {
					Drawable imgAdvert;
					imgAdvert = Drawable.createFromPath(path + "/data/"
							+ getPackageName() + "/advert.png");
					promo.setVisibility(View.VISIBLE);
					promo.setImageDrawable(imgAdvert);
					promo.setPadding(1, 1, 1, 1);
					
				} else {
					promo.setVisibility(View.VISIBLE);
					promo.setImageResource(R.drawable.advert);
					promo.setPadding(1, 1, 1, 1);
				}
			}
		}

	}

	private class DownloadData{

	}
}
