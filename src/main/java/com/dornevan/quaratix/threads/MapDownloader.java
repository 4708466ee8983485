/*
 * Downloads the map files for one pnm into the app's private "data" directory and registers them
 * with MapManager. For each map target it asks the server for the current version. It downloads
 * the .mnm file only when that version differs from the one stored in the "maps"+pnm preferences,
 * then records the new version. currentMapVer is shared state: processMap must run for a map
 * before mustDownloadMap, the download URL and setVersion read it.
 */
package com.dornevan.quaratix.threads;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.dornevan.quaratix.utils.ErrorHandler;
import com.quaratix.entity.QuaratixMap;
import com.quaratix.proto.Target;
import com.quaratix.req.GarsavoRequest;
import com.map.logic.MapManager;
import com.map.logic.VenueMaps;
import com.utils.RequestsUrls;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import garsavo.util.GarsavoTask;

public class MapDownloader extends GarsavoTask {

	private static final String MAP_EXTENSION = ".mnm";
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;
	private String pnm;
	public String tag = "MapDownloader";
	private String dataDir;
	private Activity ctx;
	/**
	 * Holds the server version of the map currently being processed, set by processMap.
	 */
	private String currentMapVer;
	
	
	/**
	 * Sets up the maps directory path and the map version preferences for the given pnm.
	 * 
	 * @param ctx
	 * @param pnm
	 */
	public MapDownloader(Activity ctx, String pnm) {
		File f = ctx.getDir("data", Context.MODE_PRIVATE);
		dataDir = f.getAbsolutePath() + "/";
		this.ctx = ctx;
		this.pnm = pnm;
		// The preferences map each map file name to the version string last saved for it.
		sp = ctx.getSharedPreferences("maps" + pnm, Context.MODE_PRIVATE);
		editor = sp.edit();
		File fileDir = new File(dataDir);
		if (fileDir.isDirectory()) {
			if (!fileDir.exists()) {
				fileDir.mkdirs();
			}
		}
	}

	@Override
	public void doInBack() throws Exception {
		downloadMapsForPnm();
		
		this.setChanged();
		this.notifyObservers(this.getClass().getSimpleName());
		super.doInBack();
	}

	@Override
	public void onError() {
		super.onError();
		Log.i(tag, "Error while map download.");
		// runOnUiThread shows the toast on the UI thread whichever thread calls onError.
		ctx.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				Toast.makeText(ctx, "Error while map download.", Toast.LENGTH_LONG).show();
				
			}
		});
		ErrorHandler.closeApp(ctx, "Error while loading venue.");
	}

	
	
	private void downloadMapsForPnm() throws Exception {
		GarsavoRequest req = new GarsavoRequest();
		String hash = req.makeRequest(RequestsUrls.getLoginForPnm(pnm));
		String json = req.makeRequest(RequestsUrls.getDataGroupLinkForPnmWithCode(hash, pnm, "mapname"));
		VenueMaps venueMaps = new VenueMaps();
		venueMaps.setPnm(pnm);
		
		for (Target t : Target.allFromString(json, "List")) {
			VenueMaps.VenueMap map = venueMaps.createVenueMap(); 
			QuaratixMap m = QuaratixMap.get(t.getId(), t.getDictionaries());
			map.setMapId(m.getId());
			map.setSelectorName(m.getSelectorName());
			map.setName(m.getName());
			// The path is recorded even when the download is skipped, since the existing file is
			// reused.
			map.setFilePath(dataDir+m.getFileName()+MAP_EXTENSION);
			// The reply is expected to be the file name followed directly by its version.
			String res = req.makeRequest(RequestsUrls.getMapVersionForFileName(m.getFileName()));
			processMap(res, m.getFileName());
			if(mustDownloadMap(m.getFileName())){
				// The server file name is the map file name with the version appended.
				String url = RequestsUrls.getMapServerUrl(m.getFileName()+ currentMapVer);
				saveMap(req.makeFileRequest(url), m.getFileName());
				// The version is stored only after saveMap returns, so an interrupted download is
				// retried next time.
				setVersion(currentMapVer, m.getFileName());
			}else{
				Log.i(tag, "Map "+m.getName()+" is actual");
			}
			venueMaps.getMaps().add(map);
		}
		MapManager man = MapManager.getInstance(ctx);
		
		man.saveVenueMaps(venueMaps);
		man.getForPnm(pnm);
	}
	private void saveMap(InputStream is, String mapName) throws Exception {
		File f = new File(dataDir + mapName + MAP_EXTENSION);
		String baseDir = new File(dataDir).getCanonicalPath();
		// The stream is closed before throwing, so a rejected name does not leave the download
		// open.
		if (!f.getCanonicalPath().startsWith(baseDir + File.separator)) {
			is.close();
			throw new IOException("Invalid map file name: " + mapName);
		}
		// A failure here is only logged; opening the FileOutputStream below then creates the file
		// or throws.
		if (!f.exists()) {
			try {
				f.createNewFile();
			} catch (IOException e) {
				Log.e("Exception", "error occurred while creating file");
			}
		}
		OutputStream fout = null;
		try {
			fout = new FileOutputStream(f);
			byte[] buffer = new byte[1024];
			int length = 0;
			while ((length = is.read(buffer)) > 0) {
				fout.write(buffer, 0, length);
			}
		} finally {
			if (fout != null)
				fout.close();
			is.close();
		}
	}

	private void processMap(String res, String filename) throws Exception{
		// Example: filename "floor1" with reply "floor17" gives resVer "7"; a reply not starting
		// with "floor1" fails the whole task.
		if(!res.startsWith(filename)){
			throw new Exception("Serwer bad response for initial download map! "+res);
		}
		String resVer = res.substring(filename.length(), res.length());
		Log.i(tag, "Base ver from server "+resVer);
		currentMapVer = resVer;	
	}
	
	private boolean mustDownloadMap(String mapName){
		// A map with no saved version reads as "0", so it is downloaded unless the server also
		// reports "0".
		return !(currentMapVer.equals(getActualVersionForMap(mapName)));
	}
	
	private String getActualVersionForMap(String mapName){
		return sp.getString(mapName, "0");
	}
	
	private void setVersion(String ver, String mapName){
		editor.putString(mapName, ver);
		editor.commit();
	}
}
