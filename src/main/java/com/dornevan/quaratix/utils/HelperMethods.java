/*
 * Collects static helpers: a 3D flip animation, a connectivity check, venue and category lookups
 * through QuaratixDao, and checks on EntityStorage for promotions and events. It also provides a
 * lazily created singleton that tracks activities so they can be finished together and that
 * carries the current pnm.
 */
package com.dornevan.quaratix.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import com.dornevan.quaratix.versioning.PnmManager;
import com.quaratix.dao.QuaratixDao;
import com.quaratix.dao.EntityStorage;
import com.quaratix.entity.QuaratixPlace;
import com.quaratix.entity.QuaratixVenueInfo;
import com.quaratix.entity.interfaces.MobiCategory;
import com.quaratix.entity.interfaces.MobiVenue;

import java.util.ArrayList;
import java.util.List;

import garsavo.maps.gui.Flip3dAnimation;

public class HelperMethods {

    private static HelperMethods instance = null;

    private List<Activity> activities = new ArrayList<Activity>();

	public static void animate(View v) {

		float start = 0.0f;
		float end = 360.0f;
		// This is integer division before the conversion to float, so a width of 101 gives a
		// centre of 50.0.
		float cX = v.getWidth()/2;
		float cY = v.getHeight()/2;

		Flip3dAnimation anim = new Flip3dAnimation (start, end, cX, cY);
		anim.setDuration ( 500 );
		// The animation lasts 500 ms, and setFillAfter keeps the view in its final rotated state.
		anim.setFillAfter ( true );
		anim.setInterpolator (new AccelerateInterpolator());

		v.startAnimation ( anim );

	}
	
    public static boolean isNetworkAvailable(Context context) {		
        ConnectivityManager connectivityManager  = 
        (ConnectivityManager)context.
         getSystemService(Context.CONNECTIVITY_SERVICE);

        android.net.NetworkInfo mobile = 
        connectivityManager.getNetworkInfo(
         ConnectivityManager.TYPE_MOBILE);

        if (mobile != null) {
            // When mobile network info exists, being connected on either mobile or Wi-Fi counts as
            // available.
            return  connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo
            .State.CONNECTED || connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState()
            == NetworkInfo.State.CONNECTED;
        }else {// no mobile network, only wifi is checked
            return connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo
                    .State.CONNECTED;
        }
    }


    public static MobiVenue getVenue(Context ctx) {
        // The DAO is opened on the pnm stored in PnmManager, so the venue comes from the currently
        // selected venue's database.
        QuaratixDao dao = new QuaratixDao(ctx, PnmManager.getInstance(ctx).getPnm());

        return QuaratixVenueInfo.getFromCursor(dao.getObject(QuaratixVenueInfo.TABLE, "", null), true);
    }

    public  static boolean hasPromotions(){
        return EntityStorage.getInstance().getPromotions().size()>0;
    }

    public  static boolean hasEvents(){
        return EntityStorage.getInstance().getEvents().size()>0;
    }
	/**
	 * The lint suppression covers toUpperCase, which uses the default locale.
	 */
	@SuppressLint("DefaultLocale")
	public static String getCategory(Context ctx, QuaratixPlace place)
    {
        // Unlike getVenue, this DAO is opened on the fixed Util.db name rather than the current
        // pnm.
        QuaratixDao dao = new QuaratixDao(ctx, Util.db);

        List<MobiCategory> categories = dao.getCategories();
        MobiCategory category = null;

        // The first category in DAO order that the place has is used, with its id passed to
        // hasCategory as a string. If nothing matches, the method returns an empty string.
        for (MobiCategory cat : categories){
            if (place.hasCategory(cat.getId() + "")){
                category = cat;
                break;
            }
        }

        return category == null ? "" : category.getName().toUpperCase();
    }

    private HelperMethods(){}

    public static HelperMethods getInstance(){
        if (instance == null){
            instance = new HelperMethods();
        }

        return instance;
    }

    public void addActivity(Activity a){
        activities.add(a);
    }

    public void finishActivities(){
        for (Activity a : activities){
            if (a != null){
                a.finish();
            }
        }
    }

	/**
	 * Set by VenueJsonDownloader.doInBack before it makes its requests.
	 */
	public String pnm;

}
