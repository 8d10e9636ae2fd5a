/*
 * Shows a web page given by URL inside a WebView, with a spinning busy indicator while pages load
 * and an optional page zoom applied by script after each load. The URL and zoom come from the
 * saved instance state when the activity is recreated, otherwise from the launching intent's
 * linkUrl and linkZoom extras, and are saved again in onSaveInstanceState. The nested client keeps
 * every followed link inside the same WebView.
 */
package com.dortevio.android.gcmobile;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.dortevio.android.gcmobile.util.Utilities;
import com.cydavan.DorteVio.R;

public class LinkViewActivity extends DorteVioActivity {

	private ImageView busyIndicatorImage;
	private View busyIndicatorContainer;
	private WebView linkWebView;
	private Animation busyAnimation;
	/**
	 * Zero means no zoom is applied; both sources default to 0f when the key is absent.
	 */
	private Float zoom;
	
	private final String blankUrl = "about:blank";
	/**
	 * The {0} placeholder is replaced with the zoom value, so 1.5 gives
	 * javascript:document.body.style.zoom=1.5;.
	 */
	private final String zoomJavaScriptTemplate = "javascript:document.body.style.zoom={0};";
	
	@Override
	protected void create(Bundle savedInstanceState) {
		setContentView(R.layout.linkview_activity);

		busyAnimation = AnimationUtils.loadAnimation(this, R.anim.spinner_rotation);

		// Locate elements
		busyIndicatorImage = (ImageView) findViewById(R.id.busyIndicatorImage);
		busyIndicatorContainer = findViewById(R.id.busyIndicatorContainer);
		linkWebView = (WebView) findViewById(R.id.linkWebView);

		linkWebView.setWebViewClient(new LinkWebViewClient());
		WebSettings webSettings = linkWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true);

		webSettings.setUserAgentString("Android 2.1; Example App");

		// Requesting focus on touch down and up lets the web view take focus when tapped;
		// returning false leaves the touch to the WebView's own handling.
		linkWebView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_UP:
					if (!v.hasFocus()) {
						v.requestFocus();
					}
					break;
				}
				return false;
			}
		});
		
		String url = null;
		if (savedInstanceState != null) {
			url = savedInstanceState.getString("linkUrl");
			zoom = savedInstanceState.getFloat("linkZoom", 0f);
		}
		
		// Falls back to the intent when there is no saved state or the saved URL was null or
		// empty, and then the intent's zoom replaces any saved one.
		if (Utilities.isNullOrEmptyString(url)) {
			// Get data from intent
			Bundle extras = getIntent().getExtras();
			url = extras.getString("linkUrl");
			zoom = extras.getFloat("linkZoom", 0f);
		}
		
		linkWebView.loadUrl(url);
	}
	
	@Override
    protected void onDestroy() {
		super.onDestroy();
		
		// Clean up web view
		linkWebView.destroy();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		// Stores the URL currently shown, which can differ from the launched one after links were
		// followed.
		outState.putString("linkUrl", linkWebView.getUrl());
		outState.putFloat("linkZoom", zoom);
	}
	
	/**
	 * Class used to intercept and manage loading of new links in web view.
	 */
	class LinkWebViewClient extends WebViewClient {
		@Override
		public void onPageStarted(WebView webView, String url, Bitmap favicon) {
			// Skip blank url
			if (!url.equals(blankUrl)) {
				busyIndicatorContainer.setVisibility(View.VISIBLE);
				busyIndicatorImage.startAnimation(busyAnimation);
			}
		}

		@Override
		public void onPageFinished(WebView webView, String url) {
			// Hide busy indicator.
			busyIndicatorContainer.setVisibility(View.GONE);
			busyIndicatorImage.clearAnimation();

			// Apply zoom if needed.
			if (zoom != 0) {
				// Runs after every finished page, including pages reached by following links, so
				// the same zoom applies to all of them.
				String javascript = zoomJavaScriptTemplate.replace("{0}", zoom.toString());
				webView.loadUrl(javascript);
			}
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Force links to open in our webview.
			linkWebView.loadUrl(url);
			// Returning true after loading the URL here stops the system from handing the link to
			// another app.
			return true;
		}
	}
}
