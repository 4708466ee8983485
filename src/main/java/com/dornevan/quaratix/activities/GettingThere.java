/*
 * Builds the getting-there screen by loading every QuaratixVenueInfo row and rendering one row's
 * text as styled HTML through showInfo. A bundled static map is shown first, and a global layout
 * listener then waits for a measured width before sizing the MapView and the map button, centring
 * the map and adding a pin; isSizeUpdated keeps that to a single pass. Like the other detail
 * screens it registers with ItemsLoader and raises the details count in onCreate, and onDestroy
 * reverses both. Tapping the map button hands a maps URL to an ACTION_VIEW intent.
 */
package com.dornevan.quaratix.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.dornevan.quaratix.R;
import com.dornevan.quaratix.utils.ItemsLoader;
import com.dornevan.quaratix.utils.Util;
import com.dornevan.quaratix.views.QuaratixItemizedOverlay;
import com.dornevan.quaratix.views.NavView;
import com.quaratix.dao.QuaratixDao;
import com.quaratix.entity.QuaratixVenueInfo;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;
import java.util.List;

import garsavo.util.TextUtils;
import garsavo.util.UTFEncodingUtil;

/**
 * Shows the getting-there text from the first QuaratixVenueInfo row and a static map image. After
 * the first usable layout pass, a MapView with a pin takes the image's place.
 */
public class GettingThere extends MapActivity {

	private WebView html;
	private ImageView image;
	private ImageButton map;
	private TextView description;
	private Context context;
	private QuaratixDao dao;
	private LinearLayout linearContainerView;
	private MapView mapView;
	private MapController mapController;
	private final String TAG = "GettingThere";
	
