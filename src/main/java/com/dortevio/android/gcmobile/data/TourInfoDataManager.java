/*
 * Holds the tour list loaded from one feed URL and finds tours in it by id. loadTours fetches
 * through a TourInfoDataClient, replaces the list with the result and then notifies the callback
 * set at that moment. Errors are logged and passed only to the callback. Until a load completes
 * the list is empty.
 */
package com.dortevio.android.gcmobile.data;

import com.dortevio.android.gcmobile.models.TourInfoModel;
import com.dortevio.android.gcmobile.util.Logger;
import com.dortevio.android.gcmobile.util.OperationCallback;

import java.util.ArrayList;
import java.util.List;

public class TourInfoDataManager {
	private static final String TAG = "GC:TourInfoDataManager";
	
	private final TourInfoDataClient client = new TourInfoDataClient();
	private final String feedUrl;
	
	private ArrayList<TourInfoModel> tourList = new ArrayList<TourInfoModel>();
	private OperationCallback<List<TourInfoModel>> callback;
	
	public TourInfoDataManager(final String feedUrl) {
		this.feedUrl = feedUrl;
	}
	
	public List<TourInfoModel> getTourList() {
		return tourList;
	}
	
	/**
	 * Linear scan returning the first tour with a matching id, or null when none matches.
	 */
	public TourInfoModel getTourInfo(String id) {
		TourInfoModel model = null;
		
		for (TourInfoModel m : tourList) {
			if (m.getId().equals(id)) {
				model = m;
				break;
			}
		}
		
		return model;
	}
	
	public void setCallback(OperationCallback<List<TourInfoModel>> callback) {
		Logger.i(TAG, "setCallback()");
		this.callback = callback;
	}
	
	public void loadTours() {
		Logger.i(TAG, "loadTours()");
		// callback is read when the fetch finishes, not when it starts, so a callback set later
		// still receives the result.
		client.Fetch(feedUrl, new OperationCallback<ArrayList<TourInfoModel>>() {
			@Override
			protected void onError(Throwable error) {
				Logger.e(TAG, "Error loading tours.", error);
				
				if (callback != null)
					callback.notifyError(error);
			}
			
			@Override
			protected void onCompleted(final ArrayList<TourInfoModel> result) {
				Logger.i(TAG, "Tours loaded.");
				// The list is replaced, not merged; a list reference obtained earlier from
				// getTourList keeps the old contents.
				tourList = result;
				
				if (callback != null)
					callback.notifyCompleted(result);
			}
		});
	}
}
