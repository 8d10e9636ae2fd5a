/*
 * Performs one status download for OnOffManager on the check thread and copies the received
 * settings onto it. It then hands the response to the listener on the main thread and ends the
 * check thread's looper. Failed downloads schedule another check, up to ten failures in a row.
 */
package com.ixdenor.analytics.mobile.nby;

import android.os.Handler;
import android.os.Looper;

import com.ixdenor.analytics.mobile.nby.base.result.Result;

class StatusFetcher implements Runnable {
	final OnOffManager owner;
	final StatusListener listener;
	private final String url;
	private final Handler handler;

	StatusFetcher(OnOffManager owner, String partnerCode, Handler handler, StatusListener listener) {
		this.owner = owner;
		this.listener = listener;
		this.handler = handler;
		this.url = "https://z.status.example/" + partnerCode + "/android/" + "604a83b" + "/status.json";
	}

	private void fetchStatus() {
		String rawJson = this.requestStatusJson();
		final StatusResponse response = new StatusResponse(rawJson);
		// Settings are written here on the check thread, before the switch itself is updated on
		// the main thread.
		this.owner.errorTrackingEnabled = response.isErrorTrackingEnabled();
		this.owner.debugEnabled = response.isDebugEnabled();
		this.owner.maxRequests = response.getMaxRequests();
		this.owner.maxBatchSize = response.getMaxBatchSize();
		Handler mainHandler = new Handler(Looper.getMainLooper());
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				try {
					StatusFetcher.this.listener.onStatusReceived(response);
				} catch (Exception e) {
					ErrorReporter.report(e);
				}

			}
		});
		this.owner.lastCheckTime = System.currentTimeMillis();
		// Cleared before any retry; otherwise performStatusCheck would see a check in progress and
		// do nothing.
		this.owner.checkInProgress.compareAndSet(true, false);
		if (rawJson == null) {
			int failures = this.owner.failureCount.incrementAndGet();
			// Retries follow failures 1 through 9; the tenth consecutive failure ends the chain
			// until another check is started.
			if (failures < 10) {
				this.owner.performStatusCheck(this.owner.retryDelay);
			}
		} else {
			this.owner.failureCount.set(0);
		}

	}

	private String requestStatusJson() {
		String requestUrl = this.url + "?ts=" + System.currentTimeMillis() + "&v=" + "2.6.6";
		Result<String> result = HttpClient.fetch(requestUrl);

		try {
			// Any failure of the request or its result becomes null, which the caller treats as a
			// failed fetch.
			return result.get();
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	public void run() {
		try {
			this.fetchStatus();
		} catch (Exception e) {
			ErrorReporter.report(e);
		}

		// Quitting the looper ends Looper.loop, so the thread started by performStatusCheck
		// finishes.
		this.handler.removeCallbacks(this);
		Looper looper = Looper.myLooper();
		if (looper != null) {
			looper.quit();
		}

	}
}
