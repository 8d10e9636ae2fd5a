package com.dortevio.android.gcmobile.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.dortevio.android.gcmobile.DorteVioApplication;
import com.dortevio.android.gcmobile.data.FeedDataManager;
import com.dortevio.android.gcmobile.models.FeedItem;
import com.dortevio.android.gcmobile.models.FeedModel;
import com.dortevio.android.gcmobile.util.NetworkMonitor;
import com.dortevio.android.gcmobile.util.OperationCallback;
import com.dortevio.android.gcmobile.util.OperationCallbackBase;
import com.cydavan.DorteVio.R;

import java.util.ArrayList;
import java.util.Date;

/**
 * Encapsulate data management and display of an HorizontalScrollView containing
 * stories. The view and its facilities paging, gesture support, story click
 * detection, feed-based update notifications, and feed data management. To use,
 * initialize with setFeed() using the provided feed and register click and/or
 * update listeners. Whenever a story is read, the currently visible one should
 * be marked as read via setStoryRead().
 */
public class StoryListView extends HorizontalScrollView implements
    NetworkMonitor.ConnectivityListener {

  private static final String LOG_TAG = "GC:StoryListView";

  /**
   * Pixel distances and a pixels-per-second velocity: a fling needs more than 5 px of travel and
   * over 300 px/s, and a release under 70 px from the active story snaps back to it.
   */
  private static final int SWIPE_MIN_DISTANCE = 5;
  private static final int SWIPE_THRESHOLD_VELOCITY = 300;
  private static final int SCROLL_THRESHOLD_DISTANCE = 70;
  /**
   * Width of the first child, taken as the width of every story; it stays 0 until one of the
   * handlers measures it.
   */
  private int storyViewWidth;
  /**
   * Index of the leftmost visible story; the strip snaps to activeFeature * storyViewWidth, which
   * the real scroll offset stops short of at the end of the strip.
   */
  private int activeFeature = 0;
  private int currentStoryCount; // transient track of last count to detect changes

  private GestureDetector gestureDetector;
  private FeedDataManager dataManager;
  private LoadMoreDataLayout loadMoreDataLayout;
  /**
   * Set for the span of a load or refresh; while it is true, loadMoreStories does nothing.
   */
  private boolean busyLoadingData = false;
  private LinearLayout internalWrapper;

  // Event listeners
  private BusyListener busyListener;
  private StoryClickListener storyClickListener;
  private FeedUpdateListener feedUpdateListener;

  public interface FeedUpdateListener {
    public void onFeedUpdate(Date timeLastUpdated);
  }

  public interface StoryClickListener {
    public void onStoryClick(FeedItem story);
  }

  public interface BusyListener {
    public void onBusyStarted();

    public void onBusyStopped();
  }

  /**
   * Construction
   */
  public StoryListView(Context context) {
    super(context);
    initialize();
  }

  public StoryListView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initialize();
  }

  public StoryListView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initialize();
  }

  /**
   * Registers the view for connectivity changes.
   */
  private void initialize() {

    NetworkMonitor.registerConnectivityListener(this, false);
  }

  /**
   * Clean up some references to make sure we don't have memory leaks after use.
   */
  public void uninitialize() {

    // Until this runs, NetworkMonitor keeps a reference to the view; of the listeners, only the
    // busy listener is cleared here.
    NetworkMonitor.unregisterConnectivityListener(this);
    busyListener = null;
  }

  /**
   * Sets the listener for "on feed updated" events.
   *
   * @param listener
   */
  public void setOnUpdateListener(FeedUpdateListener listener) {
    feedUpdateListener = listener;
  }

  /**
   * Sets listener for "story click" events,
   *
   * @param listener
   */
  public void setOnClickStoryListener(StoryClickListener listener) {
    storyClickListener = listener;
  }

  /**
   * Register a listener for "busy" start and stop events.
   *
   * @param listener
   */
  public void setBusyListener(BusyListener listener) {
    busyListener = listener;
  }

  @Override
  public void onConnectivityChanged() {
    if (NetworkMonitor.isNetworkAvailable()) {
      // addView on a view that already has a parent throws, hence the indexOfChild check; an empty
      // wrapper gets no load-more layout because there is nothing to page past.
      if (internalWrapper.indexOfChild(loadMoreDataLayout) == -1
              && internalWrapper.getChildCount() > 0) // if we have some children but not the load more layout
      {
        internalWrapper.addView(loadMoreDataLayout);
      }
    } else {
      // Removing a view that is not a child does nothing, so repeated offline notices are
      // harmless.
      internalWrapper.removeView(loadMoreDataLayout);
    }
  }

  /**
   * Initialize the views and the data with the passed-in feed.
   *
   * @param feed
   */
  public void setFeed(FeedModel feed) {

    // HorizontalScrollView accepts only one direct child, so setFeed must be called once per view;
    // it also creates loadMoreDataLayout, which the busy handlers use.
    setupLayout();

    // Assign feed instance (from global singleton in application).
    dataManager = DorteVioApplication.getInstance().getFeedDataManager(
        feed);

    // If the feed already has stories, just show 'em
    if (dataManager.hasLoadedStories()) {
      displayStories(dataManager.getStories(), null);
    } else {
      loadMoreStories(null);
    }
  }

  /**
   * Perform a 'load more' and add the results to the view.
   */
  public void loadMoreStories(final OperationCallback<ArrayList<FeedItem>> callback) {
    // A call made while busy is dropped, and its callback is never invoked.
    if (!busyLoadingData) {
      onBusyStarted();

      dataManager.loadMoreStories(new OperationCallback<ArrayList<FeedItem>>(
          OperationCallbackBase.DispatchType.MainThread) {
        @Override
        protected void onCompleted(ArrayList<FeedItem> result) {
          StoryListView.this.displayStories(result, callback);
          StoryListView.this.onBusyStopped();
          if (!NetworkMonitor.isNetworkAvailable()
                  && result.size() != 0)
          { // If we do not have network connectivity and are not already out of stories
            StoryListView.this.loadMoreStories(null); // try to load more again
          }
        }

        @Override
        protected void onError(Throwable error) {
          // On failure the busy state is cleared and the caller's callback, if any, gets the error.
          StoryListView.this.onBusyStopped();
          if (callback != null) {
            callback.notifyError(error);
          }
        }
      });
    }
  }

  /**
   * Refresh existing data.
   */
  public void refreshStories() {
    onBusyStarted();
    currentStoryCount = 0; // reset story count so that the load more layout can be shown again

    dataManager
        .refreshStories(new OperationCallback<ArrayList<FeedItem>>(
            OperationCallbackBase.DispatchType.MainThread) {
          @Override
          protected void onCompleted(ArrayList<FeedItem> result) {
            // The list is rebuilt from the first story, so the position returns to the start.
            StoryListView.this.activeFeature = 0;
            StoryListView.this.smoothScrollTo(0, 0);
            StoryListView.this.internalWrapper.removeAllViews();
            StoryListView.this.displayStories(result, null);
            StoryListView.this.onBusyStopped();
          }

          @Override
          protected void onError(Throwable error) {
            StoryListView.this.onBusyStopped();
          }
        });
  }

  /**
   * @return The stories hosted by this view.
   */
  public ArrayList<FeedItem> getStories() {
    return dataManager.getStories();
  }

  /**
   * Sets the current story as read, scrolls to the current story, and makes
   * sure that the current story is visible
   *
   * @param storyIndex The story being displayed
   */
  public void setStoryRead(int storyIndex) {
    // getChildAt returns null past the end and null fails instanceof, so an out-of-range index or
    // the load-more layout is ignored.
    if (internalWrapper.getChildAt(storyIndex) instanceof StoryLayout) {
      ((StoryLayout) internalWrapper.getChildAt(storyIndex)).setReadStatus(true); // story is viewed as read

      storyViewWidth = internalWrapper.getChildAt(0).getMeasuredWidth();
      // Keeps the last page full: with 10 stories plus the load-more layout (11 children, count
      // 10), index 9 gives min(9, 7) = 7.
      activeFeature = Math.max(0, Math.min(storyIndex, getDisplayedStoriesCount() - 3));
      scrollTo(activeFeature * storyViewWidth, 0); // scroll to this story
    }
  }

  private void displayStories(ArrayList<FeedItem> newStories,
                              OperationCallback<ArrayList<FeedItem>> callback) {
    // All stories are displayed; not just the new ones
    ArrayList<FeedItem> allStories = dataManager.getStories();

    // Remove all children, including the load more layout, before adding
    // the stories again. The HorizontalScrollView holds a single child, so
    // stories and the load more layout all live in internalWrapper.
    internalWrapper.removeAllViews();

    for (FeedItem story : allStories) {
      // With a root given, inflate attaches the new layout and returns the root, so the story is
      // fetched as the last child.
      View.inflate(getContext(), R.layout.storylayout,
              internalWrapper);
      StoryLayout storyLayout = (StoryLayout) internalWrapper
              .getChildAt(internalWrapper.getChildCount() - 1);
      storyLayout.setStory(dataManager.getFeed(), story);
    }

    // Notify the listener of the latest publication date
    FeedItem latestStory = dataManager.getLatestStory();
    if (feedUpdateListener != null && latestStory != null) {
      feedUpdateListener.onFeedUpdate(latestStory.getPublicationDate());
    }

    int storiesCount = allStories.size();
    // The load-more layout shows only when online, when the count grew since the last display, and
    // when at least a default page exists; a load that returns the same 20 stories leaves it
    // hidden.
    if ((storiesCount > 0)
            && (NetworkMonitor.isNetworkAvailable())
            && (currentStoryCount < storiesCount)
            && (storiesCount >= DorteVioApplication.getInstance().getConfiguration().getDefaultStoryCount())) {
      internalWrapper.addView(this.loadMoreDataLayout); // if we have new stories and stories to load, then show the load more layout
    }

    // Must follow the check above, which compares against the previous count.
    currentStoryCount = storiesCount;

    if (callback != null) {
      // The callback receives every story, not only the newly loaded ones.
      callback.notifyCompleted(allStories);
    }
  }

  private void onBusyStarted() {
    busyLoadingData = true;
    loadMoreDataLayout.notifyBusyStarted();

    if (busyListener != null) {
      busyListener.onBusyStarted();
    }
  }

  private void onBusyStopped() {
    busyLoadingData = false;
    loadMoreDataLayout.notifyBusyStopped();

    if (busyListener != null) {
      busyListener.onBusyStopped();
    }
  }

  /**
   * Counts the load-more layout, when it is shown as the last child, and subtracts it.
   */
  private int getDisplayedStoriesCount() {
    return internalWrapper.getChildCount() - (loadMoreDataLayout.getParent() == internalWrapper ? 1 : 0);
  }

  private void setupLayout() {

    this.internalWrapper = new LinearLayout(getContext());
    // The scroll view is a FrameLayout, so its child takes FrameLayout params.
    this.internalWrapper
        .setLayoutParams(new FrameLayout.LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT));
    this.internalWrapper.setOrientation(LinearLayout.HORIZONTAL);

    addView(this.internalWrapper);

    LayoutInflater inflater = LayoutInflater.from(getContext());

    // Inflated unattached; displayStories and onConnectivityChanged add it after the stories.
    this.loadMoreDataLayout = (LoadMoreDataLayout) inflater.inflate(
        R.layout.loadmoredatalayout, this.internalWrapper, false);

    setOnTouchListener(new OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {

        // Flings are consumed here; taps return false and so also fall through to the snapping
        // below.
        if (gestureDetector.onTouchEvent(event)) {
          return true;
        } else {

          if (event.getAction() == MotionEvent.ACTION_UP
                  || event.getAction() == MotionEvent.ACTION_CANCEL) {

            int scrollX = getScrollX();
            int featureWidth = getMeasuredWidth();
            int scrollRange = computeHorizontalScrollRange();

            // Where the active story sits; diff is how far the user dragged from it, positive
            // toward later stories.
            int scrollPos = StoryListView.this.activeFeature
                    * StoryListView.this.storyViewWidth;
            int diff = scrollX - scrollPos;

            int displayedStoriesCount = getDisplayedStoriesCount();

            // Only measure when more than one child is present
            if (internalWrapper.getChildCount() > 1) {
              StoryListView.this.storyViewWidth = internalWrapper
                      .getChildAt(0).getMeasuredWidth();
            }

            if (java.lang.Math.abs(diff) >= SCROLL_THRESHOLD_DISTANCE) {
              // Rounds the drag to whole stories: with 200 px stories, a 250 px drag moves 1 and a
              // 310 px drag moves 2.
              int featureLocation = Math.round((float) java.lang.Math
                      .abs(diff)
                      / storyViewWidth);

              if (diff > 0) {
                StoryListView.this.activeFeature = (StoryListView.this.activeFeature < displayedStoriesCount) ? StoryListView.this.activeFeature
                        + featureLocation
                        : displayedStoriesCount;
              } else {
                StoryListView.this.activeFeature = (StoryListView.this.activeFeature > 0) ? StoryListView.this.activeFeature
                        - featureLocation
                        : 0;
              }
            }
            scrollPos = StoryListView.this.activeFeature
                    * StoryListView.this.storyViewWidth;
            StoryListView.this.smoothScrollTo(scrollPos, 0);

            // Loads more once the visible page comes within one story width of the end of the
            // content.
            if ((scrollPos + featureWidth) >= scrollRange
                    - storyViewWidth
                    && !busyLoadingData
                    && NetworkMonitor.isNetworkAvailable()) {
              StoryListView.this.loadMoreStories(null);
            }
            // Returning true keeps HorizontalScrollView's own handling of the release from moving
            // the view off the snapped position.
            return diff != 0;
          } else {
            return false;
          }
        }
      }
    });

    this.gestureDetector = new GestureDetector(new MyGestureDetector());

  }

  // Gesture detection
  class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {


    @Override
    public boolean onSingleTapUp(MotionEvent e) {

      // Errors are logged so a tap never passes an exception out of the gesture detector.
      try {
        float x = e.getX();
        StoryLayout selectedStoryLayout = getSelectedStory(x);
        if (selectedStoryLayout != null) {
          displayStory(selectedStoryLayout);
        }
      } catch (Exception es) {
        Log.e(LOG_TAG,
            "There was an error processing the SingleTapConfirmed event", es);
      }

      // Return false to trigger the View.onTouch() event handler
      return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
      try {
        // right to left swipe
        if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
                && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
          handleFlick(true);
          return true;
        }
        // left to right swipe
        else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
                && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
          handleFlick(false);
          return true;
        }
      } catch (Exception e) {
        Log.e(LOG_TAG, "There was an error processing the Fling event", e);
      }
      return false;
    }

  }

  private StoryLayout getSelectedStory(float x) {

    StoryLayout foundLayout = null;

    // Convert the coordinates to real coordinates on the layout
    int scrollPos = getScrollX();
    // x is relative to the view, so the strip's scroll offset converts it to wrapper coordinates.
    int actualX = scrollPos + Math.round(x);

    boolean hasFound = false;
    for (int i = 0; i < getDisplayedStoriesCount() && !hasFound; i++) {
      StoryLayout currentLayout = (StoryLayout) internalWrapper.getChildAt(i);

      // Edges are inclusive, so a tap on a shared border picks the left story.
      if (actualX >= currentLayout.getLeft() && actualX <= currentLayout.getRight()) {
        foundLayout = currentLayout;
        hasFound = true;
      }
    }

    return foundLayout;
  }

  private void displayStory(StoryLayout storyLayout) {
    // Without a listener, a tap does not mark the story as read either.
    if (storyClickListener != null && storyLayout != null) {
      storyLayout.setReadStatus(true); // story marked as read when displayed
      // Trigger navigation event
      storyClickListener.onStoryClick(storyLayout.getStory());
    }
  }

  /**
   * flickRight is true for a right-to-left swipe, which moves toward later stories.
   */
  private void handleFlick(boolean flickRight) {

    // Re-adjust the activeFeature
    int localFeatureWidth = getMeasuredWidth();

    int numberOfThingsToScroll = 1; // default to move one view at a time
    if (internalWrapper.getChildCount() > 1) {
      storyViewWidth = internalWrapper.getChildAt(0)
          .getMeasuredWidth();

      // Pages by a whole screen: a 480 px view with 160 px stories moves 3 at a time.
      numberOfThingsToScroll = localFeatureWidth / storyViewWidth;
    }

    if (flickRight) {

      int scrollRange = computeHorizontalScrollRange();
      // Moves only while the new offset stays inside the scroll range, and no further than the
      // story at the end of the scroll; otherwise the position is kept.
      int lastFeature = (int) Math.ceil(Math.max(0, scrollRange - localFeatureWidth) / (float) storyViewWidth);
      activeFeature = Math.min(((activeFeature + numberOfThingsToScroll) * storyViewWidth < scrollRange) ? activeFeature
          + numberOfThingsToScroll : activeFeature, lastFeature);
      smoothScrollTo(activeFeature * storyViewWidth, 0);

      // If we are at the end of the scroller then also load more stories
      if (((activeFeature + numberOfThingsToScroll) * storyViewWidth) >= (scrollRange - storyViewWidth)) {
        if (!busyLoadingData
                && NetworkMonitor.isNetworkAvailable()) {
          loadMoreStories(null);
        }
      }

    } else {
      activeFeature = (numberOfThingsToScroll <= activeFeature) ? activeFeature
          - numberOfThingsToScroll : 0;
      smoothScrollTo(activeFeature * storyViewWidth, 0);
    }
  }
}
