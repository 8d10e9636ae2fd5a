/*
 * Builds the app's top bar: NEWS and SCORES navigation buttons, a refresh button, an overflow
 * menu, and on tablets a header ad. The current tab is kept in selectedItem, and every change goes
 * through setSelectedItem, which updates the buttons' selected states and then calls the navigate
 * listener. The tab is saved to the instance bundle and restored in onCreateView through that same
 * path. The ad callbacks set adLoadFailed, and onFinishFetchAd reads it to decide whether to
 * reveal the ad view.
 */
package com.dortevio.android.gcmobile.controls;

import android.content.res.Resources;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.dortevio.android.gcmobile.DorteVioApplication;
import com.dortevio.android.gcmobile.util.Logger;
import com.dortevio.android.gcmobile.util.NetworkMonitor;
import com.dortevio.android.gcmobile.util.Utilities;
import com.google.ads.AdViewListener;
import com.google.ads.DoubleClickSpec;
import com.google.ads.GoogleAdView;
import com.cydavan.DorteVio.R;

public class HeaderFragment extends Fragment implements View.OnClickListener, AdViewListener {

	private static final String TAG = "GC:HeaderFragment";

	private static final String NAV_ITEM_ICICLE_KEY = "HeaderFragment:CurrentNavItem";
	private ImageButton menuButton;
	private GoogleAdView headerAd;
	/**
	 * Cleared when a fetch starts and set on failure, so it only describes the most recent fetch.
	 */
	private boolean adLoadFailed;
	
	public enum NavItem {
		NEWS,
		SCORES
	}
	
	public interface OnNavigateListener {
		public void onNavigate(NavItem navItem);
	}
	
	public interface OnRefreshListener {
		public void onRefresh();
	}

	private View scoresButton;
	private View newsButton;
	private NavItem selectedItem = NavItem.NEWS;
	private OnNavigateListener onNavigateListener;
	private ImageButton refreshButton;
	