	/**
	 * Set once the layout listener has sized the map; later layout passes then do nothing.
	 */
	boolean isSizeUpdated = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		dao = new QuaratixDao(context, Util.db);
		ItemsLoader.getInstance().incActivity(this);
		setContentView(R.layout.getting_there);
		NavView navView = (NavView) findViewById(R.id.nav_view);
		linearContainerView = (LinearLayout) findViewById(R.id.liniar_container_view);
		ItemsLoader.getInstance().setDetailsCnt(ItemsLoader.getInstance().getDetailsCnt()+1);
		Button home = new Button(GettingThere.this);
		home.setText("Home");
		home.setTextColor(Color.WHITE);
		home.setTypeface(null, Typeface.BOLD);
		home.setBackgroundResource(R.drawable.btn_home);
		navView.setRightItem(home);
		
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
				// The list is copied before clearing so the loop can finish each registered
				// activity, from the last entry to the first.
				ArrayList<Activity> activities = new ArrayList<Activity>();
				activities.addAll(ItemsLoader.getInstance().getActivities());
				ItemsLoader.getInstance().getActivities().clear();
				for(int i = activities.size();i > 0;i--)	{
					activities.get(i -1).finish();
				}
			}
		});
		mapView = (MapView) findViewById(R.id.map_view);

		image = (ImageView) findViewById(R.id.image);
		map = (ImageButton) findViewById(R.id.map);
		description = (TextView) findViewById(R.id.details);
		// The controller is kept for the zoom and centre calls made once the layout is known.
		mapController = mapView.getController();
		map.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?q=53.288876,-6.244665"));
				startActivity(browserIntent);
			}
		});
		html = (WebView) findViewById(R.id.html);
		WebSettings webSettings = html.getSettings();
		webSettings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
		// JavaScript and DOM storage are enabled for the page showInfo loads; showInfo also turns
		// JavaScript on for the view it is given.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);

		html.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		html.setScrollbarFadingEnabled(true);
		List<QuaratixVenueInfo> venueInfos = new ArrayList<QuaratixVenueInfo>();
		// At least one row is required; an empty table leaves venueInfos empty, and
		// venueInfos.get(0) then throws.
		Cursor c = dao.getObject(QuaratixVenueInfo.TABLE, "", null);
		if (c != null && c.getCount() > 0) {
			c.moveToFirst();

			// Each of the getCount rows is converted and the cursor advanced; on both branches a
			// non-null cursor is closed.
			for (int i = 0; i < c.getCount(); i++) {
				QuaratixVenueInfo venueInfo = QuaratixVenueInfo.getFromCursor(c, false);
				venueInfos.add(venueInfo);
				c.moveToNext();
			}
			c.close();
		} else if (c != null) {
			c.close();
		}
		// The view passed is the same R.id.html view held in html, and only the first row's text
		// is shown even when several rows were read.
		showInfo((WebView) findViewById(R.id.html), venueInfos.get(0).getGettinghere());
		
		// Kept final so the layout listener can read its size; a failed decode gives null, which
		// the listener treats as a 0 by 0 bitmap.
		final Bitmap mapImage = BitmapFactory.decodeResource(getResources(), R.drawable.staticmap);
		image.setImageBitmap(mapImage);
		

		this.linearContainerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

				public void onGlobalLayout() {

					if(!GettingThere.this.isSizeUpdated) {
										
						float width = (mapImage == null) ? 0 : mapImage.getWidth();
						float height = (mapImage == null) ? 0 : mapImage.getHeight();
						
						float fw = image.getWidth();
						
						// Before the first measure the image is 0 wide, so it is made invisible
						// and, with isSizeUpdated still false, the next layout pass tries again.
						if(fw == 0)	{

							image.setVisibility(View.INVISIBLE);

						}   else    {

							isSizeUpdated = true;
							float newWidth = 0;
							float newHeight = 0;
							// Never size the map larger than the static map bitmap
							if(fw > width) {
								newWidth = width;
								newHeight = height;
							}
							else
							{
								// Scales to the view's width and keeps the bitmap's aspect ratio:
								// a 600 by 400 bitmap in a view 300 wide gives 300 by 200.
								newWidth = fw;
								newHeight = height * fw / width;
							}
							// The width loses 40 for the 20 left and right margins and the height
							// gains 20, so the 300 by 200 example yields params of 260 by 220.
							LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams((int)newWidth - 40, (int)newHeight + 20);
							lparams.setMargins(20, 20, 20, 20);
							
							// The map button is stretched to full width and given the current
							// height of the mapimage view, so it covers that area.
							RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, GettingThere.this.findViewById(R.id.mapimage).getHeight());
							
							GettingThere.this.map.setLayoutParams(rl);
							
							GettingThere.this.mapView.setLayoutParams(lparams);
							
							// GONE, unlike INVISIBLE, frees the static image's space for the sized
							// MapView.
							GettingThere.this.image.setVisibility(View.GONE);
							
							Drawable marker=getResources().getDrawable(R.drawable.icon_pin);
							QuaratixItemizedOverlay pinOverlay=new QuaratixItemizedOverlay(marker);
							
							// Zoom and centre are set on the controller before the overlay is
							// attached; the pin uses the icon_pin drawable as its marker.
							mapController.setZoom(15);

							// Coordinates in microdegrees
							GeoPoint point=new GeoPoint(53286110, -6241670);
							OverlayItem overlayItem=new OverlayItem(point, "", null);
							pinOverlay.addOverlay(overlayItem);
							mapController.setCenter(point);
							
							GettingThere.this.mapView.getOverlays().add(pinOverlay);
							// Forces a redraw so the newly attached pin overlay is drawn.
							GettingThere.this.mapView.invalidate();
						}

					}
				}

			});

	}
	
	/**
	 * Shows a text of the venue info in the web view, as this screen shows how to get here.
	 */
	static void showInfo(WebView webView, String text) {
		// UTF decoding runs first, then &lt; and &gt; become real angle brackets, so escaped
		// markup in the stored text renders as HTML in the page.
		WebSettings settings = webView.getSettings();
		// Colour 0 is fully transparent, matching the page's transparent body so the layout behind
		// the view shows through.
		webView.setBackgroundColor(0);
		settings.setDefaultTextEncodingName("UTF-8");
		
		text = UTFEncodingUtil.decodeUTF(text);
		text = text.replaceAll("&lt;","<");
		text = text.replaceAll("&gt;",">");
		text = text.replaceAll("%20", " ");
		text = text.replaceAll("%5Cn","");
		text = text.replaceAll("&apos;","'");
		text = TextUtils.convertString(text);
		// The regex matches a backslash followed by t, a literal two-character sequence, not a tab
		// character.
		text = text.replaceAll("\\\\t", "");
		String pv = "<html><style>body {\n\t\tfont-family: Verdana;\n\t\tbackground-color: transparent;\n\t\tpadding: 0px;\n\t\t\n\t} .container{\n\t\tbackground: -webkit-gradient(linear, left top, right top, from(#BCBCBC), to(#FFFFFF)); \n\t\tbackground: white;\n\t\tborder-width: 1.5px;\n\t\tborder-style: solid;\n\t\tpadding: 5px;\n\t\tborder-radius: 10px;\n\t\tborder-color: rgba(122, 36, 166, 255);\n\t}</style><body><div class='container'>" + text + "</div></body></html>";
		String mime = "text/html";
		String encoding = "utf-8";
		webView.getSettings().setJavaScriptEnabled(true);
		// The page is loaded from the built string with a null base URL and a null history URL.
		webView.loadDataWithBaseURL(null, pv, mime, encoding, null);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		ItemsLoader.getInstance().decActivity();
		ItemsLoader.getInstance().setDetailsCnt(ItemsLoader.getInstance().getDetailsCnt()-1);
	}

	/**
	 * MapActivity requires this override; false reports that no route is drawn on the map.
	 */
	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}
}
