/*
 * Syncs venue data for the pnm "QuaratixBase" into QuaratixDao. It logs in to get a hash, requests
 * data for the locally stored version, parses it, and asks VersionManager whether the server's
 * target version must be downloaded. If so, insertData merges every recognised target in one
 * transaction and saves the new version only after commit, so a failed merge leaves the old
 * version for the next run. Observers are notified whether or not anything was stored.
 */
package com.dornevan.quaratix.threads;

import android.app.Activity;
import android.util.Log;

import com.dornevan.quaratix.utils.ErrorHandler;
import com.dornevan.quaratix.utils.LogQuaratix;
import com.dornevan.quaratix.utils.Util;
import com.dornevan.quaratix.versioning.PnmManager;
import com.dornevan.quaratix.versioning.VersionManager;
import com.quaratix.dao.QuaratixDao;
import com.quaratix.database.parser.ParseJsonData;
import com.quaratix.database.parser.ParserObject;
import com.quaratix.entity.QuaratixCategory;
import com.quaratix.entity.QuaratixMap;
import com.quaratix.entity.QuaratixPlace;
import com.quaratix.entity.QuaratixService;
import com.quaratix.entity.QuaratixVenueInfo;
import com.quaratix.proto.Target;
import com.quaratix.req.GarsavoRequest;
import com.utils.RequestsUrls;

import garsavo.util.GarsavoTask;

public class JsonThread extends  GarsavoTask{

	public String tag = "JsonThread";
	private String pnm = "QuaratixBase";
	private Activity ctx;
	private VersionManager vManager;
	private QuaratixDao dao;

	public JsonThread(Activity ctx){
		this.ctx = ctx;
		dao = new QuaratixDao(ctx, Util.db);
		// The readers of PnmManager's database read the venue this task syncs.
		PnmManager.getInstance(ctx).setPnm(Util.db);
		vManager = VersionManager.getInstance(ctx, pnm);
	}
	@Override
	public void doInBack() throws Exception {
		super.doInBack();
		GarsavoRequest req = new GarsavoRequest();
		// The hash returned by the login request is required by the data request on the next line.
		String hash = req.makeRequest(RequestsUrls.getLoginForPnm(pnm));
		String json = req.makeRequest(RequestsUrls.getDataPnmVer(hash, pnm, vManager.getActualVersion()));
		
		ParserObject object = new ParseJsonData(ctx).getParsedMainJson(json, null);
		String verFromSer = object.getVer().getTargetVersion();
		
		Log.i(tag, "aktualna wersja = "+vManager.getActualVersion());
		Log.i(tag, "verFromSer = "+verFromSer);
		Log.i(tag, "vManager.mustDownload(verFromSer) = "+vManager.mustDownload(verFromSer));
		
		// The version from the parsed reply decides the download; when it matches, the fetched
		// data is discarded.
		if(vManager.mustDownload(verFromSer)){
			
			insertData(object);
			
			Log.i(tag, pnm+" is not actual. Must download veriosn: "+verFromSer);
		}else{
			Log.i(tag, pnm+" is actual. No download. Version: "+vManager.getActualVersion());
		}
		this.setChanged();
		this.notifyObservers("JsonThread finished");

	}

	private void insertData(ParserObject object) throws Exception{
		dao.open();
		dao.beginTransaction();
		boolean isOk = true;
		try {
			// Targets are routed by their code; a code that matches none of the constants is
			// skipped. A null code throws, and the whole batch is not committed.
			for(Target t : object.getTargetList()){
				String code = t.getCode();
				String id = t.getId();
				if(code.equals(QuaratixPlace.CODE)){
					QuaratixPlace place = QuaratixPlace.get(id, t.getDictionaries()); 
					dao.mergePlace(place);
				}
				if(code.equals(QuaratixService.CODE)){
					QuaratixService service = QuaratixService.get(id, t.getDictionaries()); 
					dao.mergeService(service);
				}
				if(code.equals(QuaratixCategory.CODE)){
					QuaratixCategory category = QuaratixCategory.get(id, t.getDictionaries()); 
					dao.mergeCategory(category);
				}
				//map data is parsed but not stored
				if(code.equals(QuaratixMap.CODE)){
					QuaratixMap.get(id, t.getDictionaries());
				}
				if(code.equals(QuaratixVenueInfo.CODE)){ 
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
				// Saved only after commit; when the merge fails, the old version remains and the
				// same data is fetched again next time.
				vManager.setVersion(object.getVer().getTargetVersion());
				Log.i(tag, "save version");
			}
			dao.endTransaction();
			dao.close();
		}
	}
	@Override
	public void onError() {
		super.onError();
		LogQuaratix.i(getClass(), "JsonThread error.");
		// Any failure in the task closes the app.
		ErrorHandler.closeApp(ctx, "Error while loading venue.");
	}
}
