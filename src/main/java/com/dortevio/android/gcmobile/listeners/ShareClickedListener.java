package com.dortevio.android.gcmobile.listeners;

public interface ShareClickedListener {
	/**
	 * zoom is a boxed Float, so it may be null.
	 */
	void onShareClicked(String articleUrl, Float zoom);
}
