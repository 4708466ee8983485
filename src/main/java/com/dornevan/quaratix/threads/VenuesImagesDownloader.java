/*
 * Checks the server for a newer images zip for the fixed pnm "QuaratixBase", unpacks it into the
 * app's private data directory and records each image in the images database. The stored version
 * lives in the "zipVenues" preferences. doInBack sends that version, processVersion turns the
 * returned file name into verToSave and subFolders, and processZip uses subFolders to choose how
 * ids are cut from entry names. The new version is saved only after processZip returns, and
 * onError resets it to "0".
 */
package com.dornevan.quaratix.threads;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.dornevan.quaratix.utils.Util;
import com.quaratix.dao.ImagesDao;
import com.quaratix.entity.GroupBaseImage;
import com.quaratix.req.GarsavoRequest;
import com.utils.RequestsUrls;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import garsavo.util.GarsavoTask;

/**
 * Downloads the venue images zip, unpacks the images to files and records them in the images DB
 *
 */
public class VenuesImagesDownloader extends GarsavoTask {

	/**
	 * The current zip entry, advanced by processZip at the end of each loop pass and when an entry
	 * is skipped.
	 */
	private ZipEntry entry;
	private String dataDir;
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;
	/**
	 * Set by processVersion: false for base zips and true for diff zips, which changes where
	 * processZip finds the id in an entry name.
	 */
	private boolean subFolders = false;
	/**
	 * The file name returned by the version request, reused to build the zip download URL.
	 */
	private String serverFileName;
	
	public String tag = VenuesImagesDownloader.class.getSimpleName();
	/**
	 * The version the server file represents. It is compared with the stored one to decide on a
	 * download and saved after a successful unpack.
	 */
	private String verToSave = "";
	private ImagesDao dao;
	/**
	 * guid and languageSuffix are overwritten for every entry; together they form both the file
	 * name and the image key.
	 */
	private String guid = "";
	private String languageSuffix = "";
	GroupBaseImage image;
	private String pnm = "QuaratixBase";
	
	public VenuesImagesDownloader(Context ctx) {
		super();
		
		// The absolute path gets a trailing slash so that ids can be appended directly to form
		// file paths.
		File directory = ctx.getDir("data", Context.MODE_PRIVATE);
		dataDir = directory.getAbsolutePath() + "/";
		
		sp = ctx.getSharedPreferences("zipVenues", Context.MODE_PRIVATE);
		editor = sp.edit();
		
		dao = new ImagesDao(ctx, Util.imageDb);
		
		
	}
	
	private String getActualVersion() {
		// Returns "0" when nothing has been stored yet, for example on first run.
		return sp.getString("version", "0");
	}
	
	private void setVersion(String ver) {
		editor.putString("version", ver);
		editor.commit();
	}
	
	/**
	 * For a base response such as "base12.zip", the four prefix characters and the last four
	 * characters are cut off, which gives "12". A diff response such as "diff3-5.zip" gives "3-5",
	 * and the part after the dash, "5", is saved. Both prefixes are four characters long. A diff
	 * name without a dash throws. Any other response sets the stored version and verToSave to "0",
	 * so mustDownloadZip compares "0" with "0" and no download follows.
	 */
	private void processVersion(String res) throws Exception {
		
		serverFileName = res;
		
		if (res.startsWith("base")) {
		
			String resVer = res.substring("base".length(), res.length() - 4);
			Log.d(tag, "Base ver from server " + resVer);
			verToSave = resVer;
			subFolders = false;
			
			
		} else if (res.startsWith("diff")) {
			
			String resVer = res.substring("base".length(), res.length() - 4);
			Log.d(tag, "Diff ver from server " + resVer);
			String[] tab = resVer.split("-");
			Log.d(tag, "My versions " + Arrays.toString(tab));
			verToSave = tab[1];
			subFolders = true;
			
		} else {
			setVersion("0");
			verToSave = "0";
			Log.i(tag, "Serwer bad response for initial zip!");
		}
		
		
	}
	
	/**
	 * Both paths are resolved canonically, so ".." segments in the entry-derived name are followed
	 * before the comparison. The trailing separator stops a sibling directory whose name starts
	 * with the same characters from matching.
	 */
	private boolean isInsideDataDir(String path) throws IOException {
		String base = new File(dataDir).getCanonicalPath() + File.separator;
		return new File(path).getCanonicalPath().startsWith(base);
	}
	
	private boolean mustDownloadZip() {
		
		// True whenever the two versions differ, so a server version lower than the stored one
		// also triggers a download.
		return !verToSave.equals(getActualVersion());
		
	}
	
