package com.dortevio.android.gcmobile.listeners;

public interface ShareClickedListener {
	/**
	 * position is a boxed Float, so it may be null.
	 */
	void onShareClicked(String articleUrl, Float position);
}
