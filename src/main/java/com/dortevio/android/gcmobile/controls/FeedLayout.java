/*
 * Renders a feed's header (accent-coloured flag, title, "Updated … ago" label and a busy spinner)
 * above a StoryListView and connects the two. onFinishInflate binds the child views and must run
 * before setFeed or any busy callback, since both use those fields. setFeed puts listeners on the
 * story list: busy start/stop drive the spinner, each reported update time is stored in
 * mLastUpdateTime and reformatted into the label, and story taps go to the external
 * StoryClickListener. Refresh, paging and read-marking calls are passed straight through to the
 * story list.
 */
package com.dortevio.android.gcmobile.controls;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortevio.android.gcmobile.DorteVioApplication;
import com.dortevio.android.gcmobile.models.FeedItem;
import com.dortevio.android.gcmobile.models.FeedModel;
import com.dortevio.android.gcmobile.util.OperationCallback;
import com.cydavan.DorteVio.R;

import java.util.ArrayList;
import java.util.Date;

public class FeedLayout extends LinearLayout implements StoryListView.BusyListener {
	
	/**
	 * Each constant is an int count of milliseconds. updateLastUpdateTime compares the long age
	 * against them as thresholds and divides by them to get whole units.
	 */
	private final int dayMillis = 86400000; // 1000 (ms/s) * 60 (s/m) * 60 (m/h) * 24 (h/d)
	private final int hourMillis = 3600000; // 1000 (ms/s) * 60 (s/m) * 60 (m/h)
	private final int minuteMillis = 60000; // 1000 (ms/s) * 60 (s/m)
	private final int secondMillis = 1000;  // 1000 (ms/s)
	
	private View flagView;
	private ImageView busyIndicator;
	private Animation busyAnimation;
	private TextView titleLabel;
	private StoryListView storyList;
	private FeedModel feed;
	private StoryClickListener storyClickListener;
	/**
	 * Holds the last update time reported by the story list. It stays null until the first report,
	 * and while it is null updateLastUpdateTime leaves the label unchanged.
	 */
	private Date mLastUpdateTime = null;

	public FeedLayout(Context context) {
		super(context);
	}
	
	public FeedLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void uninitialize() {
		storyList.uninitialize();
	}

	/**
	 * The child lookups must happen here, after inflation, because findViewById returns nothing
	 * before the children exist.
	 */
	@Override
	protected void onFinishInflate() {
		busyAnimation = AnimationUtils.loadAnimation(DorteVioApplication.getInstance(), R.anim.spinner_rotation);
		
		busyIndicator = (ImageView) findViewById(R.id.busyIndicator);
		flagView = findViewById(R.id.flagView);
		titleLabel = (TextView) findViewById(R.id.titleLabel);
		storyList = (StoryListView) findViewById(R.id.storylist);
		
		storyList.setBusyListener(this);
	}
	
	public FeedModel getFeed() { return feed; }
	public void setFeed(FeedModel feed) {
		this.feed = feed;
		
		// Color.parseColor throws IllegalArgumentException for an unrecognised colour string. The
		// exception is swallowed, so the flag keeps its previous background.
		try {
			int accentColor = Color.parseColor(feed.getAccentColor());
			flagView.setBackgroundColor(accentColor);
		}
		catch(IllegalArgumentException e) {}
		
		titleLabel.setText(feed.getTitle());
		
		// The listeners are attached before the feed is handed to the story list, so they are
		// already in place for any callback it makes while taking the feed.
		storyList.setOnUpdateListener(new StoryListView.FeedUpdateListener() {

			@Override
			public void onFeedUpdate(Date timeLastUpdated) {
				
				mLastUpdateTime = timeLastUpdated;
				
				updateLastUpdateTime();
			}
			
		});
		
		storyList.setOnClickStoryListener(new StoryListView.StoryClickListener() {
			
			@Override
			public void onStoryClick(FeedItem story) {
				displayStory(story);
			}
			
		});
		
		storyList.setFeed(feed);
	}
	
	public void setOnClickStoryListener(StoryClickListener listener) {
		storyClickListener = listener;
	}
	
	public void refreshFeed() {
		storyList.refreshStories();
		// The label is recomputed from mLastUpdateTime as it stands at this moment. Any new time
		// from the refresh reaches the label through the update listener set in setFeed.
		updateLastUpdateTime();
	}
	
	public void loadMoreStories(OperationCallback<ArrayList<FeedItem>> callback) {
		storyList.loadMoreStories(callback);
	}
	
	public void setStoryRead(int storyIndex) {
		storyList.setStoryRead(storyIndex);
	}

	@Override
	public void onBusyStarted() {
		busyIndicator.startAnimation(busyAnimation);
		busyIndicator.setVisibility(View.VISIBLE);
	}

	@Override
	public void onBusyStopped() {
		busyIndicator.clearAnimation();
		// INVISIBLE rather than GONE keeps the spinner's space, so the header layout does not
		// shift when loading stops.
		busyIndicator.setVisibility(View.INVISIBLE);
	}
	
	public void updateLastUpdateTime() {
		long differenceInMills;
		String format;
		
		if (mLastUpdateTime != null) {
			// The age is clamped at 0, so a last-update time ahead of the device clock shows as
			// "0s".
			differenceInMills = Math.max(0, new Date().getTime() - mLastUpdateTime.getTime());
			
			// Only strict greater-than comparisons are used, so an exact boundary falls to the
			// smaller unit. An age of exactly 86,400,000 ms shows "24h 0m", and exactly 60,000 ms
			// shows "60s".
			if (differenceInMills > dayMillis) {
				format = Integer.toString((int) (differenceInMills / dayMillis)) + "d";
			}
			else if (differenceInMills > hourMillis) {
				// The int cast is safe because this branch only sees ages up to one day. For
				// example, 5,400,000 ms gives hours = 1 and minutes = (5,400,000 − 3,600,000) /
				// 60,000 = 30, which shows as "1h 30m".
				int hours = (int) differenceInMills / hourMillis;
				int minutes = (int) (differenceInMills - (hourMillis * hours)) / minuteMillis;
				format = Integer.toString(hours) + "h " + Integer.toString(minutes) + "m";
			}
			else if (differenceInMills > minuteMillis) {
				format = Integer.toString((int) differenceInMills / minuteMillis) + "m"; 
			}
			else {
				format = Integer.toString(differenceInMills > 0 ? (int) differenceInMills / secondMillis : 0) + "s";
			}
			
			final TextView updateLabel = (TextView) findViewById(R.id.updatedLabel);
			
			updateLabel.setText("Updated " + format + " ago");
		}
	}
	
	private void displayStory(FeedItem story) {
		if (this.storyClickListener != null) {
			if (story != null) {
				// The listener receives the story list's full collection along with the tapped
				// story, so the receiver can work from the story's position in it.
				this.storyClickListener.onStoryClick(story, storyList.getStories());
			}
		}
	}
	
	public interface StoryClickListener {
		public void onStoryClick(FeedItem story, ArrayList<FeedItem> stories);
	}
}
