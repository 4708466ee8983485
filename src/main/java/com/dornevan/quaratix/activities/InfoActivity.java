/*
 * Shows a fixed list of eleven information entries and routes a tap by which item object was
 * tapped. The target is one of an HTML info page keyed by a short name, a map given a place map id
 * and a prefix, a getting-there screen, or a QR scan. The scan goes through an external scanner
 * app. Its result comes back in onActivityResult, which offers to open a network URL in the in-app
 * browser, or on any other text offers to scan again. A Home button is added to the navigation
 * bar. onResume calls init and onDestroy calls decActivity on ItemsLoader.
 */
package com.dornevan.quaratix.activities;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dornevan.quaratix.BrowserCodeActivity;
import com.dornevan.quaratix.R;
import com.dornevan.quaratix.entities.ListSection;
import com.dornevan.quaratix.entities.StaticMenuItem;
import com.dornevan.quaratix.utils.ItemsLoader;
import com.dornevan.quaratix.utils.Util;
import com.dornevan.quaratix.views.SimpleCellView;
import com.quaratix.dao.QuaratixDao;

public class InfoActivity extends BaseSectionsListActivity {

	private static final String TAG = "InfoActivity";
	private QuaratixDao dao;
	private Context context;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		dao = new QuaratixDao(this, Util.db);
		context = this;

