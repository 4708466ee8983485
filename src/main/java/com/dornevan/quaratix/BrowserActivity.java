/*
 * Shows the page named by the launching intent's "site" extra in a web view, and turns the back
 * key into a jump to the home screen.
 */
package com.dornevan.quaratix;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.dornevan.quaratix.activities.HomeActivity;

public class BrowserActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_browser);
		
		WebView wv = (WebView) findViewById(R.id.webView_quaratix);
        // The caller must put a "site" extra on the intent, because a missing extras bundle makes
        // getExtras() return null.
        String site = getIntent().getExtras().getString("site");
        wv.loadUrl(site);

		
	}
	
	
	  public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {     
	    	if (keyCode == KeyEvent.KEYCODE_BACK ) {
	    		// Back starts a new home activity instead of finishing this one, and returning
	    		// true consumes the key.
	    		startActivity(new Intent(BrowserActivity.this, HomeActivity.class));
	    		return true;
	    	}
	        return super.onKeyDown(keyCode, event);
	    }

	
	
}
