// Stand-in for the ad SDK's listener interface (the SDK is not served by any registry): the callbacks the app implements.
package com.google.ads;

public interface AdViewListener {
	void onStartFetchAd();

	void onFinishFetchAd();

	void onClickAd();

	void onAdFetchFailure();
}
