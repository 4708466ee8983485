/*
 * Schedules UIHelper.killApp(true) to run five seconds after closeApp is called, posting the
 * delayed call from the activity's UI thread.
 */
package com.dornevan.quaratix.utils;

import android.app.Activity;
import android.os.Handler;

public class ErrorHandler {

    /**
     * Kills the app five seconds after being called
     */
	@SuppressWarnings("deprecation")
	public static void closeApp(final Activity activity, final String string) {
		
		activity.runOnUiThread(new Runnable(){		
            public void run() {
                try{
                    // The Handler is created inside runOnUiThread so it binds to the main looper;
                    // creating it on a worker thread that has no looper would throw.
                    Handler handler = new Handler();
                       handler.postDelayed(new Runnable() {
                           public void run() {
                                UIHelper.killApp(true);
                            }
                      }, 5000); 

                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        });
                
    }
}
