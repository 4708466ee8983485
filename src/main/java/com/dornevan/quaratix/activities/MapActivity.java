/*
 * Shows an indoor venue's floor maps, parsed from MNM files, and lets the user switch floors,
 * highlight one category of services, and follow a route across floors. onCreate picks the
 * starting floor from the intent extras, initMap builds the map view and a new touch and zoom
 * listener for it, and filterServices, the header and the two sliding bars then fill in the rest
 * of the screen. Every floor switch repeats the same order: clear pins, initMap, initHeader,
 * filterServices. The click handlers share the fields floor, currentMap, listener, route,
 * fromRoute, showServices/whichService and the two panel flags, so a change in one handler alters
 * how the others behave.
 */
package com.dornevan.quaratix.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.PictureDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewAnimator;
import android.widget.ViewFlipper;

import com.dornevan.quaratix.R;
import com.dornevan.quaratix.utils.Util;
import com.quaratix.dao.QuaratixDao;
import com.quaratix.entity.QuaratixService;
import com.quaratix.entity.interfaces.MobiPlace;
import com.quaratix.entity.interfaces.MobiService;
import com.map.logic.MapManager;
import com.map.logic.VenueMaps;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import garsavo.maps.MapObject;
import garsavo.maps.MyMapView;
import garsavo.maps.graf.Route;
import garsavo.maps.gui.DialogWithAnimation;
import garsavo.maps.mnm.ClickableElement;
import garsavo.maps.mnm.MNM;
import garsavo.maps.mnm.MNMParser;
import garsavo.maps.mnm.MapViewZoomListenerMnm;
import garsavo.maps.mnm.config.MnmConfig;
import garsavo.util.ObjectStorage;

public class MapActivity extends Activity{
	
	/**
	 * Log tag used by every Log call in this activity.
	 */
	public String tag = "MapActivity";
	private VenueMaps venueMaps;
	private DialogWithAnimation myDialog;
	/**
	 * Floor picked in routeClick; it is applied only when the dialog's positive button calls
	 * changeMap.
	 */
	private VenueMaps.VenueMap tempMap;
	
	private QuaratixDao dao;
	/**
	 * Floor id of the point that a clicked service connects to, worked out in routeClick.
	 */
	private String tempFloor;
	
	private LinearLayout servicesContainer;
	private VenueMaps.VenueMap currentMap;
	
	/**
	 * Together with whichService, keeps the selected service prefix, so that a floor change from
	 * the levels bar highlights the same category again. A tap on empty map space clears it.
	 */
	private boolean showServices;
	private String whichService;
	
	/**
	 * Filled only once, on the first initMap while both values are still zero, then passed to the
	 * listener's pin and route methods.
	 */
	private int screenWidth;
	private int screenHeight;
	
	private ViewFlipper levelsAnimator;
	private RelativeLayout levelsRel;
	
	private RelativeLayout servicesRel;
	private ViewAnimator serviceAnimator;

	private MapViewZoomListenerMnm listener;
	