	@Override
	public void doInBack() throws Exception {
		super.doInBack();

    	GarsavoRequest req = new GarsavoRequest();
    	
    	// processVersion has to run before mustDownloadZip, because it sets verToSave and
    	// serverFileName.
    	processVersion(req.makeRequest(RequestsUrls.getZipVer(pnm, getActualVersion())));
		
    	if (mustDownloadZip()) {
        	Log.i(tag, "Must download " + pnm + " initial zip TRUE");
			InputStream in = req.makeFileRequest(RequestsUrls.getZipUrl(pnm, serverFileName));
			processZip(in);
			// An exception from processZip skips this line, so the stored version only moves after
			// a complete unpack.
			setVersion(verToSave);
		} else {
        	Log.i(tag, "Must download " + pnm + " initial zip FALSE");
		}
		setChanged();
		notifyObservers(tag);		
	}
	
	@Override
	public void onError() {
		super.onError();
		Log.i(tag, "We have problem Base...");
		// Resetting to "0" means the next version request is sent as if no zip had been stored.
		setVersion("0");
	}
	
	/**
	 * Unpacks the zip with images to files and inserts them into the DB
	 */
	private void processZip(InputStream in) throws Exception {
		
		ZipInputStream   zip = new ZipInputStream(in);
		// Declared outside the loop so the outer finally can still close the stream for the entry
		// being written if a write throws.
		FileOutputStream fOut = null;
		
		try {
			// Read before the DAO opens. With an empty zip, entry is null, the loop is skipped and
			// an empty transaction is committed.
			entry = zip.getNextEntry();
			dao.open();
			dao.beginTransaction();
			try {
				while (entry != null) {
			
					if(subFolders)
			    	{
			    		String before = "upload" + pnm + "/" + pnm +"+";
			    		// Names marked __en__ or __pt__ get a language suffix, so each language
			    		// becomes its own file and image row. A name carrying both markers is
			    		// treated as English because that check comes first.
			    		if(entry.getName().contains("__en__")){
			    			Log.i(tag, "EN image");
			    			languageSuffix = "en";
			    		}
			    		else if(entry.getName().contains("__pt__")){
			    			Log.i(tag, "PT image");
			    			languageSuffix = "pt";
			    		}
			    		else
			    			languageSuffix = "";
	    		
			    		// Diff entry names are expected to start with "upload<pnm>/<pnm>+", followed by 36
			    		// characters of id. With "QuaratixBase" the prefix is 30 characters, so the id is
			    		// characters 30 to 65. A shorter name throws.
			    		guid = entry.getName().substring(before.length(), before.length() + 36);
			    	}
					else
					{
						if(entry.getName().contains("__en__")){
			    			Log.i(tag, "EN image");
			    			languageSuffix = "en";
			    		}
			    		else if(entry.getName().contains("__pt__")){
			    			Log.i(tag, "PT image");
			    			languageSuffix = "pt";
			    		}
			    		else
			    			languageSuffix = "";
				
						// Base entry names start with the pnm and one separator character, so with
						// "QuaratixBase" (12 characters) the id is characters 13 to 48.
						guid = entry.getName().substring(pnm.length() + 1, pnm.length() + 37);
					}

					String file = dataDir + guid + languageSuffix;
					// An entry whose derived path resolves outside dataDir is skipped, with no
					// file written and no row added.
					if (!isInsideDataDir(file)) {
						Log.i(tag, "Skipping zip entry " + entry.getName());
						entry = zip.getNextEntry();
						continue;
					}
					image = new GroupBaseImage(guid + languageSuffix, file);
			
					byte fileBuffer[] = new byte[1024];
					int fileBufferLength = 0;
					fOut = new FileOutputStream(file);

					// read returns -1 at the end of the current entry, not the end of the whole
					// zip, so this loop copies exactly one image.
					while ((fileBufferLength = zip.read(fileBuffer)) > 0) {
						fOut.write(fileBuffer, 0, fileBufferLength);
					}
					// Closed before the merge, so the file is fully written when its row is
					// recorded.
					fOut.close();
			
					dao.mergeGroupBaseImage(image);
			
					entry = zip.getNextEntry();
				}
				
				// Commit runs only after the loop finishes, so an exception during any entry commits
				// none of the image rows; the transaction and the database are closed either way.
				dao.commit();
			} finally {
				dao.endTransaction();
				dao.close();
			}
		} finally {
			// Closing the ZipInputStream also closes the stream it wraps; in.close is still called
			// afterwards.
			zip.close();
			if (fOut != null)
				fOut.close();
			in.close();
		}
		
	}

}
