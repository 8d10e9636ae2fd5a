/*
 * Turns a list of feed models into one FeedLayout row per feed, inflating each layout once and
 * keeping it in an array indexed by list position, so the list view always gets back the same
 * layout for a feed. Story clicks inside a layout are forwarded to one adapter-level listener,
 * with the feed they came from added. The refresh, read-marking and load-more calls walk the
 * cached layouts and pass work to those whose feed id matches. uninitialize releases every cached
 * layout and drops the array.
 */
package com.dortevio.android.gcmobile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.dortevio.android.gcmobile.controls.FeedLayout;
import com.dortevio.android.gcmobile.models.FeedItem;
import com.dortevio.android.gcmobile.models.FeedModel;
import com.dortevio.android.gcmobile.util.OperationCallback;

import java.util.ArrayList;
import java.util.List;

public class FeedListAdapter extends ArrayAdapter<FeedModel> {

	private final int itemViewResourceId;
	private final LayoutInflater layoutInflater;
	private final List<FeedModel> items;
	private FeedLayout[] cachedViews;
	private StoryClickListener storyClickListener;

	public FeedListAdapter(Context context, int textViewResourceId, List<FeedModel> items) {
		super(context, textViewResourceId, items);
		// One cache slot per feed, sized from the list at construction; slot i holds the layout
		// for items.get(i).
		this.cachedViews = new FeedLayout[items.size()];
		this.itemViewResourceId = textViewResourceId;
		this.items = items;
		this.layoutInflater = LayoutInflater.from(context);
	}

	public void uninitialize() {
		for(FeedLayout f : this.cachedViews) {
			if(f != null) {
				f.uninitialize();
			}
		}
		this.cachedViews = null;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final FeedModel item = items.get(position);
		// convertView is ignored so each feed keeps its own layout and state instead of sharing a
		// recycled row.
		return getFeedLayout(item);
	}

	/**
	 * Forces every layout to be inflated and cached up front, so the id-matching methods below
	 * reach all feeds and not only those already scrolled into view.
	 */
	public void ensureFeedLayoutsAreBuilt() {
		for(FeedModel feed : items) {
			this.getFeedLayout(feed);
		}
	}

	private View getFeedLayout(FeedModel feed) {
		final FeedModel localFeed = feed;
		// The slot comes from indexOf, which uses equals, so a feed equal to an earlier element
		// maps to that earlier slot.
		final int position = this.items.indexOf(feed);
		FeedLayout view;
		if(this.cachedViews[position] == null) {
			view = (FeedLayout)layoutInflater.inflate(itemViewResourceId, null);
			view.setFeed(feed);
			// Each inflated layout gets its own listener; the adapter listener is read only when a
			// story is clicked, so it should be set before then.
			view.setOnClickStoryListener(new FeedLayout.StoryClickListener() {

				@Override
				public void onStoryClick(FeedItem story, ArrayList<FeedItem> allStories) {
					// localFeed is captured so the receiver learns which feed the clicked story
					// belongs to.
					storyClickListener.onStoryClick(story, allStories, localFeed);
				}
			});

			// cache the view.
			this.cachedViews[position] = view;
		}
		else {
			view = this.cachedViews[position];
		}

		return view;
	}

	public void refreshFeeds() {
		for(FeedLayout feedLayout : this.cachedViews) {
			if(feedLayout != null) {
				feedLayout.refreshFeed();
			}
		}
	}

	public void setStoryRead(FeedModel feed, int storyId) {
		// Calls made after uninitialize find a null array and do nothing.
		if(this.cachedViews != null) {
			for(FeedLayout feedLayout : this.cachedViews) {
				if(feedLayout != null) {
					// Feeds are matched by id, not by identity, so every cached layout showing a
					// feed with that id is updated.
					if(feedLayout.getFeed().getId() == feed.getId()) {
						feedLayout.setStoryRead(storyId);
					}
				}
			}
		}
	}

	/**
	 * The callback goes only to a cached layout whose feed id matches; if none is cached, nothing
	 * here invokes it.
	 */
	public void loadMoreStories(FeedModel feed, OperationCallback<ArrayList<FeedItem>> callback) {
		for(FeedLayout feedLayout : this.cachedViews) {
			if(feedLayout != null) {
				if(feedLayout.getFeed().getId() == feed.getId()) {
					feedLayout.loadMoreStories(callback);
				}
			}
		}
	}

	public void setOnClickStoryListener(StoryClickListener listener) {
		this.storyClickListener = listener;
	}

	public interface StoryClickListener {
		public void onStoryClick(FeedItem story, ArrayList<FeedItem> allStories, FeedModel feed);
	}
}
