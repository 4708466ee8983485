/*
 * Shows one text field of the venue record in the screen's web view. The field is chosen by the
 * "infoHtml" extra, and the nav bar title comes from the "title" extra. onCreate registers the
 * screen with ItemsLoader and raises its details count, and onDestroy undoes both, so the Home
 * button can finish the screen.
 */
package com.dornevan.quaratix.activities;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.dornevan.quaratix.R;
import com.dornevan.quaratix.utils.ItemsLoader;
import com.dornevan.quaratix.utils.Util;
import com.dornevan.quaratix.views.NavView;
import com.quaratix.dao.QuaratixDao;
import com.quaratix.entity.interfaces.MobiVenue;

/**
 * One page of the venue info, named by the "infoHtml" extra (Style, Mobility, Coache, Services,
 * Shopping or Opening), shown as GettingThere shows how to get here.
 */
public class HTMLInfoActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.html);
		// Registering here lets a Home button on any detail screen finish this one as well.
		ItemsLoader.getInstance().incActivity(this);
		ItemsLoader.getInstance().setDetailsCnt(ItemsLoader.getInstance().getDetailsCnt() + 1);

		NavView navView = (NavView) findViewById(R.id.nav_view);
		navView.setTitle(getIntent().getStringExtra("title"));
		VenueItemActivity.addHomeButton(navView);

		// Only the first venue returned is used, so the info pages rely on the database holding
		// the venue as its first record.
		MobiVenue venue = new QuaratixDao(this, Util.db).getVenueInfos().get(0);
		String page = getIntent().getStringExtra("infoHtml");
		// Each name is compared in turn, and any value other than the five named falls through to
		// the opening hours. For example, "Opening" and an unknown name such as "Hours" both give
		// getOpeningHours().
		String text = page.equals("Style") ? venue.getStyle()
				: page.equals("Mobility") ? venue.getMobility()
				: page.equals("Coache") ? venue.getCoaches()
				: page.equals("Services") ? venue.getServices()
				: page.equals("Shopping") ? venue.getShoppingWith() : venue.getOpeningHours();
		GettingThere.showInfo((WebView) findViewById(R.id.html), text);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Mirrors the registration and count increment in onCreate.
		ItemsLoader.getInstance().decActivity();
		ItemsLoader.getInstance().setDetailsCnt(ItemsLoader.getInstance().getDetailsCnt() - 1);
	}
}
