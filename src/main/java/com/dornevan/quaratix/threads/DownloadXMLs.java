/*
 * Downloads the offers and events XML feeds, parses each with a SAX handler and replaces the
 * contents of the matching table in a single transaction. For each stored item it also starts a
 * thread that downloads the item's image into the app's private "data" directory, using the item
 * id as the file name. Observers are notified once both tables are written, but the image threads
 * may still be running then. onError closes the app.
 */
package com.dornevan.quaratix.threads;

import android.app.Activity;
import android.content.Context;
import android.database.DatabaseUtils;
import android.util.Log;

import com.dornevan.quaratix.utils.ErrorHandler;
import com.dornevan.quaratix.utils.LogQuaratix;
import com.dornevan.quaratix.utils.Util;
import com.dornevan.quaratix.versioning.VersionManager;
import com.quaratix.dao.XMLDao;
import com.quaratix.database.parser.ItemXML;
import com.quaratix.database.parser.ParseXML;
import com.quaratix.req.GarsavoRequest;
import com.utils.RequestsUrls;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import garsavo.util.GarsavoTask;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class DownloadXMLs extends GarsavoTask{

	private static final String TAG = "DownloadXMLs";
	/**
	 * Used only to obtain the VersionManager instance.
	 */
	private String pnm = "QuaratixBase";
	private Activity ctx;
	public GarsavoRequest req;
	private VersionManager vManager;

	public DownloadXMLs(Activity ctx){
		this.ctx = ctx;
		req = new GarsavoRequest();
		dao = new XMLDao(ctx, Util.dataXML);
		vManager = VersionManager.getInstance(ctx, pnm);
	}

	@Override
	public void doInBack() throws Exception {
		super.doInBack();
		// This local request hides the req field.
		GarsavoRequest req = new GarsavoRequest();
		// Both feeds are fetched before either is parsed, so a failed request stops the task
		// before any table changes.
		String offersXML = req.makeRequest(RequestsUrls.getOffersXMLUrl());
		String eventsXML = req.makeRequest(RequestsUrls.getEventsXMLUrl());
		parseXML(offersXML,"offersXML");
		parseXML(eventsXML,"eventsXML");
		
		this.setChanged();
		this.notifyObservers("DownloadXMLs finished");
	}

	private XMLDao dao;

	public void parseXML(String xml, String table) throws Exception {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			// Turning off external entities keeps the SAX parser from loading resources the XML
			// refers to.
			spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();
			ParseXML myXMLHandler = new ParseXML();
			xr.setContentHandler(myXMLHandler);
			final InputSource inStream = new InputSource();
			inStream.setCharacterStream(new StringReader(xml));
			// The whole document is parsed before the database is opened, so a parse error leaves
			// the table untouched.
			xr.parse(inStream);
			ArrayList<ItemXML> itemsList = myXMLHandler.getItemsList();
			dao.open();
			dao.beginTransaction();
			boolean isOk = true;
			try {
				// Clearing the table first makes it mirror the latest feed. The table name is
				// concatenated, and the only callers here pass "offersXML" or "eventsXML".
				dao.insertRaw("delete from "+table, null);
				for (int i = 0; i < itemsList.size(); i++) {
					final ItemXML item = itemsList.get(i);
					// Each value goes through sqlEscapeString, which wraps it in single quotes and
					// doubles any inner single quotes. Double quotes in the description and image
					// are turned into single quotes before escaping. A null description or image
					// throws and aborts the whole table.
					String insertSql = "INSERT OR REPLACE INTO "+table+"(id, name, description, image, " + "startDate, startTime, endDate, endTime) values("
							+ DatabaseUtils.sqlEscapeString(String.valueOf(item.getId()))
							+ ","
							+ DatabaseUtils.sqlEscapeString(String.valueOf(item.getName()))
							+ ","
							+ DatabaseUtils.sqlEscapeString(item.getDescription().replaceAll("\"", "\'"))
							+ ","
							+ DatabaseUtils.sqlEscapeString(item.getImage().replaceAll("\"",
									"\'"))
							+ ","
							+ DatabaseUtils.sqlEscapeString(String.valueOf(item.getStartDate()))
							+ ","
							+ DatabaseUtils.sqlEscapeString(String.valueOf(item.getStartTime()))
							+ ","
							+ DatabaseUtils.sqlEscapeString(String.valueOf(item.getEndDate()))
							+ ","
							+ DatabaseUtils.sqlEscapeString(String.valueOf(item.getEndTime())) + ");";
					dao.insertRaw(insertSql, null);
					
					// downloads the item's image into the app's data directory, named by item id
					Thread t = new Thread(new Runnable() {
						public void run() {
							String imageUrl = item.getImage();
							try {
								// A per-item image thread writes outside the transaction, so its
								// failure only logs and never affects the inserted rows.
								String path = ctx.getDir("data", Context.MODE_PRIVATE).getAbsolutePath()+"/";
								if(imageUrl!=null && !imageUrl.isEmpty()){
									File file = new File(path +""+ item.getId());
									// An id such as "../x" would resolve outside the data
									// directory and is rejected before any download starts.
									if (!isInsideDir(file, path)) {
										throw new IOException("Invalid image file name: " + item.getId());
									}
									// Each thread has its own request: one request object holds one call.
									InputStream input = new GarsavoRequest().makeFileRequest(imageUrl);
									OutputStream fOut = null;
									try {
										fOut = new FileOutputStream(file);
										byte[] data = new byte[98192];
										int count = -1;
										while ((count = input.read(data)) != -1) {
											fOut.write(data, 0, count);
										}
										fOut.flush();
									} finally {
										if (fOut != null)
											fOut.close();
										input.close();
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
								Log.i(TAG, "sb = "+imageUrl);
							}
						}
					});
					t.start();
				}

			} catch (Exception e) {
				Log.i(tag, "IS NOT OK");
				isOk = false;
				e.printStackTrace();
			} finally {
				if (isOk) {
					dao.commit();
				}
				dao.endTransaction();
				dao.close();
			}
		}
	/**
	 * Compares canonical paths and appends the separator so that a sibling such as /x/app_data2/1
	 * does not pass as being inside /x/app_data.
	 */
	private static boolean isInsideDir(File file, String dir) throws IOException {
		String base = new File(dir).getCanonicalPath();
		return file.getCanonicalPath().startsWith(base + File.separator);
	}

	@Override
	public void onError() {
		super.onError();
		LogQuaratix.i(getClass(), "DownloadXMLs Thread error.");
		ErrorHandler.closeApp(ctx, "Error while loading venue.");
	}

	
}
