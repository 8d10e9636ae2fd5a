/*
 * Shows a linked web page for one tour inside a WebView, under a header with the tour name, a
 * refresh button, a busy spinner and a tablet-only header ad. create() wires the views and
 * resolves the tour from the "tourkey" extra through the application's tour info manager. It then
 * configures the WebView and loads a URL taken from saved state if present, otherwise from the
 * intent. The inner WebViewClient drives the busy indicator and keeps followed links in the same
 * WebView, and onDestroy releases the WebView.
 */
package com.dortevio.android.gcmobile;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortevio.android.gcmobile.controls.OverflowMenu;
import com.dortevio.android.gcmobile.models.TourInfoModel;
import com.dortevio.android.gcmobile.util.Logger;
import com.dortevio.android.gcmobile.util.Utilities;
import com.google.ads.DoubleClickSpec;
import com.google.ads.GoogleAdView;
import com.cydavan.DorteVio.R;

public class AirTimesActivity extends DorteVioActivity 
{
	private final static String TAG = "GC:AirTimesActivity";
	
	private TourInfoModel currentTour;	
	
	private GoogleAdView headerAd;
	
	private final String blankUrl = "about:blank";
	
	private TextView headerTourInfo;
	private ImageButton refreshButton;
	private ImageView busyIndicatorImage;
	private Animation busyAnimation;
	private View busyIndicatorContainer;
	private WebView linkWebView;
	
	@Override
	protected void create(Bundle icicle) 
	{		
		Logger.d(TAG, "Creating activity.");
		setContentView(R.layout.air_times_activity_layout);
		
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		
		//Set the back button, which finishes the activity when clicked
		View back = findViewById(R.id.headerBack);
		back.setOnClickListener(new View.OnClickListener() 
		{			
			public void onClick(View v) 
			{
				finish();
			}
		});
		
		refreshButton = (ImageButton)findViewById(R.id.btnRefresh);
		// Refresh spins the button until onPageFinished clears it, reloads the current page and
		// requests the header ad again.
		refreshButton.setOnClickListener(new View.OnClickListener() 
		{			
			public void onClick(View v) 
			{
				Logger.i(TAG, "Refresh clicked.");
				refreshButton.startAnimation(AnimationUtils.loadAnimation(AirTimesActivity.this, R.anim.spinner_rotation));
				
				linkWebView.reload();
				
				//Reload the header ad
				displayHeaderAd();
			}
		});

		//Sets the tour text
		headerTourInfo = (TextView)findViewById(R.id.scoreHeaderTitle);
		
		busyAnimation = AnimationUtils.loadAnimation(AirTimesActivity.this, R.anim.spinner_rotation);		
		busyIndicatorImage = (ImageView)findViewById(R.id.busyIndicatorImage);
		busyIndicatorContainer = findViewById(R.id.busyIndicatorContainer);
		
		linkWebView = (WebView)findViewById(R.id.linkWebView);
		
		headerAd = (GoogleAdView)findViewById(R.id.headerAdview);
		
		// If newly created then load params from intent.  Otherwise restore tournament.
		String tourKey = extras.getString("tourkey");
		// On first creation setCurrentTour sets the header text and shows the ad, since
		// currentTour is still null. On restore the tour is assigned directly, so no ad is
		// requested here.
		if(icicle == null)
		{
			// Retrieve tour info from tour info manager
			setCurrentTour(DorteVioApplication.getInstance().getTourInfoManager().getTourInfo(tourKey));	
		}
		else
		{
			// Retrieve tour info from tour info manager
			currentTour = DorteVioApplication.getInstance().getTourInfoManager().getTourInfo(tourKey);

			headerTourInfo.setText(currentTour.getName());
		}
		
		// Configure overflow menu
		View moreMenuView = findViewById(R.id.moreMenu);
		new OverflowMenu(this, moreMenuView, getSupportFragmentManager()); 
		
		linkWebView.setWebViewClient(new AirTimesWebViewClient());
		
		// Basic webview configuration
		WebSettings webSettings = linkWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(false);
		webSettings.setBuiltInZoomControls(false);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUserAgentString("Android 2.1; DorteVio App");
		
		// On press and release the WebView takes focus if it lacks it. Returning false lets the
		// WebView still handle the touch itself.
		linkWebView.setOnTouchListener(new View.OnTouchListener()
		{			
			public boolean onTouch(View v, MotionEvent event) 
			{
				switch(event.getAction())
				{
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_UP:
		
					if(!v.hasFocus())
					{
						v.requestFocus();
					}
				}
					 
				return false;
			}
		});
		
		String url = null;
		if(icicle != null)
		{
			url = icicle.getString("linkUrl");
		}
		
		// A non-empty "linkUrl" from saved state wins. A missing or empty one falls back to the
		// intent extra of the same key.
		if(Utilities.isNullOrEmptyString(url))
		{
			url = extras.getString("linkUrl");
		}
				
		Logger.d(TAG, "Loading url: ", url);
		linkWebView.loadUrl(url);
	}
	
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		
		// The WebView is destroyed here because it is owned only by this activity.
		linkWebView.destroy();
	}

	
	private void setCurrentTour(TourInfoModel tour)
	{
		// Tours are compared by reference, so passing the current tour again leaves the header
		// text and the ad untouched.
		if(currentTour != tour)
		{
			Logger.d(TAG, "Setting different tour.");
			
			currentTour = tour;
			
			refreshButton.clearAnimation();
			
			headerTourInfo.setText(currentTour.getName());
			
			displayHeaderAd();
		}	
	}
	
	private void displayHeaderAd()
	{	
		String adParams = DorteVioApplication.getInstance().getConfiguration().getAdConfig().getNewsHeaderAdTagTemplate();
		
		// The ad is shown only on tablets with a non-empty template; otherwise headerAd's
		// visibility is left as the layout set it. String.replace swaps every "{TournamentId}" in
		// the template for the tour's id, so a tour id "abc" fills each occurrence with "abc".
		if(DorteVioApplication.getInstance().isTablet() && !Utilities.isNullOrEmptyString(adParams))
		{		
			// If its not null, replace the proper values
			adParams = adParams.replace("{TournamentId}", currentTour.getId());
			
			Logger.d(TAG, "Displaying header ad with parameters: %s", adParams);
			
			// Show banner
			DoubleClickSpec spec = new DoubleClickSpec(adParams);
			spec.setCustomSize(120, 60);
			headerAd.showAds(spec);			
			headerAd.setVisibility(View.VISIBLE);
		}
	}
	
	class AirTimesWebViewClient extends WebViewClient 
	{						
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) 
        {
        	// A load of about:blank does not show the busy indicator, but any other URL does until
        	// the page finishes.
        	if(!url.equals(blankUrl))
        	{
        		busyIndicatorContainer.setVisibility(View.VISIBLE);
        		busyIndicatorImage.startAnimation(busyAnimation);
        	}
        }
        
        @Override
        public void onPageFinished(WebView view, String url) 
        {
        	// Finishing any page, blank or not, hides the indicator and also stops a refresh spin
        	// started by the refresh button.
        	busyIndicatorContainer.setVisibility(View.GONE);
    		busyIndicatorImage.clearAnimation();
    		refreshButton.clearAnimation();
        }
        
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) 
        {   
        	// Loading the URL here and returning true keeps every followed link in this WebView
        	// under this same client, so each link also drives the busy indicator.
        	linkWebView.loadUrl(url);        	
        	return true;
        }
	}
}
