/*
 * Shows a web page in a WebView inside a layout found by resource name, hides the progress bar
 * once a page finishes, and swaps in an error layout when loading fails. getResourcePrefix and
 * getUrl are protected hooks that choose the resources and the address. Back and close() both
 * return to Inbox and finish this screen.
 */
package com.melrerel.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.melrerel.MelrerelManager;
import com.melrerel.utils.Utils;

@SuppressLint("SetJavaScriptEnabled")
public class MoreApps extends Activity {

	WebView webView;
	ProgressBar progressBar;
	RelativeLayout errorMessage;
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		LayoutInflater mInflater = getLayoutInflater();
		// Names are built from the prefix, for example "moreapps_layout" and "moreapps_webview",
		// so a subclass that overrides getResourcePrefix uses its own set of views.
		RelativeLayout moreAppsLayout = (RelativeLayout) mInflater.inflate(
				MelrerelManager.getResourceId(getResourcePrefix() + "_layout").intValue(), null);

		webView = (WebView) moreAppsLayout.findViewById(MelrerelManager
				.getResourceId(getResourcePrefix() + "_webview"));
		progressBar = (ProgressBar) moreAppsLayout
				.findViewById(MelrerelManager.getResourceId(
				getResourcePrefix() + "_progress_bar"));
		errorMessage = (RelativeLayout) moreAppsLayout
				.findViewById(MelrerelManager.getResourceId(
				getResourcePrefix() + "_error_message"));

		if (webView != null) {
			WebSettings webSettings = webView.getSettings();
			webSettings.setJavaScriptEnabled(true);
			webView.loadUrl(getUrl());
			
			// disable caching
			webView.getSettings().setAppCacheEnabled(false);
			
			setContentView(moreAppsLayout);

			webView.setWebViewClient(new WebViewClient() {
				// Links load in the same WebView instead of an outside browser.
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					view.loadUrl(url);
					return false;
				}

				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					if (progressBar != null) {
						progressBar.setVisibility(View.GONE);
					}
				}

				// Any load failure hides the WebView and shows the error layout.
				public void onReceivedError(WebView view, int errorCode,
						String description, String failingUrl) {
					Utils.Debug("MoreApps error, error code:" + errorCode);
					super.onReceivedError(view, errorCode, description,
							failingUrl);

					showErrorMessage();
				}

			});

		}
	}

	/**
	 * Prefix of the names of this screen's layout and views.
	 */
	protected String getResourcePrefix() {
		return "moreapps";
	}

	protected String getUrl() {
		// The address is the more-apps base URL followed directly by the app id, with no separator
		// added.
		return MelrerelManager.getMoreAppsUrl() + MelrerelManager.getAppId();
	}

	private void showErrorMessage() {

		progressBar.setVisibility(View.GONE);
		webView.setVisibility(View.GONE);
		errorMessage.setVisibility(View.VISIBLE);
		
	}

	@Override
	public void onBackPressed() {
		close(null);
	}
	
	/**
	 * CLEAR_TOP reuses an Inbox already in the task and removes the activities above it; this
	 * screen then finishes.
	 */
	public void close(View v) {
		Intent backIntent = new Intent(this, Inbox.class);
		backIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(backIntent);
		finish();
	}

}
