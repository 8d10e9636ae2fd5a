/*
 * Provides a load-more row whose spinner starts rotating as soon as inflation completes. Nothing
 * here stops the animation or hides the indicator.
 */
package com.dortevio.android.gcmobile.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dortevio.android.gcmobile.DorteVioApplication;
import com.cydavan.DorteVio.R;

public class LoadMoreDataArticle extends RelativeLayout{

	private Animation busyAnimation;
	private ImageView busyIndicator;
	
	public LoadMoreDataArticle(Context context) {
		super(context);
	}
	
	public LoadMoreDataArticle(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public LoadMoreDataArticle(Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		busyAnimation = AnimationUtils.loadAnimation(DorteVioApplication.getInstance(), R.anim.spinner_rotation);
		busyIndicator = (ImageView) findViewById(R.id.busyIndicatorImageArticle);
		// The animation starts in onFinishInflate because the ImageView can only be found once the
		// layout's children exist.
		busyIndicator.startAnimation(busyAnimation);
		
	}
}
