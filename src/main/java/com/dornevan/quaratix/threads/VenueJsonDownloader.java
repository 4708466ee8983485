/*
 * Downloads one venue's data for a pnm and, only when the version manager asks for it, merges the
 * parsed targets into the venue database in a single transaction. doInBack runs the requests in
 * order: a login request gives a hash, the hash builds the data URL, and the JSON is parsed before
 * the version check. processData does the writes and stores the new version. onError shows a toast
 * and schedules the app to close. downloadPromotionsAndEvents fills EntityStorage instead of the
 * database.
 */
package com.dornevan.quaratix.threads;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.dornevan.quaratix.utils.ErrorHandler;
import com.dornevan.quaratix.utils.HelperMethods;
import com.dornevan.quaratix.versioning.PnmManager;
import com.dornevan.quaratix.versioning.VersionManager;
import com.quaratix.dao.QuaratixDao;
import com.quaratix.dao.EntityStorage;
import com.quaratix.database.parser.ParseJsonData;
import com.quaratix.database.parser.ParserObject;
import com.quaratix.entity.QuaratixCategory;
import com.quaratix.entity.QuaratixEvent;
import com.quaratix.entity.QuaratixMap;
import com.quaratix.entity.QuaratixPlace;
import com.quaratix.entity.QuaratixPromotion;
import com.quaratix.entity.QuaratixService;
import com.quaratix.entity.QuaratixVenueInfo;
import com.quaratix.proto.Target;
import com.quaratix.req.GarsavoRequest;
import com.utils.RequestsUrls;

import garsavo.util.GarsavoTask;

public class VenueJsonDownloader extends GarsavoTask {
	private Activity activity;
	private String pnm;
	private QuaratixDao dao;
	public String tag = VenueJsonDownloader.class.getSimpleName();
	private VersionManager vManager;
	
	
	/**
	 * The pnm is written to PnmManager first because the DAO is built from the value read back
	 * from it; vManager uses the pnm argument directly.
	 */
	public VenueJsonDownloader(String pnm, Activity activity) {
		
		this.pnm = pnm;
		this.activity = activity;
		
		PnmManager.getInstance(activity).setPnm(pnm);
		dao = new QuaratixDao(activity, PnmManager.getInstance(activity).getPnm());
		vManager = VersionManager.getInstance(activity, pnm);
		
	}

	@Override
	public void doInBack() throws Exception {
		super.doInBack();
		GarsavoRequest req = new GarsavoRequest();
		// Shares the venue being loaded through the HelperMethods singleton's public pnm field.
		HelperMethods.getInstance().pnm=pnm;
    	// The response is used as the hash for the data URL below, so this request has to come
    	// first.
    	String hash = req.makeRequest(RequestsUrls.getLoginForPnm(pnm));

		//Creates main JSON request
    	String json = req.makeRequest(RequestsUrls.getDataPnm(hash,pnm));

    	ParserObject object = new ParseJsonData(activity).getParsedMainJson(json, null);
    	String verFromSer = object.getVer().getTargetVersion();
    	
    	// Targets are written only when vManager.mustDownload accepts the server's target version;
    	// otherwise the stored data is left as it is.
    	if (vManager.mustDownload(verFromSer)) {
    		processData(object);
    		Log.i(tag, pnm + " is not actual. Must download veriosn: " + verFromSer);
    	} else {
    		Log.i(tag, pnm + " is actual. No download. Version: " + vManager.getActualVersion());
    	}
		
		// Observers are notified in both branches, so they learn the task ended even when nothing
		// was written.
		setChanged();
		notifyObservers("Finifhed " +pnm);
	}

