/*
 * Displays, full screen in a WebView, the page whose address the caller put in the "URL" extra.
 */
package com.fenvidor.media.gifmaker.setting;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Shows the page named by the "URL" extra.
 */
public class HelpWebViewActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		setContentView(webView);
		webView.loadUrl(getIntent().getStringExtra("URL"));
	}
}