	/**
	 * Distinct three-character service prefixes on the current floor, rebuilt by filterServices
	 * and matched against the tags of the service views.
	 */
	private List<String> prefixes = new ArrayList<String>();
	 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map);
		
		servicesContainer = (LinearLayout) findViewById(R.id.services_linear_container);
		dao = new QuaratixDao(this, Util.db);	
		// Starts as an empty Route, so changeMap and routeClick have an object to query even when
		// the activity was not opened from a route.
		route = new Route();
		
		// The pnm and floor field initializers run at construction, before onCreate, so the
		// default venue and floor "1" are used unless the extras replace them.
		venueMaps = MapManager.getInstance(this).getForPnm(pnm);
		currentMap = venueMaps.getMapForId(floor);
		
		ImageView routeBtn = (ImageView) findViewById(R.id.routeBtn);
		routeBtn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Clears the services-panel flag, which would otherwise keep the levels buttons
				// from working.
				servicesShowed = false ;
				Intent intent = new Intent(MapActivity.this,RouteActivity.class);
				startActivity(intent);
			}
			
		});
		
		// Each key is checked on its own, so several extras can each reload the map, and the last
		// one wins.
		Bundle b = getIntent().getExtras();
		
		if(b != null){
			if(b.containsKey("fromInfo")){
				showServices = true;
				whichService = b.getString("prefix");
				floor = b.getString("placeMapId");
				currentMap = venueMaps.getMapForId(floor);
				initMap(currentMap.getFilePath());
				showServicesForPrefix(whichService);
			}
			if(b.containsKey("fromPlace")){
				String shopId = b.getString("placeId"); 
				floor = b.getString("placeMapId");
				currentMap = venueMaps.getMapForId(floor);
				initMap(currentMap.getFilePath());
				
				listener.centerOnShopOnStart(shopId, screenWidth, screenHeight);
			}
			if(b.containsKey("fromRoute")){
				try{
				// The Route object comes from ObjectStorage under "route" rather than from the
				// intent. Any failure here, whether a missing object, a bad cast or a floor
				// lookup, ends in the toast.
				route = (Route) ObjectStorage.getInstance().getObject("route");
				
				// The floor of the route's start element is shown first. getForLevel gives an
				// empty map when no floor matches.
				floor = route.getFloorForPoint(route.getStartElement());
				currentMap = getForLevel(floor);
				
				initMap(currentMap.getFilePath());
				
				listener.drawRoute(route.getPathForFloor(floor), route.getStartPointForFloor(floor),
						route.getEndPointForFloor(floor),R.layout.path_layout,route.getRoutePinOption(floor),screenWidth,screenHeight);
				// Set only after drawRoute succeeds. From then on, element clicks go to routeClick
				// instead of opening details.
				fromRoute = true;
				}catch(Exception e){
					Toast.makeText(this, "There is no route", Toast.LENGTH_SHORT).show();
				}
			}
		}
		// Without a known extra, or when the route could not be shown, the current map is shown.
		if(listener == null){
			initMap(currentMap.getFilePath());
		}
		
		// Errors from filterServices are ignored, so the header and both bars are still built.
		try{
		filterServices();
		}catch(Exception e){
			
		}
		initHeader();
		initLevels();
		initServicesBar();
		initLevelsBar();
		
		// Built last. Its positive button switches to tempMap, which routeClick has just set.
		myDialog = new DialogWithAnimation((RelativeLayout) findViewById(R.id.map_lay),this) {
			@Override
			public void onPositiveClick() {
				super.onPositiveClick();
				changeMap(tempMap);
			}
		};
		
	}
	
	/**
	 * Same switch sequence as a level click, but it also redraws the route part for the new floor.
	 * An exception is only printed, and anything assigned before it stays changed.
	 */
	@SuppressLint("NewApi")
	private void changeMap(VenueMaps.VenueMap vm){
		try{
			listener.cleanPins();
			
			floor = vm.getMapId();
	    	initMap(vm.getFilePath());
	    	currentMap = vm;
	    	initHeader();
	    	filterServices();
	    	
	    	listener.drawRoute(route.getPathForFloor(floor), route.getStartPointForFloor(floor),
	    			route.getEndPointForFloor(floor),R.layout.path_layout,route.getRoutePinOption(floor),screenWidth,screenHeight);
	    	
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Copies the element list into a Vector, the type the listener constructor receives in
	 * initMap.
	 */
	private Vector<ClickableElement> toVector(ArrayList<ClickableElement> list) {
		Vector<ClickableElement> vector = new Vector<ClickableElement>();
		for (int i = 0; i < list.size(); i++) {
			vector.add(list.get(i));
		}
		return vector;
	}
	
	/**
	 * Linear search by map id. When nothing matches, a fresh map from createVenueMap is returned;
	 * for example, level "7" with floors "1" and "2" gives that empty map.
	 */
	private VenueMaps.VenueMap getForLevel(String level){
		VenueMaps.VenueMap vm = venueMaps.createVenueMap();
		
		for(VenueMaps.VenueMap v : venueMaps.getMaps()){
			if(v.getMapId().equals(level)){
				return v;
			}
		}
		
		return vm;
	}
	
	/**
	 * Route mode only. A service is treated as a connector: its connected point's floor is looked
	 * up and the user is asked whether to switch. A place that is the route start or end asks for
	 * confirmation before opening details, and any other place opens at once.
	 */
	private void routeClick(final String id, MapObject.Type objectType, final String name){
		String prefix;
		if(objectType.equals(MapObject.Type.PLACE)){
			prefix = "P";
		}else{
			prefix = "S";
		}
		// Route ids carry a type prefix; for example, service id "12" is looked up as "S12".
		if(prefix.equals("S")){
			try{
				String elementId =  prefix + id;
				Log.i(tag, "pom = "+elementId);
				String nextService = route.getConnectionIdForService(elementId);	
				
				Log.i(tag, "nextService = "+nextService);
				tempFloor = route.getFloorForPoint(nextService);
				Log.i(tag, "tempFloor = "+tempFloor);
				tempMap= getForLevel(tempFloor);
				Log.i(tag, "tempMap = "+tempMap);
				myDialog.showDialog(getString(R.string.changeMap) + " " + tempMap.getName() + "?", getString(R.string.yes), getString(R.string.no));
			}catch(Exception e){
				e.printStackTrace();
			}
		}else{
			AlertDialog alertDialog = new AlertDialog.Builder(this).create();
			alertDialog.setTitle("Info");
			alertDialog.setButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
			      public void onClick(DialogInterface dialog, int which) {
			    	  Bundle bundle = new Bundle();
					  Intent intent = new Intent(MapActivity.this, VenueItemActivity.class);
					  bundle.putBoolean("fromMap", true);
					  Log.i(tag, "placeId = "+id);
					  bundle.putString("placeId", id);
					  intent.putExtras(bundle);
					  startActivity(intent);
			      } });
			alertDialog.setButton2(getString(R.string.no), new DialogInterface.OnClickListener() {
		      public void onClick(DialogInterface dialog, int which) {
		         
		      } });
			String elementId = prefix + id;
			// The start and end elements use the same prefixed form, such as "P12" for place 12.
			if(elementId.equals(route.getStartElement())){
				alertDialog.setMessage(name + " " + getString(R.string.startPoint) + "?");
				alertDialog.show();
			}else if(elementId.equals(route.getEndElement())){
				alertDialog.setMessage(name + " " + getString(R.string.endPoint) + "?");
				alertDialog.show();
			}else{
				try{
					Bundle bundle = new Bundle();
					Intent intent = new Intent(this, VenueItemActivity.class);
					Log.i(tag, "placeId = "+id);
					bundle.putBoolean("fromMap", true);
					bundle.putString("placeId", id);
					intent.putExtras(bundle);
					startActivity(intent);
				}catch(Exception e){
					
				}
			}
		}
	}
	
	
	/**
	 * Current floor id. It is also the map-id query argument in filterServices and
	 * showServicesForPrefix.
	 */
	private String floor = "1";
	private String pnm = "QuaratixBase";
	List<String> aFileList = new ArrayList<String>();
	private MyMapView myMap;
	
	private MNM mnm;
	private MNMParser parser;
	
	/**
	 * Parses the map file, draws it and replaces the listener. Callers clear the old pins first,
	 * because the old listener is discarded here.
	 */
	@SuppressLint("NewApi")
	private void initMap(String mapName) {   
		
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);		
		// Colours go into the MnmConfig singleton before parsing, so the pins and route lines of
		// this map use them.
		MnmConfig.getInstance().shopBacklight = Color.argb(255, 216, 83, 83);
		MnmConfig.getInstance().shopStrokeLight = Color.argb(255, 51, 51, 51);
		MnmConfig.getInstance().pathLineColor = Color.argb(255, 216, 83, 83);
		MnmConfig.getInstance().pathLineSize = 4;
		
		try {				
			parser = new MNMParser();
			mnm = parser.loadMapFromSD(mapName);
			mnm.drawImage();
			if(screenWidth == 0 && screenHeight == 0){
				screenWidth = metrics.widthPixels;
				screenHeight = metrics.heightPixels;
			}
			
			myMap = (MyMapView) findViewById(R.id.myMapView);
			PictureDrawable pic = (PictureDrawable) mnm.createPictureDrawable(false);
			myMap.setMap(pic);
			// Centering uses the current display metrics, not the stored screenWidth and
			// screenHeight.
			myMap.centerSvgMap(getWindowManager().getDefaultDisplay(), metrics.widthPixels, metrics.heightPixels);
			
			listener = new MapViewZoomListenerMnm(myMap.getMatrix(),toVector(mnm.clickable), myMap, MapActivity.this,R.id.map_top_layout)
			{
				@Override
				public void clickElement(MapObject ob) {
					super.clickElement(ob);
					if(fromRoute){
						routeClick(ob.getId(),ob.getType(),ob.getName());
					}else{
						Bundle bundle = new Bundle();
						Intent intent = new Intent(MapActivity.this, VenueItemActivity.class);
						Log.i(tag, "placeId = "+ob.getId());
						bundle.putBoolean("fromMap", true);
						bundle.putString("placeId", ob.getId());
						intent.putExtras(bundle);
						// The id is parsed as an int, and details open only below 90000. A
						// non-numeric id throws NumberFormatException.
						if(Integer.parseInt(ob.getId())<90000){
							startActivity(intent);
						}
					}
				}
				@Override
				public void clickObjectMap(MapObject o) {
					super.clickObjectMap(o);
					// A tap outside elements ends the service highlight, so the next floor switch
					// does not show it again.
					showServices = false;
				}
			};
			listener.setPictureVector(pic);
			myMap.setOnTouchListener(listener);
			
			// Zoom is allowed from 0.2 to 12.8. Files whose name contains "parking" may zoom out
			// to 0.1.
			listener.setMAX_ZOOM(12.8f);
			listener.setMIN_ZOOM(0.2f);
			
			if(mapName.contains("parking")){
				listener.setMIN_ZOOM(0.1f);
			}
			
			listener.setSvgMapSize(mnm.width, mnm.height);
			listener.setLines(mnm.navLines);
			listener.setPoints(mnm.navPoints);
			listener.setMnm(mnm);
			// Services and places from every floor are handed over, not only those on this floor.
			listener.setMapObjects(getMapObject());

			listener.setLayoutPinId(R.layout.map_pin_layout);
			listener.setPinTextView(R.id.mapShopText);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Adds one clickable item per map. Their widths, measured unconstrained, are summed, and the
	 * scroll view is capped at half the display width when the items are wider. For example, a
	 * 1080 display gives 540, so three 200-pixel items (600) are capped to 540.
	 */
	private void initLevels(){
		LinearLayout lin = (LinearLayout) findViewById(R.id.levels_linear_container);
		HorizontalScrollView hl = (HorizontalScrollView) findViewById(R.id.horizontalScrollView1);
		
		WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		int w = (int) (display.getWidth() * 0.5);
		
		int vSumWidth = 0;
		
		for(final VenueMaps.VenueMap vm : venueMaps.getMaps()){
			RelativeLayout v = (RelativeLayout) View.inflate(MapActivity.this, R.layout.level_item, null);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.CENTER_VERTICAL);
		
			v.setLayoutParams(params);
			v.setPadding(20, 0, 20, 0);
			
			TextView txt = (TextView) v.findViewById(R.id.levelText);
			txt.setText(vm.getSelectorName());
			
			v.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					fromRoute = false;
					// Tapping the floor already shown only clears fromRoute.
					if(!floor.equals(vm.getMapId())){
						listener.cleanPins();	
						floor = vm.getMapId();
						initMap(vm.getFilePath());
						currentMap = vm;
						initHeader();
						try{
						filterServices();
						}catch(Exception e){
							
						}
						// Re-highlights the remembered category on the new floor.
						if(showServices){
							showServicesForPrefix(whichService);
						}
					}
				}
			});
			
			lin.addView(v);
			v.measure(0, 0);
			vSumWidth += v.getMeasuredWidth();
		}
		
		
		if(vSumWidth>w){
			hl.setLayoutParams(new LinearLayout.LayoutParams(w,LinearLayout.LayoutParams.WRAP_CONTENT));
		}
	}
	
	
	/**
	 * The levels ViewFlipper is hidden when the venue has a single map. Both buttons flip it only
	 * while the services panel is closed; levelsBtn marks it open, and the container button marks
	 * it closed.
	 */
	private void initLevelsBar(){
		levelsAnimator = (ViewFlipper) findViewById (R.id.levelsAnimator);
		levelsAnimator.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.left_in));
		levelsAnimator.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.left_out));
		
		if(venueMaps.getMaps().size()==1){
			levelsAnimator.setVisibility(View.GONE);
		}
		
		levelsRel = (RelativeLayout) findViewById(R.id.relativeLevels);
		
		ImageButton btnLevels = (ImageButton) findViewById(R.id.levelsContainerBtn);
		btnLevels.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!servicesShowed){
					levelsAnimator.showNext();
					levelsRel.bringToFront();
					levelsShowed = false;
				}
			}
		});
		ImageButton imgLevels = (ImageButton) findViewById(R.id.levelsBtn);
		imgLevels.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!servicesShowed){
					levelsAnimator.showNext();
					levelsRel.bringToFront();
					levelsShowed = true;
				}
			}
		});
	}
	
	/**
	 * Mirror of initLevelsBar: the services panel toggles only while the levels panel is closed.
	 */
	private void initServicesBar() {
		serviceAnimator = (ViewAnimator) findViewById (R.id.serviceAnimator);
		serviceAnimator.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.right_in));
		serviceAnimator.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.right_out));
		servicesRel = (RelativeLayout) findViewById(R.id.relativeServices);
		
		ImageButton btnServices = (ImageButton) findViewById(R.id.ServicesContainerBtn);
		btnServices.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!levelsShowed){
					serviceAnimator.showNext();
					servicesRel.bringToFront();
					servicesShowed = false;
				}
			}
		});
		ImageButton imgServices = (ImageButton) findViewById(R.id.serviceBtn);
		imgServices.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!levelsShowed){
					serviceAnimator.showNext();
					servicesRel.bringToFront();
					servicesShowed = true;
				}
			}
		});
	}
	
	private void initHeader(){
		TextView txtHeader = (TextView) findViewById(R.id.txtHeader);
		txtHeader.setText(currentMap.getName());
		ImageView imgMap = (ImageView) findViewById(R.id.imgMap);
		imgMap.setVisibility(View.GONE);
	}

	/**
	 * Queries this floor's services and keeps the first three characters of each map id as a
	 * category; for example, "ABC12" gives "ABC". Views whose tag is in that list are shown and
	 * wired, and the rest are hidden. An id shorter than three characters throws, and the
	 * exception reaches the caller.
	 */
	private void filterServices()throws Exception {
			
			Log.i(tag, "floor in filterServises = "+floor);
			// Only the current floor's service types are shown.
			prefixes.clear();
			Cursor c = dao.getObject(QuaratixService.TABLE, "where "+QuaratixService.MAP_ID+" =?", new String[]{floor});
			if(c!=null){
				c.moveToFirst();
				for(int i=0;i<c.getCount();i++){
					QuaratixService ser = QuaratixService.getFromCursor(c,false);
					if(!prefixes.contains(ser.getShopfrommapID().substring(0, 3))){
						prefixes.add(ser.getShopfrommapID().substring(0, 3));
					}
					c.moveToNext();
				}
				c.close();
			}
			
			HorizontalScrollView hl = (HorizontalScrollView) findViewById(R.id.horizontalScrollView2);
			WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			int w = (int) (display.getWidth() * 0.5);

			int vSumWidth = 0;
			
			// Listeners are set again on every call, replacing those set for the previous floor.
			for(int i=0;i<servicesContainer.getChildCount();i++){
				final View v = servicesContainer.getChildAt(i);
				if(prefixes.contains(v.getTag())){
					v.setVisibility(View.VISIBLE);
					v.measure(0, 0);
					vSumWidth+=v.getMeasuredWidth();
					v.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							showServicesForPrefix(v.getTag().toString());
							showServices = true;
							whichService = v.getTag().toString() ;
						}
					});
				}else{
					v.setVisibility(View.GONE);
				}
			}
			
			// Same half-width cap as initLevels, counting only the views that are visible.
			if(vSumWidth>w){
				hl.setLayoutParams(new LinearLayout.LayoutParams(w,LinearLayout.LayoutParams.WRAP_CONTENT));
			}
	}
	
	/**
	 * Wraps every service and place from the DAO as a MapObject, typed so that clickElement can
	 * pass the type to routeClick.
	 */
	private List<MapObject> getMapObject(){
		List<MapObject> list = new ArrayList<MapObject>();
		
		for(MobiService s : dao.getServices()){
			MapObject ob = new MapObject(s.getName(),s.getShopfrommapID(),true);
			ob.setType(MapObject.Type.SERVICE);
			
			list.add(ob);
		}
		for(MobiPlace p : dao.getPlaces()){
			MapObject ob = new MapObject(p.getName(),p.getShopfrommapID(),true);
			ob.setType(MapObject.Type.PLACE);
			
			list.add(ob);
		}
		
		return list;
	}

	@Override
	public void onBackPressed() {
	    super.onBackPressed();
	    // Releases the map drawable once back navigation has been handled.
	    stripImageView(myMap);
	}

	/**
	 * Only a BitmapDrawable has its bitmap recycled; the map set in initMap is a PictureDrawable,
	 * which just loses its callback.
	 */
	private static void stripImageView(ImageView view) {
	    if (view.getDrawable() instanceof BitmapDrawable) {
	        ((BitmapDrawable) view.getDrawable()).getBitmap().recycle();
	    }
	    view.getDrawable().setCallback(null);
	    view.setImageDrawable(null);
	    view.getResources().flushLayoutCache();
	    view.destroyDrawingCache();
	}
	/**
	 * Selects services on the current floor whose map id starts with the prefix (pattern "ABC%"
	 * for "ABC"). Services with no matching clickable element are skipped. In route mode the route
	 * pins are cleared and route mode ends before the service pins are drawn.
	 */
	private void showServicesForPrefix(String prefix){
		Cursor c = dao.getObject(QuaratixService.TABLE, "where "+QuaratixService.ID_ON_MAP  + " like ? and "+QuaratixService.MAP_ID+" =?", new String[]{prefix + "%", floor});
		List<ClickableElement> list = new ArrayList<ClickableElement>();

		if(c!=null){
			c.moveToFirst();
			for(int i=0;i<c.getCount();i++){
				QuaratixService ser = QuaratixService.getFromCursor(c,false);
				ClickableElement el = listener.getUtil().getElement(ser.getShopfrommapID());	
				
				if(el!=null){
					list.add(el);
				}
				c.moveToNext();
			}
			c.close();
		}
		if(fromRoute){
			listener.setLayoutPinId(R.layout.map_pin_layout);
			listener.cleanPins();
			fromRoute = false;
		}
		listener.showAllServices(list,screenWidth,screenHeight);
	}
	
	
	/**
	 * True while a route is shown. It changes what element clicks do and is cleared by a level
	 * click or a service highlight.
	 */
	private boolean fromRoute = false;
	private Route route;
	
	/**
	 * Open state of the two panels. Each panel checks the other's flag, so only one can be toggled
	 * at a time.
	 */
	private boolean levelsShowed = false;
	private boolean servicesShowed = false;
}
