/*
 * Keeps one manager per tour id in a static table. Each owns a TourDataClient for that tour's type
 * and holds the last loaded TourModel. The manager is itself the fetch callback. LoadTour starts a
 * fetch unless one is already running; onCompleted or onError clears the loading flag, keeps the
 * result and forwards it to whichever listener is set at that moment. Listeners can be swapped or
 * cleared between the start and the end of a load.
 */
package com.dortevio.android.gcmobile.data;

import com.dortevio.android.gcmobile.models.TourInfoModel;
import com.dortevio.android.gcmobile.models.TourModel;
import com.dortevio.android.gcmobile.util.Logger;
import com.dortevio.android.gcmobile.util.OperationCallback;

import java.util.Hashtable;

public class TourDataManager extends OperationCallback<TourModel> {
	private static final String TAG = "GC:TourDataManager";
	/**
	 * Keyed by tour id; entries live until clearInstanceCache empties the table.
	 */
	private static final Hashtable<String, TourDataManager> managerCache = new Hashtable<String, TourDataManager>();
	
	private final TourDataClient dataClient;
	private final TourInfoModel tourInfo;
	
	private TourModel tour;

	private boolean isLoading = false;

	private OperationCallback<TourModel> callback;
	
	private TourDataManager(TourInfoModel tourInfo) {
		this.dataClient = new TourDataClient(tourInfo.getTourType());
		this.tourInfo = tourInfo;
	}
	
	/**
	 * A later call with the same id returns the first manager and keeps its original
	 * TourInfoModel, even if the argument differs.
	 */
	public static TourDataManager getInstance(TourInfoModel tourInfo) {
		TourDataManager manager = managerCache.get(tourInfo.getId());
		
		if (manager == null) {
			manager = new TourDataManager(tourInfo);
			managerCache.put(tourInfo.getId(), manager);
		}
		
		return manager;
	}
	
	public static void clearInstanceCache() {
		managerCache.clear();
	}
	
	public void clearCallback() {
		this.callback = null;
	}
	
	public void setCallback(OperationCallback<TourModel> callback) {
		this.callback = callback;
	}
	
	public TourModel getTour() {
		return tour;
	}
	
	public TourInfoModel getTourInfo() {
		return tourInfo;
	}
	
	public void LoadTour() {
		// A call made while a fetch is running is ignored; its caller learns the result through
		// the listener set at completion.
		if (!isLoading) {
			isLoading = true;
			Logger.i(TAG, "LoadTour()");
			// Passes this manager as the callback, so onCompleted and onError below receive the
			// result.
			dataClient.Fetch(tourInfo.getUrl(), this);
		}
	}
	
	@Override
	protected void onCompleted(TourModel result) {
		isLoading = false;
		Logger.i(TAG, "onCompleted()");
		// Replaced even when the result is null.
		tour = result;
		
		if (callback != null) {
			Logger.d(TAG, "onCompleted: notifying callback.");
			callback.notifyCompleted(result);
		}
	}
	
	@Override
	protected void onError(Throwable error) {
		// An error leaves the previously loaded tour in place.
		isLoading = false;
		Logger.e(TAG, "Error loading scores.", error);
		if (callback != null)
			callback.notifyError(error);
	}
	
}
