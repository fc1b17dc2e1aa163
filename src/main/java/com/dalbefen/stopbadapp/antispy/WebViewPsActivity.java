/*
 * Activity that inflates its layout and loads a fixed web page in the webview_ps WebView, with
 * page handling given to WebViewPsClient.
 */
package com.dalbefen.stopbadapp.antispy;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;

import com.stopbadapp.antispy.R;

public class WebViewPsActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_view_ps);
		WebView myWebView = (WebView) findViewById(R.id.webview_ps);
		// If the layout has no such view, the activity shows the layout without loading anything.
		if (myWebView != null) {
		    myWebView.setWebViewClient(new WebViewPsClient(this));
		    myWebView.loadUrl("https://app.adjust.com/TRACKER_TOKEN");
		}
	}

}
