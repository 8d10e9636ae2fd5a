// Stand-in for the ad SDK's ad view (an ad service is not rebuilt here): it fetches nothing and shows a plain
// "Ad" placeholder, reporting the fetch's start and finish to its listener on the main looper.
package com.google.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;

public class GoogleAdView extends TextView {

	private static final String TAG = "GoogleAdView";
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private AdViewListener listener;

	public GoogleAdView(Context context) {
		this(context, null);
	}

	public GoogleAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
		setBackgroundColor(Color.LTGRAY);
		setTextColor(Color.BLACK);
	}

	public void setAdViewListener(AdViewListener listener) {
		this.listener = listener;
	}

	/** Shows the placeholder for the ad described by the spec. */
	public void showAds(final DoubleClickSpec spec) {
		Log.d(TAG, "showAds " + spec);
		// This stub never calls onAdFetchFailure or onClickAd, whereas a real ad view reports
		// failed fetches and taps through them.
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null)
					listener.onStartFetchAd();
				setText("Ad");
				if (listener != null)
					listener.onFinishFetchAd();
			}
		});
	}
}
