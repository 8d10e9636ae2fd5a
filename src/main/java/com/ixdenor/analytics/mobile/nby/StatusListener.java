/*
 * Called on the main thread by StatusFetcher with each parsed response.
 */
package com.ixdenor.analytics.mobile.nby;

interface StatusListener {
	void onStatusReceived(StatusResponse response);
}
