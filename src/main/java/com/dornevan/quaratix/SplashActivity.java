/*
 * Runs the splash screen: the first layout pass records the screen and title bar sizes in
 * Constants, and each resume either offers the Wi-Fi settings when there is no network or, once,
 * starts location, the advert download and a batch of GarsavoTasks whose completion opens
 * HomeActivity. The advert is shown by setAdvert only when both a 2-second timer and the download
 * have finished, whichever comes second. The advert then stays up for about three seconds before
 * the progress views return, unless a tap has opened BrowserActivity first; webViewStarted is
 * shared between the tap handler and that countdown thread so that only one of them acts.
 */
package com.dornevan.quaratix;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dornevan.quaratix.activities.HomeActivity;
import com.dornevan.quaratix.dataManagers.Advert;
import com.dornevan.quaratix.dataManagers.DubaiLocationManager;
import com.dornevan.quaratix.threads.DownloadXMLs;
import com.dornevan.quaratix.threads.JsonThread;
import com.dornevan.quaratix.threads.MapDownloader;
import com.dornevan.quaratix.threads.VenuesImagesDownloader;
import com.dornevan.quaratix.utils.Adverts;
import com.dornevan.quaratix.utils.ImageHelper;
import com.dornevan.quaratix.utils.TextUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import garsavo.util.GarsavoObserver;
import garsavo.util.GarsavoTasks;

import org.json.JSONArray;
import org.json.JSONObject;

public class SplashActivity extends Activity {

    private static final String TAG = "SplashActivity";