	@Override
	public void onError() {
		super.onError();
		
		Log.i(tag, "Error while loading venue " + pnm);
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
		    	Toast.makeText(activity, "Error while loading venue " + pnm, Toast.LENGTH_LONG).show();
				
			}
		});
		
		// closeApp only schedules the kill after a five-second delay, so the toast posted above
		// can still appear.
		ErrorHandler.closeApp(activity, "Error while loading venue.");
		
	}

	/**
	 * Opens the DAO and wraps every merge in one transaction. An exception in the loop is caught
	 * and logged rather than rethrown, and isOk becomes false. The finally block then skips both
	 * commit and the version update, so the stored version advances only when every target was
	 * merged.
	 */
	private void processData(ParserObject object) throws Exception {
		
		dao.open();
		dao.beginTransaction();
		boolean isOk = true;
	    try {
	    	// Each target's code is checked against the entity codes in turn, and a code that
	    	// matches none is skipped. A null code throws on equals and ends the loop through the
	    	// catch.
	    	for (Target t: object.getTargetList()){

	    		final String code=t.getCode();
				final String id=t.getId();
				
				//PLACE
				if (code.equals(QuaratixPlace.CODE)){
					QuaratixPlace place = QuaratixPlace.get(id, t.getDictionaries());
					dao.mergePlace(place);
				}
				//SERVICE
				if (code.equals(QuaratixService.CODE)){
					QuaratixService service = QuaratixService.get(id, t.getDictionaries());
					dao.mergeService(service);
				}
				//CATEGORY
				if (code.equals(QuaratixCategory.CODE)){
				
					QuaratixCategory category = QuaratixCategory.get(id, t.getDictionaries());
					dao.mergeCategory(category);
				}
				//MAP
				if (code.equals(QuaratixMap.CODE)){
					// Map targets are only passed to QuaratixMap.get; nothing is merged into the
					// DAO for them here.
					QuaratixMap.get(id, t.getDictionaries());
				}
				//VENUE INFO
				if (code.equals(QuaratixVenueInfo.CODE)){
					QuaratixVenueInfo venue = QuaratixVenueInfo.get(id, t.getDictionaries());
					dao.mergeVenueInfo(venue);			
				}
		    }

	    } catch (Exception e) {
	    	
	    	Log.i(tag, "IS NOT OK");
	    	isOk = false;
	        e.printStackTrace();
	    } finally {
	    	if (isOk) {
	    		dao.commit();
	    		// Stored after commit so that a batch that failed keeps the previous version.
	    		vManager.setVersion(object.getVer().getTargetVersion());
	    	}
	        // endTransaction and close run whether the loop succeeded or failed.
	        dao.endTransaction();
	        dao.close();
	    }
	}

	
	
	/**
	 * Fetches the promotion list and then the event list for the given hash, and keeps only
	 * targets whose code matches the entity type. The caller has to supply the hash, because this
	 * method makes no login request of its own.
	 */
	public void downloadPromotionsAndEvents(String hash) {
		GarsavoRequest req = new GarsavoRequest();
		String json = req.makeRequest(RequestsUrls.getDataGroupLinkForPnmWithCode(hash, pnm, "promotion"));
		// The storage is cleared before anything is added, so results from earlier calls do not
		// build up.
		EntityStorage.getInstance().clearData();
		
		for (Target t: Target.allFromString(json, "List")){
    		final String code=t.getCode();
			final String id=t.getId();
			
			if (code.equals(QuaratixPromotion.CODE)){
				QuaratixPromotion promo = QuaratixPromotion.get(id, t.getDictionaries());
				EntityStorage.getInstance().addPromotion(promo);
			}
		}
		
		
		// The same request object is reused for the event list.
		json = req.makeRequest(RequestsUrls.getDataGroupLinkForPnmWithCode(hash, pnm, "event"));
		for (Target t: Target.allFromString(json, "List")){
    		final String code=t.getCode();
			final String id=t.getId();
			
			if (code.equals(QuaratixEvent.CODE)){
				QuaratixEvent ev = QuaratixEvent.get(id, t.getDictionaries());
				EntityStorage.getInstance().addEvent(ev);
			}
		}
		
	}

}
