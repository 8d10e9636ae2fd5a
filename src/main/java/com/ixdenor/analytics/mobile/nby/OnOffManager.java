/*
 * Holds the process-wide remote on/off switch and the settings fetched with it. A status check
 * runs on its own looper thread and downloads the status through StatusFetcher; back on the main
 * thread it updates the switch and notifies the listeners queued by executeWhenEnabled. While the
 * switch is off, those listeners wait in a shared queue. A main-thread timer trims that queue
 * every minute, dropping entries older than a minute and any overflow. checkStatusIfStale starts a
 * new check once the last one is older than the status lifetime.
 */
package com.ixdenor.analytics.mobile.nby;

import android.os.Handler;
import android.os.Looper;

import java.util.Iterator;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

class OnOffManager {

	/**
	 * Iteration and draining synchronize on this queue; plain adds rely on its concurrent
	 * implementation.
	 */
	static final Queue<TimestampedListener> pendingCalls = new ConcurrentLinkedQueue();
	private static OnOffManager instance;
	Handler mainHandler;
	/**
	 * 30 minutes (1,800,000 ms) after the last check, checkStatusIfStale fetches again.
	 */
	private long statusTtl = 1800000L;
	/**
	 * One-minute wait before retrying after a failed fetch.
	 */
	long retryDelay = 60000L;
	/**
	 * Starts off and is changed by the main-thread status callback; volatile so other threads see
	 * the change.
	 */
	volatile SwitchState status = SwitchState.OFF;
	volatile boolean errorTrackingEnabled = false;
	volatile boolean debugEnabled = false;
	volatile int maxRequests = 200;
	volatile int maxBatchSize = 10;
	final AtomicBoolean flushScheduled = new AtomicBoolean(false);
	volatile long lastCheckTime = 0L;
	/**
	 * Consecutive failed fetches; reset to zero on any success.
	 */
	final AtomicInteger failureCount = new AtomicInteger(0);
	/**
	 * Set while a check is pending, so overlapping calls to performStatusCheck start only one
	 * thread.
	 */
	final AtomicBoolean checkInProgress = new AtomicBoolean(false);

	private OnOffManager() {
		try {
			this.mainHandler = new Handler(Looper.getMainLooper());
		} catch (Exception e) {
			ErrorReporter.report(e);
		}

	}

	static synchronized OnOffManager getInstance() {
		if (instance == null) {
			instance = new OnOffManager();
		}

		return instance;
	}

	void performStatusCheck(final long delayMillis) {
		if (this.checkInProgress.compareAndSet(false, true)) {
			DebugLog.log(3, "OnOff", this, "Performing status check.");
			(new Thread() {
				@Override
				public void run() {
					Looper.prepare();
					final Handler handler = new Handler();
					StatusFetcher task = new StatusFetcher(OnOffManager.this, "NBY", handler, new StatusListener() {
						@Override
						public void onStatusReceived(StatusResponse response) {
							synchronized (pendingCalls) {
								boolean isOK = ((AnalyticsConfig) MoatAnalytics.getInstance()).configEnabled;
								// A response is applied when it differs from the current state, or
								// when the state is off while the local config is enabled.
								// Example: current OFF, response OFF and config enabled give ON,
								// which drops back to OFF if the environment is unsupported, and
								// the queued listeners then get onDisabled.
								if (OnOffManager.this.status != response.getStatus()
										|| OnOffManager.this.status == SwitchState.OFF && isOK) {
									OnOffManager.this.status = response.getStatus();
									if (OnOffManager.this.status == SwitchState.OFF && isOK) {
										OnOffManager.this.status = SwitchState.ON;
									}

									if (OnOffManager.this.status == SwitchState.ON
											&& !Environment.getInstance().isSupported()) {
										OnOffManager.this.status = SwitchState.OFF;
									}

									if (OnOffManager.this.status == SwitchState.ON) {
										DebugLog.log(3, "OnOff", this, "Acme enabled - Version 2.6.6");
									}

									Iterator iterator = OnOffManager.pendingCalls.iterator();

									while (iterator.hasNext()) {
										TimestampedListener pendingCall = (TimestampedListener) iterator.next();
										if (OnOffManager.this.status == SwitchState.ON) {
											pendingCall.listener.onEnabled();
										} else {
											pendingCall.listener.onDisabled();
										}
									}
								}

								// The queue is emptied after every response, including one that
								// changed nothing, so listeners queued at that point get no
								// callback.
								while (!OnOffManager.pendingCalls.isEmpty()) {
									OnOffManager.pendingCalls.remove();
								}

							}
						}
					});
					handler.postDelayed(task, delayMillis);
					Looper.loop();
				}
			}).start();
		}
	}

	final void trimQueue() {
		synchronized (pendingCalls) {
			long now = System.currentTimeMillis();

			Iterator<TimestampedListener> iterator = pendingCalls.iterator();
			while (iterator.hasNext()) {
				// Entries at least 60 seconds old are dropped without a callback.
				if (now - iterator.next().timestamp >= 60000L) {
					iterator.remove();
				}
			}

			// With 15 or more entries left, the five oldest at the head are removed; for example,
			// 16 entries shrink to 11.
			if (pendingCalls.size() >= 15) {
				for (int i = 0; i < 5; ++i) {
					pendingCalls.remove();
				}
			}

		}
	}

	private void scheduleFlush() {
		// Only one timer runs at a time. The flag is cleared once the timer finds the queue empty,
		// so the next enqueue starts a new one.
		if (this.flushScheduled.compareAndSet(false, true)) {
			final Runnable checkForTimeouts = new Runnable() {
				@Override
				public void run() {
					try {
						if (OnOffManager.pendingCalls.size() > 0) {
							OnOffManager.this.trimQueue();
							// Re-posts itself every minute while entries remain.
							OnOffManager.this.mainHandler.postDelayed(this, 60000L);
						} else {
							OnOffManager.this.flushScheduled.compareAndSet(true, false);
							OnOffManager.this.mainHandler.removeCallbacks(this);
						}
					} catch (Exception e) {
						ErrorReporter.report(e);
					}

				}
			};
			this.mainHandler.postDelayed(checkForTimeouts, 60000L);
		}
	}

	void executeWhenEnabled(OnOffListener listener) {
		// When the switch is already on, the listener runs at once on the caller's thread;
		// otherwise it waits for the next status response.
		if (this.status == SwitchState.ON) {
			listener.onEnabled();
		} else {
			// Trimming before the add keeps the queue at 15 entries or fewer afterwards.
			this.trimQueue();
			pendingCalls.add(new TimestampedListener(this, Long.valueOf(System.currentTimeMillis()), listener));
			this.scheduleFlush();
		}

	}

	void checkStatusIfStale() {
		long now = System.currentTimeMillis();
		// lastCheckTime is also stamped after failed fetches, so this does not fire again until
		// the lifetime passes; failures rely on the retry chain instead.
		if (now - this.lastCheckTime > this.statusTtl) {
			this.performStatusCheck(0L);
		}

	}
}
