package com.dortevio.android.gcmobile;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.dortevio.android.gcmobile.models.config.ConfigurationModel;
import com.dortevio.android.gcmobile.models.config.StartupAdConfig;
import com.dortevio.android.gcmobile.util.Logger;

/**
 * Base activity that defers setup until configuration exists. onCreate and onResume are final, so
 * subclasses use create and onResumeComplete.
 */
public abstract class DorteVioActivity extends FragmentActivity {
	private static final String TAG = "GC:DorteVioActivity";
	private ConfigurationModel config;

	@Override
	protected final void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		// Without configuration create is never called, and the activity is already finishing.
		if(ensureConfig()) {
			Logger.d(TAG, "Config found creating activity.");
			FragmentManager.enableDebugLogging(false);
			create(icicle);
		}
	}

	/**
	 * Called when the activity is ready to be created.
	 *
	 * @param icicle the saved instance state.
	 */
	protected abstract void create(Bundle icicle);

	/**
	 * Retrieves the configuration model.
	 *
	 * @return the configuration model.
	 */
	protected final ConfigurationModel getConfig() {
		return this.config;
	}

	@Override
	protected void onPause() {
		super.onPause();
		DorteVioApplication application = DorteVioApplication.getInstance();
		application.pauseApplication();
	}

	@Override
	protected final void onResume() {
		super.onResume();
		DorteVioApplication application = DorteVioApplication.getInstance();
		application.resumeApplication();

		// check to see if we should display the loading screen if the user
		// has been in the background for long enough.  If they have, we'll
		// muck around with the intent so that after it's finished it'll return
		// to this activity.
		StartupAdConfig ad = this.config.getAdConfig().getStartUpAd();
		// An activation count of 0 disables the return to the loading screen. With a count of 3,
		// it triggers once the background count reaches 3.
		if(ad.isEnabled()
			&& ad.getActivationCount() > 0
			&& application.getBackgroundCount() >= ad.getActivationCount()) {
			Logger.i(TAG, "Background return to loading screen.");
			launchLoadingActivity();
		}
		else {
			// onResumeComplete is skipped whenever the loading screen is launched instead.
			this.onResumeComplete();
		}
	}

	/**
	 * Called when the activity has been resumed (no loading screen would be shown).
	 */
	protected void onResumeComplete() {}

	/*
	 * Makes sure the configuration model has been retrieved, if it has not,
	 * the loading activity is launched and this activity is finished.
	 */
	private boolean ensureConfig() {
		this.config = DorteVioApplication.getInstance().getConfiguration();
		if(this.config == null) {
			Logger.w(TAG, "Config is null.");
			startActivity(new Intent(this, LoadingActivity.class));
			finish();
			return false;
		}
		else {
			return true;
		}
	}

	/*
	 * Displays the loading activity and sets it up so that when the loading
	 * activity is complete, this activity will be displayed again.
	 */
	private void launchLoadingActivity() {
		Intent loader = new Intent(this, LoadingActivity.class);
		DorteVioApplication application = DorteVioApplication.getInstance();
		// The return intent recreates this same activity class with a copy of its original extras.
		Intent returnIntent = new Intent(application, this.getClass());
		returnIntent.putExtras(getIntent());
		loader.putExtra("returnIntent", returnIntent);
		loader.putExtra("reloadConfig", false);
		startActivity(loader);
		// This instance is finished, so only the return intent brings the screen back.
		finish();
	}
}