	private OnRefreshListener onRefreshListener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle icicle) {
		View v = inflater.inflate(R.layout.header_layout, container, false);
		
		final Resources res = getResources();
		
		ShapeDrawable.ShaderFactory newsSelectedShader = new ShapeDrawable.ShaderFactory() {

			@Override
			public Shader resize(int width, int height) {
				// This builds a horizontal gradient across the button's full width. The start
				// colour blends into the mid colour over the first 8%, stays mid until 92%, then
				// blends to the end colour. On a 200 px button that is 0–16 px, 16–184 px and
				// 184–200 px.
				return new LinearGradient(0, 0, width, 0, 
						new int[] { res.getColor(R.color.nav_button_background_start), res.getColor(R.color.nav_button_background_mid), res.getColor(R.color.nav_button_background_mid), res.getColor(R.color.nav_button_background_end)},
						new float[] { 0, 0.08f, 0.92f, 1 },
						Shader.TileMode.REPEAT);
			} 
			
		};
		
		final StateListDrawable newsBackground = new StateListDrawable();
		final PaintDrawable newsPaint = new PaintDrawable();
		newsPaint.setShape(new RectShape());
		newsPaint.setShaderFactory(newsSelectedShader);
		// The selected state draws the gradient. Any unselected state is transparent, so only the
		// chosen tab is highlighted.
		newsBackground.addState(new int[] { android.R.attr.state_selected}, newsPaint);
		newsBackground.addState(new int[] { -android.R.attr.state_selected }, new ColorDrawable(res.getColor(android.R.color.transparent)));
		
		ShapeDrawable.ShaderFactory scoresSelectedShader = new ShapeDrawable.ShaderFactory() {

			@Override
			public Shader resize(int width, int height) {
				return new LinearGradient(0, 0, width, 0, 
						new int[] { res.getColor(R.color.nav_button_background_start), res.getColor(R.color.nav_button_background_mid), res.getColor(R.color.nav_button_background_mid), res.getColor(R.color.nav_button_background_end)},
						new float[] { 0, 0.08f, 0.92f, 1 },
						Shader.TileMode.REPEAT);
			} 
			
		};
		
		// Each button gets its own shader and StateListDrawable, so each one's selected state is
		// drawn from its own drawable.
		final StateListDrawable scoresBackground = new StateListDrawable();
		final PaintDrawable scoresPaint = new PaintDrawable();
		scoresPaint.setShape(new RectShape());
		scoresPaint.setShaderFactory(scoresSelectedShader);
		scoresBackground.addState(new int[] { android.R.attr.state_selected}, scoresPaint);
		scoresBackground.addState(new int[] { -android.R.attr.state_selected }, new ColorDrawable(res.getColor(android.R.color.transparent)));
		
		scoresButton = v.findViewById(R.id.scoresButton);
		newsButton = v.findViewById(R.id.newsButton);
		menuButton = (ImageButton)v.findViewById(R.id.moreMenu);
		// This matches the default selectedItem of NEWS, so the highlight is right before any
		// saved state is restored.
		newsButton.setSelected(true);

		scoresButton.setOnClickListener(this);
		// The tag stores the NavItem on the view, and onClick maps a tapped view back to its tab
		// through it.
		scoresButton.setTag(NavItem.SCORES);
		scoresButton.setBackgroundDrawable(scoresBackground);

		newsButton.setOnClickListener(this);
		newsButton.setTag(NavItem.NEWS);
		newsButton.setBackgroundDrawable(newsBackground);

		refreshButton = (ImageButton) v.findViewById(R.id.btnRefresh);

		headerAd = (GoogleAdView) v.findViewById(R.id.headerAdview);
		displayAd();
		
		refreshButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				if (NetworkMonitor.isNetworkAvailable()) {
					if (onRefreshListener != null)
						onRefreshListener.onRefresh();
				}
				else {
					// getActivity is only non-null while the fragment is attached, so the offline
					// notice is skipped when it is not.
					if (isAdded()) {
						Utilities.notifyUser(HeaderFragment.this.getActivity(),
							R.string.running_offline, R.string.offline_try_later);
					}
				}
			}
		});

		if (icicle != null) {
			// Restoring through setSelectedItem reapplies the button highlights and also calls the
			// navigate listener, as a user tap would.
			setSelectedItem((NavItem) icicle.getSerializable(NAV_ITEM_ICICLE_KEY));
		}
		
		return v;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The menu is built here because it needs the activity as its context. Its constructor
		// hooks itself to menuButton's click, so no reference is kept.
		new OverflowMenu(getActivity(), menuButton, getFragmentManager());
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable(NAV_ITEM_ICICLE_KEY, getSelectedItem());
	}
	
	@Override
	public void onClick(View v) {
		NavItem item = (NavItem)v.getTag();
		setSelectedItem(item);
	}

	public void onFinishFetchAd() {
		if (!adLoadFailed) {
			// The ad view is revealed only if no failure was reported since the last fetch
			// started.
			headerAd.setVisibility(View.VISIBLE);
		}
	}
	
	public void onStartFetchAd() {
		adLoadFailed = false;
	}
	
	public void onClickAd() {
		//do nothing
	}

	public void onAdFetchFailure() {
		adLoadFailed = true;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The ad's WebView is looked up and destroyed explicitly to release it along with the
		// fragment.
		WebView wv = Utilities.findAdWebView(headerAd);
    		if (wv != null) {
    			wv.destroy();
		}
	}
	
	/**
	 * Selects the menu item specified.
	 * @param selectedItem
	 */
	public void setSelectedItem(NavItem selectedItem) {
		this.selectedItem = selectedItem;
		// Both buttons are set every time, so exactly one appears selected whichever tab was
		// previously active.
		switch(selectedItem) {
		case NEWS:
			newsButton.setSelected(true);
			scoresButton.setSelected(false);
			break;
		case SCORES:
			scoresButton.setSelected(true);
			newsButton.setSelected(false);
			break;
		}
		
		// allow the listener in the hosting activity to actually change the fragment
		navigate(selectedItem);
	}

	public NavItem getSelectedItem() {
		return selectedItem;
	}
	
	public void setButtonVisibility(int visibility) {
		this.refreshButton.setVisibility(visibility);
	}

	public void setRefreshButtonVisibility(int visibility) {
		this.refreshButton.setVisibility(visibility);
	}

	/**
	 * Sets callback that will be invoked when the user taps the refresh button.
	 * @param refreshListener
	 */
	public void setOnRefreshListener(OnRefreshListener refreshListener) {
		this.onRefreshListener = refreshListener;
	}

	/**
	 * Sets callback that will be invoked when the user selects a menu item, changing which fragment is currently being shown
	 * @param navigateListener
	 */
	public void setOnNavigateListener(OnNavigateListener navigateListener) {
		this.onNavigateListener = navigateListener;
	}
	
	private void displayAd() {
		if(isAdded()) {
			String adParams = DorteVioApplication.getInstance().getConfiguration().getAdConfig().getNewsHeaderAdTagTemplate();
			// Ads run only on tablets, and only when the configured header ad template is
			// non-empty.
			if(DorteVioApplication.getInstance().isTablet() && !Utilities.isNullOrEmptyString(adParams)) {
				Logger.d(TAG, "Displaying ad with parameters: %s", adParams);
				DoubleClickSpec spec = new DoubleClickSpec(adParams);
				// The ad is requested at 120 by 60.
				spec.setCustomSize(120, 60);
				headerAd.setAdViewListener(this);
				headerAd.showAds(spec);
			}
		}
	}

	private void navigate(NavItem selectedItem) {
		if (onNavigateListener != null)
			onNavigateListener.onNavigate(selectedItem);
	}
}
