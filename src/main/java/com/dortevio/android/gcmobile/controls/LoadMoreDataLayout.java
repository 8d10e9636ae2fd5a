/*
 * Provides a load-more footer whose spinner is driven by the caller. notifyBusyStarted starts the
 * rotation and shows the indicator, and notifyBusyStopped clears it and hides it. Both depend on
 * onFinishInflate having bound the fields first.
 */
package com.dortevio.android.gcmobile.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dortevio.android.gcmobile.DorteVioApplication;
import com.cydavan.DorteVio.R;

public class LoadMoreDataLayout extends FrameLayout {
	
	private Animation busyAnimation;
	private ImageView busyIndicator;
	
	public LoadMoreDataLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public LoadMoreDataLayout(Context context) {
		super(context);
	}

	@Override
	protected void onFinishInflate() {
		busyAnimation = AnimationUtils.loadAnimation(DorteVioApplication.getInstance(), R.anim.spinner_rotation);
		busyIndicator = (ImageView) findViewById(R.id.busyIndicator);
	}
	
	public void notifyBusyStarted() {
		busyIndicator.startAnimation(busyAnimation);
		busyIndicator.setVisibility(View.VISIBLE);
	}
	
	public void notifyBusyStopped() {
		busyIndicator.clearAnimation();
		// INVISIBLE rather than GONE keeps the footer's height steady between loads.
		busyIndicator.setVisibility(View.INVISIBLE);
	}

}