    private Activity activity;
    /**
     * Created while the activity is constructed on the main thread, so anything posted here runs
     * on the UI thread.
     */
    private Handler handler = new Handler();
    private Context mainContext;
    /**
     * Filled in doInBackground and read later on the UI thread in onPostExecute, setAdvert and the
     * tap handler.
     */
    private ArrayList<Advert> adverts = new ArrayList<Advert>();
    /**
     * Stays null until setAdvert shows an advert; the countdown thread checks for null before
     * hiding it.
     */
    private ImageButton iv;
    /**
     * Set true by a tap on the advert, or by the countdown's compareAndSet; whichever sets it
     * first decides whether the browser opens or the advert is hidden.
     */
    private final AtomicBoolean webViewStarted = new AtomicBoolean(false);
    private boolean started = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);

        mainContext = this;
        final LinearLayout main = (LinearLayout) findViewById(R.id.main_layout);
        ViewTreeObserver vto = main.getViewTreeObserver();
        // Runs on every global layout pass and is never removed, so the Constants values are
        // refreshed whenever the layout changes.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                Constants.workWidth = main.getWidth();
                Constants.workHeight = main.getHeight();
                Bitmap b = BitmapFactory.decodeResource(getResources(),
                        R.drawable.titul_bg);
                // The height comes from the decoded title background bitmap, which decodeResource
                // scales to the screen density, not from a view.
                Constants.NavBarHeight = b.getHeight();
            }
        });
    }

    protected void onResume() {
        super.onResume();
        // Checked on every resume, so coming back from the Wi-Fi settings screen checks the
        // connection again.
        if (!isInternetConnected()) {
            enableConnectionDialog();
        } else if (!started) {
            // The sync and the advert run once; back from Home or the browser leaves the splash as it is.
            started = true;
            Log.i(TAG, "onResume");
            // location
            DubaiLocationManager.getInstance().startDeterminingLocationBySystem(getBaseContext());

            // adverts
            DownloadAdvertsTask dt = new DownloadAdvertsTask();
            // The Boolean argument is never read by doInBackground.
            dt.execute(true);

            // preparing data
            initApp();
        }
    }

    private void initApp() {

        // HomeActivity is started from onComplete, so the splash moves on when the data tasks
        // finish, whether or not the advert has shown.
        GarsavoTasks tasks = new GarsavoTasks(new GarsavoObserver() {

            @Override
            public void onComplete() {
                super.onComplete();
                startActivity(new Intent(SplashActivity.this, HomeActivity.class));
            }

            @Override
            public void onStart() {
                super.onStart();
            }
        });


        tasks.addToList(new VenuesImagesDownloader(this));
        tasks.addToList(new MapDownloader(this, "QuaratixBase"));
        tasks.addToList(new JsonThread(this));
        tasks.addToList(new DownloadXMLs(this));

        tasks.runAllTasks();
    }

    private boolean isInternetConnected() {
        ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // True only when there is an active network that is both available and connected; a null
        // network counts as offline.
        return !(conMgr.getActiveNetworkInfo() == null
                || !conMgr.getActiveNetworkInfo().isAvailable() || !conMgr
                .getActiveNetworkInfo().isConnected());
    }

    public void enableConnectionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Cancelable, so Back only closes the dialog and nothing starts until the next resume
        // checks again.
        builder.setMessage("There is no internet connection. Do you want to turn it on now?")
                .setTitle("NO connection")
                .setCancelable(true)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int whichButton) {
                        startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int whichButton) {
                        finish();
                    }
                }).show();
    }

    /**
     * Gate between a 2-second timer and the download. unblock starts false, the first of the two
     * to finish sets it true, and the second calls setAdvert. Both run on the UI thread
     * (handler.post and onPostExecute), so they cannot interleave. Example: if the download ends
     * at 0.8 s, the timer at 2 s shows the advert; if it ends at 5 s, onPostExecute shows it.
     */
    private class DownloadAdvertsTask extends
            AsyncTask<Boolean, Integer, Boolean> {
        private Boolean unblock = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The Timer's own thread is used only to wait 2000 ms; it cancels itself after one run
            // and passes the work to the UI thread through handler.
            final Timer t = new Timer();
            t.schedule(new TimerTask() {
                @Override
                public void run() {
                    t.cancel();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (unblock) {
                                setAdvert();
                                Log.d(TAG, "loadAdverts(by_timer)");
                            } else {
                                unblock = true;
                            }
                        }
                    });
                }
            }, 2000L);
        }

        @Override
        protected Boolean doInBackground(Boolean... arg0) {
            Bitmap bitmap = null;
            try {
                String urlStr = "https://feeds.example/feeds/json/advert.ashx";
                URL u = new URL(urlStr);

                String jsonString = TextUtil.streamToString(u
                        .openConnection().getInputStream());
                // A null or empty response skips parsing but still goes on to the file save below.
                if (jsonString != null && !jsonString.equalsIgnoreCase("")) {
                    JSONObject json = new JSONObject(jsonString);
                    if (json.has("adverts")) {
                        JSONArray array = json.getJSONArray("adverts");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject obj = array.getJSONObject(i);
                            Advert adv = new Advert();
                            // Fields missing from a JSON entry keep the Advert defaults; each
                            // entry's image is fetched through ImageHelper, and bitmap ends up
                            // holding the last entry's image.
                            if (obj.has("typeId"))
                                adv.setTypeId(obj.getInt("typeId"));
                            if (obj.has("typeName"))
                                adv.setTypeName(obj.getString("typeName"));
                            if (obj.has("imageUrl"))
                                adv.setImageUrl(obj.getString("imageUrl"));
                            if (obj.has("linkUrl"))
                                adv.setLinkUrl(obj.getString("linkUrl"));

                            bitmap = ImageHelper.getInstance().getImage(
                                    adv.getImageUrl());
                            adv.setImage(bitmap);
                            adverts.add(adv);
                        }
                    } else {
                        // Without an "adverts" key the task returns before the file save;
                        // onPostExecute ignores the result either way.
                        return false;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Writes the last downloaded image to advert.png under the external storage path
            // data/<package name>, creating the directories first if they are missing; any failure
            // is printed and the task still returns true.
            try {
                final String PIC_PATH = Environment
                        .getExternalStorageDirectory().toString();
                File f = new File(PIC_PATH + "/data/" + getPackageName());
                File ap;
                if (f.exists()) {
                    ap = new File(PIC_PATH + "/data/" + getPackageName()
                            + "/advert.png");
                } else {
                    f.mkdirs();
                    ap = new File(PIC_PATH + "/data/" + getPackageName()
                            + "/advert.png");
                }
                OutputStream fOut = new FileOutputStream(ap);
                try {
                    // PNG is lossless, so the quality value 90 has no effect.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 90, fOut);
                    fOut.flush();
                } finally {
                    fOut.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // Publishes the list to the Adverts singleton even when it is empty.
            Adverts.getInstance().setAdverts(adverts);
            if (unblock) {
                setAdvert();
                Log.d(TAG, "loadAdverts(without_timer)");
            } else {
                unblock = true;
            }
        }
    }

    private void setAdvert() {
        // With no adverts nothing changes, and the progress bar and loading label stay visible.
        if (adverts.size() > 0) {
            // act ind
            final ProgressBar pb = (ProgressBar) findViewById(R.id.progressBar);
            final TextView tv = (TextView) findViewById(R.id.loadingLabel);

            pb.setVisibility(View.GONE);
            tv.setVisibility(View.GONE);

            // Countdown: checks webViewStarted once a second, up to three times. An interrupted
            // sleep does not increase count, so that second is tried again.
            Thread thr = new Thread(new Runnable() {

                @Override
                public void run() {
                    int count = 0;
                    while (count < 3 && !webViewStarted.get()) {
                        try {
                            TimeUnit.SECONDS.sleep(1);
                            count++;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Succeeds only if no tap has set the flag. It also sets the flag, so the hide
                    // runs at most once.
                    if (webViewStarted.compareAndSet(false, true)) {
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                // iv is assigned on the UI thread just after this thread starts,
                                // and this runnable is queued behind that, so the check only
                                // guards the field's initial null.
                                if (iv != null) {
                                    iv.setVisibility(View.GONE);
                                    pb.setVisibility(View.VISIBLE);
                                    tv.setVisibility(View.VISIBLE);
                                }

                            }
                        });
                    }
                }
            });
            thr.start();

            iv = (ImageButton) findViewById(R.id.splash_img);
            iv.setVisibility(View.VISIBLE);

            // Always shows the first advert's image, whatever its type; the tap handler chooses
            // its own target.
            iv.setImageBitmap(adverts.get(0).getImage());
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            iv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Opens the first advert with typeId 1 and a non-null image, passing its link
                    // as the "site" extra; if none matches, the tap does nothing.
                    for (Advert adv : adverts) {
                        if (adv.getTypeId() == 1) {
                            if (adv.getImage() != null) {
                                Intent i = new Intent(mainContext,
                                        BrowserActivity.class);
                                Bundle b = new Bundle();
                                b.putString("site", adv.getLinkUrl());
                                i.putExtras(b);
                                // Set before the browser starts so that the countdown thread will
                                // not hide the advert afterwards.
                                webViewStarted.set(true);
                                System.out
                                        .println("BROWSER " + adv.getLinkUrl());
                                startActivity(i);
                                break;
                            }
                        }
                    }
                }
            });
        }
    }

}
