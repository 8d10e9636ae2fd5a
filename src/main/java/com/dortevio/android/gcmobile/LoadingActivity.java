/*
 * Runs the startup screen: it shows the version name, shows a splash ad from the offline cache if
 * one exists, downloads or reuses the configuration, then loads the ad, logs in and fetches tour
 * information before moving on. Two flags gate the exit: isAdFinished is set when the ad timer
 * runs out, or the ad fails, is disabled or the device is offline, and isLoadToursFinished is set
 * when tour loading ends either way. Every path calls loadMainActivity, which proceeds only once
 * both are set, then starts the return intent or the main activity and finishes this one.
 */
package com.dortevio.android.gcmobile;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortevio.android.gcmobile.data.ConfigurationDataClient;
import com.dortevio.android.gcmobile.data.DataClientSettings;
import com.dortevio.android.gcmobile.data.OfflineCacheManager;
import com.dortevio.android.gcmobile.data.OfflineImageManager;
import com.dortevio.android.gcmobile.data.OfflineTextManager;
import com.dortevio.android.gcmobile.models.TourInfoModel;
import com.dortevio.android.gcmobile.models.config.ConfigurationModel;
import com.dortevio.android.gcmobile.util.Logger;
import com.dortevio.android.gcmobile.util.NetworkMonitor;
import com.dortevio.android.gcmobile.util.OperationCallback;
import com.dortevio.android.gcmobile.util.OperationCallbackBase;
import com.dortevio.android.gcmobile.util.Utilities;
import com.cydavan.DorteVio.R;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class LoadingActivity extends Activity {

	private static final String TAG = "GC:LoadingActivity";
	
	/**
	 * Dialog id for the config failure alert built in onCreateDialog.
	 */
	private static final int UNABLE_TO_LOAD_CONFIG = 1;

	private DorteVioApplication application;
	
	private boolean isAdLoaded;
	private boolean isAdFinished;
	private boolean isLoadToursFinished;

	/**
	 * Keeps the ad display time between launches under the key splashad_prop, written by
	 * loadStartupAd and read in onCreate.
	 */
	private final OfflineTextManager textCache = new OfflineTextManager();

	private Intent returnIntent;
	
	private final Handler adTimer = new Handler();
	/**
	 * Ends the ad display; if tours are still loading, loadMainActivity does nothing and the later
	 * finishLoadTours call proceeds.
	 */
	private final Runnable adTimerTask = new Runnable() {
		@Override
		public void run() {
			Logger.i(TAG, "adTimerTask complete.");
			isAdFinished = true;
			loadMainActivity();
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.loadingactivitylayout);

		// Get version
		try {
			PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			String version = packageInfo.versionName;

			// Set version
			TextView tv = (TextView)findViewById(R.id.versionName);
			tv.setText(version);
			
		} catch (PackageManager.NameNotFoundException e) {
			Logger.e(TAG, "Unable to get versionName.", e);
		}
		
		NetworkMonitor.startMonitoringConnectivityChanges();
		
		OfflineCacheManager.initializeCache();
				
		// Try to load cached ad and start ad timer
		try {
			OfflineImageManager imageCache = new OfflineImageManager();
			// Reads the image under the same splashad cache key that loadStartupAd downloads with,
			// so an ad fetched on one launch can be shown at once on the next.
			Bitmap bitmap = imageCache.retrieve("splashad", false);
			if (bitmap != null) {
				Logger.i(TAG, "Cached startup ad found.");
				ImageView splashAdImage = (ImageView) findViewById(R.id.splashAd);
				splashAdImage.setImageBitmap(bitmap);
				isAdLoaded = true;
				
				// Three seconds unless the cached properties hold a readable adDisplayTime, e.g.
				// {"adDisplayTime":5} gives five seconds.
				int adDisplayTime = 3;
				String adProps = textCache.retrieve("splashad_prop", false);
				if (!Utilities.isNullOrEmptyString(adProps)) {
					try {
						JSONObject jo = new JSONObject(adProps);
						adDisplayTime = jo.getInt("adDisplayTime");
					} catch (JSONException e) {
						Logger.e(TAG, "Unable to load cached adDisplayTime", e);
					}
				}
				
				startAdTimer(adDisplayTime);
			}
		} catch (IOException e) {
			// Continue without a cached ad.
		}
		
		application = DorteVioApplication.getInstance();
		// Reset at startup, so counting of later returns from the background starts over.
		application.resetBackgroundCount();
		
		boolean reloadConfig = true;
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// Get return intent
			returnIntent = extras.getParcelable("returnIntent");
			
			// The config is reused only when one is already loaded and the caller passed
			// reloadConfig as false; a missing extra defaults to reloading.
			if (application.getConfiguration() != null && !extras.getBoolean("reloadConfig", true))
				reloadConfig = false;
		}

		if (reloadConfig) {
			DataClientSettings dcs = new DataClientSettings();
			// Asks the config client for three retries before onError shows the failure dialog.
			dcs.setRetries(3);
	
			ConfigurationDataClient dataClient = new ConfigurationDataClient();
			dataClient.Fetch(application.getConfigPath(), dcs, new OperationCallback<ConfigurationModel>(OperationCallbackBase.DispatchType.MainThread) {
				@Override
				protected void onCompleted(ConfigurationModel result) {
					Logger.i(TAG, "Config loaded.");
	
					application.setConfiguration(result);
	
					// Offline, the ad is treated as finished so startup proceeds at once, and
					// finishLoadTours is called without loading tours; any cached ad timer is then
					// cancelled in loadMainActivity.
					if (NetworkMonitor.isNetworkAvailable()) {
						loadStartupAd(result);
						
						// Try to login to auth system
						DorteVioApplication.getInstance().getAuthManager().login();

						loadTours();
					} else {
						Logger.i(TAG, "Running offline.");

						// Flag loading as finished
						isAdFinished = true;

						finishLoadTours();
					}
				}
	
				@Override
				protected void onError(Throwable error) {
					Logger.e(TAG, "Unable to load config", error);
					// The dialog cannot be cancelled and its OK button finishes this activity, so
					// a failed config load ends startup.
					showDialog(UNABLE_TO_LOAD_CONFIG);
				}
			});
		} else {
			// If a cached ad is already showing, its timer is running and is left to set
			// isAdFinished.
			if (!isAdLoaded) {
				if (NetworkMonitor.isNetworkAvailable())
					loadStartupAd(application.getConfiguration());
				else {
					Logger.i(TAG, "Running offline.");
					isAdFinished = true;
				}
			}

			finishLoadTours();
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		if (id == UNABLE_TO_LOAD_CONFIG)
			return new AlertDialog.Builder(this).setMessage(R.string.unable_to_download_configuration).setCancelable(false).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			}).create();

		return super.onCreateDialog(id);
	}

	private void loadStartupAd(ConfigurationModel result) {
		// Load start up ad
		if (result.getAdConfig().getStartUpAd().isEnabled()) {
			// Final so the image callback can pass it to startAdTimer.
			final int adDisplayTime = 
					result.getAdConfig().getStartUpAd().getDisplayTime();

			// Cache ad timer for quick load if cached.
			JSONStringer js = new JSONStringer(); 
			try {
				js.object();
				js.key("adDisplayTime").value(adDisplayTime);
				js.endObject();
				
				// Stored before the image download so the next launch's cached ad uses this
				// display time even if the download fails.
				textCache.store("splashad_prop", false, js.toString());
			} catch (Exception e) {
				Logger.e(TAG, "Unable to cache adDisplayTime", e);
			}
			
			DataClientSettings imageSettings = new DataClientSettings();
			imageSettings.setCacheKey("splashad");
			// No retries means a single failed attempt goes straight to onError instead of holding
			// up startup.
			imageSettings.setRetries(0);
			imageSettings.setBustCache(true);
			imageSettings.setShortCache(false); // Cache ad for normal time
			imageSettings.setConnectionTimeout(
					result.getAdConfig().getStartUpAd().getConnectionTimeout());
			imageSettings.setSocketTimeout(
					result.getAdConfig().getStartUpAd().getSocketTimeout());

			application.getImageDataManager().loadImage(result.getAdConfig().getStartUpAd().getSource(), imageSettings, new OperationCallback<Bitmap>(OperationCallbackBase.DispatchType.MainThread) {
				@Override
				protected void onError(Throwable error) {
					// On failure the ad counts as finished so startup does not wait for it.
					isAdFinished = true;
					Logger.e(TAG, "Unable to load start up ad", error);
					loadMainActivity();
				}

				@Override
				protected void onCompleted(Bitmap result) {
					// Populate image view only if not already loaded from cache.
					if (!isAdLoaded) {
						// When the cached ad is already on screen, the downloaded image is not
						// displayed and the running timer is kept.
						ImageView splashAdImage = (ImageView) findViewById(R.id.splashAd);
						splashAdImage.setImageBitmap(result);
						isAdLoaded = true;
						startAdTimer(adDisplayTime);
					}
				}
			});

		} else
			isAdFinished = true;
	}

	/**
	 * Sets up a runnable that will handle loading the next screen after the
	 * splash screen ad is done.
	 * 
	 * @param seconds
	 *            The amount of time to wait before dismissing.
	 */
	private void startAdTimer(int seconds) {
		// Example: 3 seconds becomes 3000 ms.
		int milliseconds = seconds * 1000;
		Logger.d(TAG, "Start ad timer for %s millis.", milliseconds);
		adTimer.postDelayed(adTimerTask, milliseconds);
	}

	private void loadTours() {
		// Start loading tours
		Logger.i(TAG, "Loading tours.");
		// The callback is set before loadTours starts; success and failure both end the tour step
		// through finishLoadTours.
		application.getTourInfoManager().setCallback(new OperationCallback<List<TourInfoModel>>(OperationCallbackBase.DispatchType.MainThread) {
			@Override
			protected void onCompleted(List<TourInfoModel> result) {
				Logger.i(TAG, "Tours loaded.");
				finishLoadTours();
			}
			
			@Override
			protected void onError(Throwable error) {
				Logger.e(TAG, "Unable to load tours", error);
				finishLoadTours();
			}
		});
		application.getTourInfoManager().loadTours();
	}
	
	private void finishLoadTours() {
		Logger.v(TAG, "finishLoadTours()");
		
		isLoadToursFinished = true;
		loadMainActivity();
	}
	
	private void loadMainActivity() {
		Logger.v(TAG, "loadMainActivity()");
		
		// Both flags must be set; whichever of the two events comes first only records its flag.
		if (isAdFinished && isLoadToursFinished) {
			Intent intent;			
			if (returnIntent != null && isOwnActivity(returnIntent)) {
				// Launch return intent.
				Logger.i(TAG, "Returning to previous activity.");
				intent = returnIntent;
				// Clears the URI read and write grant flags so the forwarded intent does not pass
				// on URI permissions.
				intent.setFlags(intent.getFlags()
						& ~(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
			} else {
				// Load main activity.
				Logger.i(TAG, "Loading main activity.");
				intent = new Intent(this, MainActivity.class);
			}
			
			// Cancels any pending ad timer so it cannot run loadMainActivity again after this
			// activity finishes.
			adTimer.removeCallbacks(adTimerTask);
			startActivity(intent);
			// Finishing removes the loading screen so Back does not return to it.
			finish();
		}
	}

	private boolean isOwnActivity(Intent intent) {
		ComponentName component = intent.resolveActivity(getPackageManager());
		// A null component means no activity resolves the intent, which counts as not one of this
		// app's own.
		return component != null && getPackageName().equals(component.getPackageName());
	}
}