		// Home button built in code and placed on the right of the navigation bar.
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
		// setRightItem must run first, so that the button already has RelativeLayout params whose
		// margins are copied into the new ones; without them this cast or the margin reads fail.
		RelativeLayout.LayoutParams olp = (RelativeLayout.LayoutParams) home.getLayoutParams();
		lp.setMargins(olp.leftMargin, olp.topMargin, olp.rightMargin, olp.bottomMargin);
		home.setLayoutParams(lp);
		home.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent(InfoActivity.this,
						HomeActivity.class);
				startActivity(intent);
			}
		});

		// All items go into one section. The click listener tells them apart by object identity,
		// so the locals it compares against must be these same objects.
		ListSection section = new ListSection("Information");

		StaticMenuItem atms = new StaticMenuItem("ATMs", 0, 0);
		section.getItems().add(atms);
		sections.add(section);

		StaticMenuItem coaches = new StaticMenuItem("Coaches", 0, 1);
		section.getItems().add(coaches);
		sections.add(section);

		StaticMenuItem gettingHere = new StaticMenuItem("Getting Here", 0, 2);
		section.getItems().add(gettingHere);
		sections.add(section);

		StaticMenuItem mobility = new StaticMenuItem("Mobility", 0, 3);
		section.getItems().add(mobility);
		sections.add(section);

		StaticMenuItem openingHours = new StaticMenuItem("Opening Hours", 0, 4);
		section.getItems().add(openingHours);
		sections.add(section);

		StaticMenuItem parking = new StaticMenuItem("Parking", 0, 5);
		section.getItems().add(parking);
		sections.add(section);

		StaticMenuItem qrScanner = new StaticMenuItem("QR Scanner", 0, 6);
		section.getItems().add(qrScanner);
		sections.add(section);

		StaticMenuItem services = new StaticMenuItem("Services", 0, 7);
		section.getItems().add(services);
		sections.add(section);

		StaticMenuItem shoppingWithFamily = new StaticMenuItem("Shopping with the family", 0, 8);
		section.getItems().add(shoppingWithFamily);
		sections.add(section);

		StaticMenuItem styleCounsel = new StaticMenuItem("Style Counsel", 0, 9);
		section.getItems().add(styleCounsel);
		sections.add(section);

		StaticMenuItem toilets = new StaticMenuItem("Toilets", 0, 10);
		section.getItems().add(toilets);
		sections.add(section);

		sections.add(section);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View view, int position,
					long id) {
				// The tapped view is cast to SimpleCellView, and the item it holds is compared
				// with == against the locals above.
				SimpleCellView cell = (SimpleCellView) view;
				final StaticMenuItem item = (StaticMenuItem) (cell.getItem());
				// Runs on every tap, before any of the routes below.
				ItemsLoader.clear();

				// The six HTML entries share one intent with an empty title, and infoHtml carries
				// a short key; for example, Coaches sends "Coache" and Opening Hours sends
				// "Opening".
				if (item == styleCounsel || item == mobility || item == coaches || item == services
						|| item == shoppingWithFamily || item == openingHours) {
					Intent intent = new Intent(InfoActivity.this,
							HTMLInfoActivity.class);
					intent.putExtra("IfInfo", true);
					intent.putExtra("title", "");
					if (item == styleCounsel)
						intent.putExtra("infoHtml", "Style");
					if (item == mobility)
						intent.putExtra("infoHtml", "Mobility");
					if (item == coaches)
						intent.putExtra("infoHtml", "Coache");
					if (item == services)
						intent.putExtra("infoHtml", "Services");
					if (item == shoppingWithFamily)
						intent.putExtra("infoHtml", "Shopping");
					if (item == openingHours)
						intent.putExtra("infoHtml", "Opening");

					startActivity(intent);
				} else if (item == atms || item == toilets || item == parking) {

					// Parking uses place map 1, ATMs and toilets use place map 2, and each sends
					// its own prefix. Toilets are sent to the map with the service type
					// "Restroom".
					String serviceType = "";

					Intent intent = new Intent(InfoActivity.this,
							MapActivity.class);
					if (item == parking) {
						serviceType = "Parking";
						Bundle bundle = new Bundle();
						bundle.putString("placeMapId", "1");
						bundle.putString("prefix", "912");
						intent.putExtras(bundle);
					} else if (item == atms) {
						serviceType = "ATMs";
						Bundle bundle = new Bundle();
						bundle.putString("placeMapId", "2");
						bundle.putString("prefix", "909");
						intent.putExtras(bundle);
					} else if (item == toilets) {
						serviceType = "Restroom";
						Bundle bundle = new Bundle();
						bundle.putString("placeMapId", "2");
						bundle.putString("prefix", "901");
						intent.putExtras(bundle);
					}

					intent.putExtra("fromInfo", "1");
					intent.putExtra("serviceType", serviceType);
					startActivity(intent);
				} else if (item == gettingHere) {

					Intent intent = new Intent(InfoActivity.this,
							GettingThere.class);
					startActivity(intent);
				} else if (item == qrScanner) {
					System.out.println("SCANNER");
					// Opens the external scanner; the answer arrives in onActivityResult.
					launchScan();
				}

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
	 * Uses an implicit intent for the ZXing scan action with request code 0. If no installed app
	 * handles it, a toast says so.
	 */
	private void launchScan() {
		Intent intent = new Intent("com.google.zxing.client.android.SCAN");
		intent.putExtra("SCAN_MODE", "QR_CODE_MODE");
		intent.putExtra("PROMPT_MESSAGE", "Scan Your Code");
		intent.putExtra("ENCODE_SHOW_CONTENTS", true);
		intent.putExtra("RESULT_DISPLAY_DURATION_MS", 1L);
		try {
			// Request code 0 is the one onActivityResult checks for.
			startActivityForResult(intent, 0);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "There is no QR scanner", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * The QR scanner's result: a scanned link is offered for opening, anything else is a link
	 * error. A cancelled scan shows nothing.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled scan or any other request code falls through and shows nothing.
		if (requestCode == 0 && resultCode == RESULT_OK) {
			String contents = data.getStringExtra("SCAN_RESULT");
			// Only http and https text passes, and a null extra fails the check. Plain words or
			// another scheme lead to the error dialog instead.
			if (URLUtil.isNetworkUrl(contents)) {
				showResultDialog(contents);
			} else {
				showUrlErrorDialog();
			}
		}
	}

	/**
	 * The dialog cannot be dismissed without a choice: Yes reopens the scanner, No just closes it.
	 */
	private void showUrlErrorDialog() {
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("Link Error. Do you want to scan another link ?")
				.setCancelable(false)
				.setPositiveButton("Yes",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
								launchScan();
							}

						})
				.setNegativeButton("No",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
		final AlertDialog alert = builder.create();
		alert.show();

	}

	/**
	 * Yes opens the link in BrowserCodeActivity under the "site" key. No goes straight back to
	 * scanning, so declining keeps the user in the scan loop.
	 */
	private void showResultDialog(final String link) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("Do you want to open scanned link ?")
				.setCancelable(false)
				.setPositiveButton("Yes",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
								Intent i = new Intent(context,
										BrowserCodeActivity.class);
								Bundle b = new Bundle();

								b.putString("site", link);

								i.putExtras(b);
								System.out.println("BROWSER " + link);
								startActivity(i);
							}

						})
				.setNegativeButton("No",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
								launchScan();
							}
						});
		final AlertDialog alert = builder.create();
		alert.show();
	}

}
