/*
 * Shows the shared "base" layout with its list container made visible, the app version text in
 * R.id.textVer, and a Home button in the nav bar that starts HomeActivity. A RouteAdapterList is
 * built with this activity as its context.
 */
package com.dornevan.quaratix.activities;

import android.app.ListActivity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dornevan.quaratix.R;
import com.dornevan.quaratix.utils.TextUtil;
import com.dornevan.quaratix.utils.adapter.RouteAdapterList;
import com.dornevan.quaratix.views.NavView;

public class RouteActivity extends ListActivity {
    private RelativeLayout servicesContainer;


    protected NavView navView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The "base" layout must contain listContainer, nav_view and textVer, or the casts and
        // calls below fail.
        setContentView(R.layout.base);

        this.servicesContainer = (RelativeLayout) this.findViewById(R.id.listContainer);
        this.servicesContainer.setVisibility(View.VISIBLE);

		RouteAdapterList routeLoader = new RouteAdapterList(this);
        this.navView = (NavView) this.findViewById(R.id.nav_view);
        TextView versionText = (TextView) findViewById(R.id.textVer);
        versionText.setText(TextUtil.version);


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
		// Takes the margins setRightItem set on the button; the cast needs those to be
		// RelativeLayout params.
		RelativeLayout.LayoutParams priorParams = (RelativeLayout.LayoutParams) home
				.getLayoutParams();
		params.setMargins(priorParams.leftMargin, priorParams.topMargin,
				priorParams.rightMargin, priorParams.bottomMargin);
		home.setLayoutParams(params);
		home.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Starts a new HomeActivity on top of this screen without finishing it.
				startActivity(new Intent(RouteActivity.this, HomeActivity.class));
			}
		});
    }

}
