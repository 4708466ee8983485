/*
 * Shows a message dialog with a single OK button on the activity's UI thread, so background tasks
 * can call it; a null message shows nothing.
 */
package com.dornevan.quaratix.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class AlertShower {
		
	public static void showSimpleAlert(final Activity context, final String message) {
		
		context.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if (message != null) {
					
					AlertDialog alert = new AlertDialog.Builder(context).create();
			        alert.setMessage(message);
			        // The listener has an empty body, and the dialog closes itself when the button
			        // is pressed.
			        alert.setButton("OK",new DialogInterface.OnClickListener (){
			            public void onClick(DialogInterface dialog, int which) {
			            }
			            });
			            alert.show();	
				}
			}
		});
		

	}

}
