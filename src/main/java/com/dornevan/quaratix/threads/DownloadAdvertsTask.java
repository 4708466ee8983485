/*
 * Downloads a JSON advert feed in the background, builds Advert objects with their images, hands
 * the list to the Adverts singleton and writes the last fetched image to external storage as a
 * PNG. doInBack runs processData, passes its result to onPostExecute and then notifies observers.
 * setAdvert is a separate step that works on the activity's views, so it must run where those
 * views can be touched. It shows the first advert and starts a five-second timer thread. That
 * thread and the image's click listener share webViewStarted, so the timer opens the home screen
 * only if no click has set the flag first.
 */
package com.dornevan.quaratix.threads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dornevan.quaratix.BrowserActivity;
import com.dornevan.quaratix.R;
import com.dornevan.quaratix.activities.HomeActivity;
import com.dornevan.quaratix.dataManagers.Advert;
import com.dornevan.quaratix.utils.Adverts;
import com.dornevan.quaratix.utils.ImageHelper;
import com.dornevan.quaratix.utils.TextUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import garsavo.util.GarsavoTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class DownloadAdvertsTask extends GarsavoTask {

	private static final String TAG = "DownloadAdvertsTask";
	private Context context;
	private Activity activity;
	/**
	 * Starts false; onPostExecute sets it true on its first call and only logs on later calls.
	 */
	private Boolean unblock = false;

	/**
	 * Filled by processData, published in onPostExecute and read by setAdvert and its click
	 * listener.
	 */
	private ArrayList<Advert> adverts = new ArrayList<Advert>();

	/**
	 * Shared between the timer thread and the click listener; whichever sets it first decides the
	 * timer's outcome.
	 */
	private final AtomicBoolean webViewStarted = new AtomicBoolean(false);

	public DownloadAdvertsTask(Activity act, Context cntx) {
		context = cntx;
		activity = act;
	}

	@Override
	public void doInBack() throws Exception {
		super.doInBack();
		Log.i(tag, "doInBack() advert");
		// processData runs synchronously here, so the advert list is complete before it is
		// published and before observers hear about it.
		this.onPostExecute(processData());
		this.setChanged();
		this.notifyObservers("Finifhed ");
	}

	@Override
	public void onError() {
		super.onError();
		Log.i(tag, "Error while loading advert ");
	}

	private boolean processData() {
		Log.i(tag, "processData() advert");
		String urlStr = "https://cms.example/feeds/json/advert.ashx";
		Bitmap img = null;
		try {
			URL u = new URL(urlStr);
			String jsonString = TextUtil.streamToString(u.openConnection()
					.getInputStream());
			// A null or empty response skips parsing and leaves the list empty.
			if (jsonString != null && !jsonString.equalsIgnoreCase("")) {
				JSONObject json = new JSONObject(jsonString);
				// A reply without an "adverts" key is the only path that returns false, and it
				// also skips the image write below.
				if (!json.has("adverts"))
					return false;
				JSONArray array = json.getJSONArray("adverts");
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.getJSONObject(i);
					Advert adv = new Advert();
					if (obj.has("typeId"))
						adv.setTypeId(obj.getInt("typeId"));
					if (obj.has("typeName"))
						adv.setTypeName(obj.getString("typeName"));
					if (obj.has("imageUrl"))
						adv.setImageUrl(obj.getString("imageUrl"));
					if (obj.has("linkUrl"))
						adv.setLinkUrl(obj.getString("linkUrl"));
					// img is overwritten on each pass, so after the loop it holds the image of the
					// last advert in the array.
					img = ImageHelper.getInstance().getImage(adv.getImageUrl());
					adv.setImage(img);

					adverts.add(adv);
					Log.i(TAG, "po pobraniu jsona reklamy");
				}
			}
		} catch (Exception e) {
			// The inner catch runs only if logging itself throws; it returns early and skips the
			// file write.
			try {
				e.printStackTrace();
				Log.i(tag, "nie udalo sie pobrac reklamy");
			}catch(Exception it){
				Log.i(tag, "IS NOT OK");
				Log.i(TAG, "nie udalo sie zapisac reklamy");
				it.printStackTrace();
				return true;
			}

		}
		// Writes img to <external storage>/data/<package>/advert.png, creating the directory first
		// if needed. If no image was fetched, img is null and the resulting exception is caught
		// and logged below.
		try {
			String path = Environment.getExternalStorageDirectory().toString();
			File fileDir = new File(path + "/data/" + context.getPackageName());
			OutputStream fOut;
			File file;
			if (fileDir.exists()) {
				file = new File(path + "/data/" + context.getPackageName()
						+ "/advert.png");
			} else {
				fileDir.mkdirs();
				file = new File(path + "/data/" + context.getPackageName()
						+ "/advert.png");
			}
			fOut = new FileOutputStream(file);
			try {
				// PNG is lossless, so Bitmap.compress ignores the quality value 90.
				img.compress(Bitmap.CompressFormat.PNG, 90, fOut);
				fOut.flush();
			} finally {
				fOut.close();
			}
		} catch (Exception e) {
			Log.i(tag, "IS NOT OK");
			Log.i(TAG, "nie udalo sie zapisac reklamy");
			e.printStackTrace();
		}
		return true;
	}

	public void setAdvert() {
		Log.i(tag, "setAdvert()");
		// With an empty list nothing on screen changes and no timer starts.
		if (adverts.size() > 0) {
			ProgressBar pb = (ProgressBar) activity
					.findViewById(R.id.progressBar);
			Log.i(tag, "check 1");
			TextView tv = (TextView) activity.findViewById(R.id.loadingLabel);
			Log.i(tag, "check 2");
			pb.setVisibility(View.GONE);
			tv.setVisibility(View.GONE);
			Log.i(tag, "przed uruchomieniem nowsego watku");
			// waits up to five seconds for the advert to be opened before showing the home screen
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Polls the flag once a second for at most five seconds. For example, a click
					// at 2.5 s is seen on the third check and the loop exits.
					int i = 0;
					while (i < 5) {
						if (webViewStarted.get())
							break;
						try {
							Thread.sleep(1000);
							i++;
							System.out.println("" + i);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					// compareAndSet starts HomeActivity only when no click has set the flag, and
					// it sets the flag so the home screen cannot be opened twice.
					if (webViewStarted.compareAndSet(false, true)) {
						context.startActivity(new Intent(context,
								HomeActivity.class));
					}
				}
			}).start();
			ImageButton iv = (ImageButton) activity
					.findViewById(R.id.splash_img);
			iv.setVisibility(View.VISIBLE);
			// The first advert's image is shown whatever its typeId.
			iv.setImageBitmap(adverts.get(0).getImage());
			iv.setScaleType(ImageView.ScaleType.FIT_XY);

			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens only the first advert whose typeId is 1 and whose image is not null,
					// passing its link under "site". If no advert matches, the click does nothing.
					for (Advert adv : adverts) {
						if (adv.getTypeId() == 1) {
							if (adv.getImage() != null) {
								Intent i = new Intent(context,
										BrowserActivity.class);
								Bundle b = new Bundle();
								b.putString("site", adv.getLinkUrl());
								i.putExtras(b);
								// Set before starting the browser so the timer thread's
								// compareAndSet fails and the home screen is not also opened.
								webViewStarted.set(true);
								System.out.println("BROWSER " + adv.getLinkUrl());
								context.startActivity(i);
								break;
							}
						}
					}
				}
			});
		}
	}

	/**
	 * The result argument is ignored; the list is published on every call.
	 */
	public void onPostExecute(Boolean result) {
		Adverts.getInstance().setAdverts(adverts);
		if (unblock) {
			Log.d(TAG, "loadAdverts(without_timer)");
		} else {
			unblock = true;
		}
	}
}
