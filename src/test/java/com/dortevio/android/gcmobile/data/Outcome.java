/*
 * Turns the asynchronous OperationCallback into something a test can wait on. onCompleted or
 * onError stores the outcome and sets done, and get polls done while running the main looper
 * through AppHost. waitFor is the shared loop, with a 20000 ms limit, and tests also use it on
 * plain conditions. loadConfiguration chains these steps to fetch and set the configuration as a
 * start would.
 */
package com.dortevio.android.gcmobile.data;

import com.dortevio.android.gcmobile.AppHost;
import com.dortevio.android.gcmobile.DorteVioApplication;
import com.dortevio.android.gcmobile.models.config.ConfigurationModel;
import com.dortevio.android.gcmobile.util.OperationCallback;

import java.util.function.BooleanSupplier;

/**
 * A callback that the test waits on, running the main looper meanwhile (AsyncTask results arrive there).
 */
class Outcome<T> extends OperationCallback<T> {

	/**
	 * volatile, and result or error is written before done, so once get sees done it also sees the
	 * value stored with it.
	 */
	private volatile boolean done;
	private T result;
	private Throwable error;

	@Override
	protected void onCompleted(T result) {
		this.result = result;
		done = true;
	}

	@Override
	protected void onError(Throwable t) {
		error = t;
		done = true;
	}

	/** Waits for the outcome and returns the result; an error fails the test. */
	T get() throws InterruptedException {
		waitFor(() -> done);
		// An error takes precedence over any result and is raised as an AssertionError with the
		// error as its cause.
		if (error != null)
			throw new AssertionError(error);
		return result;
	}

	/** Runs the main looper until the condition holds. */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// The limit is measured in wall-clock milliseconds, and the condition is checked before
		// the first looper run, so a condition that already holds returns at once.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			AppHost.runLooper();
		}
	}

	/** What LoadingActivity does at a start online: a new cache, then the configuration fetched and set. */
	static ConfigurationModel loadConfiguration() throws InterruptedException {
		DorteVioApplication app = DorteVioApplication.getInstance();
		OfflineCacheManager.initializeCache();
		DataClientSettings settings = new DataClientSettings();
		settings.setRetries(3);
		Outcome<ConfigurationModel> config = new Outcome<ConfigurationModel>();
		new ConfigurationDataClient().Fetch(app.getConfigPath(), settings, config);
		app.setConfiguration(config.get());
		return app.getConfiguration();
	}
}
