/*
 * Pages through one feed's stories: each load fills the feed URL template with a start and an end
 * index and fetches through the FeedDataClient. The returned items are merged into an ordered list
 * and an id-keyed map, which together hold every story loaded so far. currentPosition is set from
 * the list size after each merge and decides where the next page starts. refreshStories therefore
 * clears both collections and resets it before fetching. Callers receive only the items that were
 * new in that page.
 */
package com.dortevio.android.gcmobile.data;

import com.dortevio.android.gcmobile.DorteVioApplication;
import com.dortevio.android.gcmobile.models.FeedItem;
import com.dortevio.android.gcmobile.models.FeedModel;
import com.dortevio.android.gcmobile.util.Logger;
import com.dortevio.android.gcmobile.util.OperationCallback;

import java.util.ArrayList;
import java.util.HashMap;

public class FeedDataManager {
	private static final String TAG = "GC:FeedDataManager";
	private final FeedDataClient dataClient;
	
	private final FeedModel feed;
	/**
	 * Page size, read from the application configuration when the manager is constructed.
	 */
	private final int moreStoriesCount = DorteVioApplication.getInstance().getConfiguration().getMoreStoriesCount();

	/**
	 * Holds the same items as feedItems; used to skip ids already loaded and for lookup by id.
	 */
	private final HashMap<String, FeedItem> feedItemMap = new HashMap<String, FeedItem>();
	private final ArrayList<FeedItem> feedItems = new ArrayList<FeedItem>();
	
	/**
	 * One settings object serves every request; the constructor sets its socket timeout to 0 once,
	 * and loadStories replaces its cache key before each fetch.
	 */
	private final DataClientSettings settings = new DataClientSettings();
	
	private int currentPosition = 0;
	
	public FeedDataManager(FeedModel feed, FeedDataClient dataclient) {
		this.feed = feed;
		this.dataClient = dataclient;
		settings.setSocketTimeout(0);
	}
	
	public FeedModel getFeed() {
		return feed;
	}
	
	public int getStoriesCount() {
		return feedItems.size();
	}
	
	public boolean hasLoadedStories() {
		return feedItems.size() > 0;
	}
	
	public ArrayList<FeedItem> getStories() {
		return feedItems;
	}
	
	public FeedItem getStory(String id) {
		return feedItemMap.get(id);
	}
	
	/**
	 * Returns the first item in arrival order, or null when nothing has been loaded.
	 */
	public FeedItem getLatestStory() {
		FeedItem item = null;

		if (!feedItems.isEmpty()) {
			item = feedItems.get(0);
		}
		
		return item;
	}
	
	public void refreshStories(final OperationCallback<ArrayList<FeedItem>> callback) {
		feedItemMap.clear();
		feedItems.clear();
		currentPosition = 0;
		
		loadMoreStories(callback);
	}
	
	public void loadMoreStories(final OperationCallback<ArrayList<FeedItem>> callback) {
		// Indexes are one-based: with currentPosition 0 the first page starts at 1, and after 10
		// stored stories the next request starts at 11.
		loadStories(currentPosition + 1, callback);
	}
	
	private void loadStories(int startIndex, final OperationCallback<ArrayList<FeedItem>> callback) {
		try {
			String feedUrl = formatFeedUrl(feed.getFeedUrl(), startIndex);
			Logger.d(TAG, "Loading feed: %s", feedUrl);
			
			// The formatted URL, including its indexes, is the cache key, so each page gets its
			// own cache entry.
			settings.setCacheKey(feedUrl);
			
			dataClient.Fetch(feedUrl, settings, new OperationCallback<ArrayList<FeedItem>>() {
				@Override
				protected void onCompleted(ArrayList<FeedItem> result) {
					onStoriesLoaded(result, callback);
				}
				
				@Override
				protected void onError(Throwable error) {
					Logger.e(TAG, "Unable to load stories.", error);
					callback.notifyError(error);
				}
			});
		} catch (Exception error) {
			// Exceptions thrown while formatting the URL or starting the fetch reach the caller
			// through the same callback as fetch errors.
			Logger.e(TAG, "Unable to load stories.", error);
			callback.notifyError(error);
		}
	}
	
	
	private void onStoriesLoaded(ArrayList<FeedItem> newStories, OperationCallback<ArrayList<FeedItem>> callback) {
		ArrayList<FeedItem> result = new ArrayList<FeedItem>();

		//*IMPORTANT*
		//Have to set the currentPosition *after* adding the stories to the feedItems,
		//so the position lines up with the actual number of stories downloaded
		if(newStories != null) {
			// Items whose id is already in the map are skipped, so overlapping pages add no
			// duplicates and result holds only new items.
			for(FeedItem item : newStories) {
				// Add the item if we don't already have it
				if(!feedItemMap.containsKey(item.getId())) {
					// Set the feed on each item and add
					item.setFeed(feed);
					feedItemMap.put(item.getId(), item);
					feedItems.add(item);
					result.add(item);
				}
			}

			// Taken from the stored count, not from the requested range: with 10 stored and a page
			// of 10 holding 3 known ids, the list reaches 17 and the next start is 18.
			currentPosition = feedItems.size();
			Logger.d(TAG, "Stories loaded for %2$s, currentPosition: %1$s.", currentPosition, feed.getTitle());
		}
		
		// A null page delivers an empty list and leaves currentPosition unchanged.
		callback.notifyCompleted(result);
	}
	
	private String formatFeedUrl(String feedUrlFormat, int startPosition) {
		// The range is inclusive: start 11 with moreStoriesCount 10 gives end 20, which is 10
		// items; a template without the placeholders is returned unchanged.
		int endPosition = startPosition + (moreStoriesCount - 1);
		String newUrl = feedUrlFormat.replace("{startindex}", Integer.toString(startPosition));
		newUrl = newUrl.replace("{endindex}", Integer.toString(endPosition));
		
		return newUrl;
	}
}
