/*
 * Loads the "site" extra from the launching intent into a web view whose client keeps every
 * followed link inside that same view.
 */
package com.dornevan.quaratix;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class BrowserCodeActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_browser_code);
		
		WebView wv = (WebView) findViewById(R.id.webView_quaratix);
	    wv.setWebViewClient(new QrWebViewClient());
	    String site = getIntent().getExtras().getString("site");
	    wv.loadUrl(site);
	    System.out.println("STARTING " + site);
		
		
		
	}
	
	 private class QrWebViewClient extends WebViewClient {
			/**
			 * Loading the link here and returning true keeps navigation in this view rather than
			 * handing it to another app.
			 */
			public boolean shouldOverrideUrlLoading(WebView wv, String url) {
			    wv.loadUrl(url);
			    return true;
			}
		}

}
