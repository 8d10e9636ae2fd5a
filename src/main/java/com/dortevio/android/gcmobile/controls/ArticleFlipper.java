/*
 * Shows one story at a time in a horizontal scroller that holds at most three full-width pages:
 * the previous story, the current one, and either the next story or a load-more page. setStory
 * builds this window around a chosen story. The touch listener decides on release whether the drag
 * went far enough to change story and starts a smooth scroll. onScrollChanged calls rearrangeViews
 * once that scroll lands, and rearrangeViews recycles pages so the current story is back in the
 * middle. scrollType and panelIndex are shared state that tell onScrollChanged and onLayout
 * whether the scroll came from the user, an automatic snap or a layout adjustment.
 */
package com.dortevio.android.gcmobile.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Display;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dortevio.android.gcmobile.DorteVioApplication;
import com.dortevio.android.gcmobile.models.FeedItem;
import com.dortevio.android.gcmobile.util.NetworkMonitor;
import com.dortevio.android.gcmobile.util.Utilities;
import com.cydavan.DorteVio.R;

import java.util.ArrayList;

public class ArticleFlipper extends HorizontalScrollView {
  /**
   * Distance in pixels from the current panel's left edge that a release must reach to switch
   * story. For example, with panelIndex 1 and width 480, a release at scrollX 560 gives a delta of
   * 80 and moves forward, while a release at 530 snaps back.
   */
  private static final int SCROLL_THRESHOLD_DISTANCE = 70;
  /**
   * Records what caused the latest scroll so onScrollChanged can react: User for touch drags, Auto
   * for a snap that changes story, Adjustment for a correction made in onLayout, and Other once
   * that correction has been seen.
   */
  private enum ScrollType { User, Auto, Adjustment, Other };

  private FeedItem currentStory;
  private FeedItem[] storyArray;
  private int storyIndex;
  /**
   * Child position of the current story's page in the wrapper. It is 0 when there is no previous
   * page and 1 after a rearrange; it can briefly be 0 or 2 after a swipe, before rearrangeViews
   * runs.
   */
  private int panelIndex;
  private LayoutInflater inflater;
  private LinearLayout internalWrapper;
  /**
   * Set once a load-more page sits after the last story, so rearrangeViews calls the listener
   * instead of adding another load-more page.
   */
  private boolean needMoreStories;
  private LoadMoreStoriesListener loadMoreStoriesListener;
  private GestureDetector gestureDetector;
  /**
   * Fallback page width for setStory when the view has not been measured yet.
   */
  private int defaultWidth;
  private ScrollType scrollType;
  private String accentColor;

  public interface LoadMoreStoriesListener{
    public void onLoadMoreStories();
  }
  
  public ArticleFlipper(Context context, AttributeSet attrs){
    super(context, attrs);
    initialize(context);
  }
  
  public ArticleFlipper(Context context){
    super(context);
    initialize(context);
  }
  
  public void setDefaultWidth(int width) {
    defaultWidth = width;
  }

  public int getStoryIndex() {
    return storyIndex;
  }

  public void setLoadMoreStoriesListener(LoadMoreStoriesListener loadMoreStoriesListener) {
    this.loadMoreStoriesListener = loadMoreStoriesListener;
  }

  // TODO: Might need to have an empty layout if the arraylist passed in has a size of 0?
  public void setStory(FeedItem selectedStory, ArrayList<FeedItem> stories, String accentColor){
    // Copies the list into an array and centres the window on selectedStory. When selectedStory is
    // null, it uses the story after the current index, capped at the last one; for example,
    // storyIndex 4 in a list of 5 stays 4.
    this.accentColor = accentColor;
    needMoreStories = false;
    storyArray = new FeedItem[stories.size()];
    storyArray = stories.toArray(storyArray);

    if(selectedStory != null){
      currentStory = selectedStory;
      storyIndex = findStory(selectedStory);
    }else{
      storyIndex = Math.min(storyIndex+1, stories.size()-1);
      currentStory = storyArray[storyIndex];
    }

    // Reports the new current story before any pages are built.
    trackStoryView();

    internalWrapper.removeAllViews();

    // Width comes from the measured width, then defaultWidth, then the display width, so pages get
    // a real size even before the first layout pass.
    int featureWidth = getMeasuredWidth();
    if(featureWidth == 0) {
      featureWidth = defaultWidth;
      if(featureWidth == 0) {
        WindowManager manager = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = manager.getDefaultDisplay();
        featureWidth = display.getWidth();
      }
    }

    // Pages are added as previous (only if one exists), current, then next or load-more, so the
    // current page lands at child 0 or 1, matching panelIndex below.
    if(storyIndex > 0){
      ArticleLayout previousArticle = (ArticleLayout)inflater.inflate(R.layout.articlelayout, internalWrapper, false);
      previousArticle.setLayoutParams(new LinearLayout.LayoutParams(featureWidth, LayoutParams.MATCH_PARENT));
      previousArticle.setFeedItem(storyArray[storyIndex-1], accentColor);
      internalWrapper.addView(previousArticle);
    }

    ArticleLayout currentArticle = (ArticleLayout)inflater.inflate(R.layout.articlelayout, internalWrapper, false);
    currentArticle.setLayoutParams(new LinearLayout.LayoutParams(featureWidth, LayoutParams.MATCH_PARENT));
    currentArticle.setFeedItem(storyArray[storyIndex], accentColor);
    internalWrapper.addView(currentArticle);

    if(storyIndex < storyArray.length -1){
      ArticleLayout nextArticle = (ArticleLayout)inflater.inflate(R.layout.articlelayout, internalWrapper, false);
      nextArticle.setLayoutParams(new LinearLayout.LayoutParams(featureWidth, LayoutParams.MATCH_PARENT));
      nextArticle.setFeedItem(storyArray[storyIndex+1], accentColor);
      internalWrapper.addView(nextArticle);
    }else{
      // The last story has no next page, so the load-more page takes its place and flags that more
      // stories are wanted.
      needMoreStories = true;
      RelativeLayout loadMoreDataPage = (RelativeLayout)inflater.inflate(R.layout.loadmoredataarticlelayout, internalWrapper, false);
      loadMoreDataPage.setLayoutParams(new RelativeLayout.LayoutParams(featureWidth, LayoutParams.MATCH_PARENT));
      internalWrapper.addView(loadMoreDataPage);
    }

    // User makes onScrollChanged ignore scrolls until a touch release sets Auto; the next onLayout
    // scrolls to panelIndex.
    scrollType = ScrollType.User;
    panelIndex = storyIndex > 0 ? 1 : 0;
  }
  
  public void loadMoreStoriesFailed() {
    Utilities.notifyUser(getContext(), "An unexpected error occurred trying to load more stories. Please try again.");
    int featureWidth = getMeasuredWidth();

    // Returns to the middle page and drops the third child, which is the load-more page that
    // follows the last story.
    panelIndex = 1;
    scrollTo(panelIndex * featureWidth, 0);
    internalWrapper.removeViewAt(2);
  }

  private void initialize(Context context) {
    inflater = LayoutInflater.from(context);

    // The scroll view has this single horizontal wrapper as its child, and every story page is a
    // child of the wrapper, laid side by side.
    internalWrapper =  new LinearLayout(getContext());
    internalWrapper.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    internalWrapper.setOrientation(LinearLayout.HORIZONTAL);
    addView(internalWrapper);

    setFadingEdgeLength(0);
    setHorizontalScrollBarEnabled(false);

    // The detector only reports whether a scroll is mostly horizontal; onInterceptTouchEvent uses
    // that to decide whether to take events from the pages.
    gestureDetector = new GestureDetector(new XScrollDetector());

    // On release, snap to the nearest panel, moving to the neighbouring story once the drag passes the threshold
    setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        boolean result = false;
        scrollType = ScrollType.User;
        // On release, delta is the offset from the current panel's start. A forward move is
        // allowed while storyIndex is within the array, but storyIndex stops at the last story, so
        // panelIndex can reach the load-more page at 2 while the index stays on the last item.
        if(event.getAction()==MotionEvent.ACTION_UP || event.getAction()==MotionEvent.ACTION_CANCEL){
          int scrollX = getScrollX();
          int featureWidth = getMeasuredWidth();
          int currentPosition = panelIndex * featureWidth;
          int delta = scrollX - currentPosition;
          if(Math.abs(delta) >= SCROLL_THRESHOLD_DISTANCE){
            if(delta > 0 && storyIndex < storyArray.length){
              scrollType = ScrollType.Auto;
              panelIndex++;
              if(storyIndex < storyArray.length -1)
                storyIndex++;
            }else if(delta < 0 && storyIndex > 0){
              scrollType = ScrollType.Auto;
              panelIndex--;
              storyIndex--;
            }
          }
          
          // When the drag was too short, this snaps back to the current panel with scrollType
          // still User, so onScrollChanged does not rearrange.
          ArticleFlipper.this.smoothScrollTo(panelIndex * featureWidth, 0);
          result = true;
        }

        return result;
      }
    });
  }

  /**
   * Linear search by id; returns the first matching index, or -1 when no story has that id.
   */
  private int findStory(FeedItem story) {
    int index = 0;
    boolean foundStory = false;
    while(index < storyArray.length && foundStory == false){
      if(story.getId().equals(storyArray[index].getId())){
        foundStory = true;
      }else{
        index++;
      }
    }

    return foundStory ? index : -1;
  }

  @Override
  protected void onScrollChanged(int l, int t, int oldl, int oldt) {
    // When an Auto snap lands exactly on its panel, the pages are rearranged. An Adjustment scroll
    // from onLayout is consumed once and becomes Other; after that, any scroll away from the panel
    // is pulled back, which holds the view on a panel until a touch sets User again.
    int featureWidth = getMeasuredWidth();
    if(scrollType == ScrollType.Auto && l == panelIndex * featureWidth){
      rearrangeViews();
    }else if(scrollType == ScrollType.Adjustment){
      scrollType = ScrollType.Other;
    }else if(scrollType == ScrollType.Other && getScrollX() != (panelIndex * featureWidth)){
      this.scrollTo(panelIndex * featureWidth, 0);
    }
  }

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    super.onLayout(changed, l, t, r, b);

    // Page widths can change between layouts, so the scroll is reset to panelIndex times the new
    // width, and the reset is marked as Adjustment.
    int featureWidth = getMeasuredWidth();
    if(getScrollX() != (panelIndex * featureWidth)){
      scrollType = ScrollType.Adjustment;
      this.scrollTo(panelIndex * featureWidth, 0);

    }

  }

  private void trackStoryView(){
    // Stores the current item on the application singleton and passes it to the app's tracking
    // manager.
    DorteVioApplication app = DorteVioApplication.getInstance();
    app.setCurrentFeedItem(currentStory);
    app.getOmnitureManager().trackStoryView(currentStory);
  }

  private void rearrangeViews(){
    // Forward example: 10 stories, children [4,5,6], swipe forward gives panelIndex 2 and
    // storyIndex 6, so story 4's page is reused for story 7, giving [5,6,7]. Backward from [4,5,6]
    // gives panelIndex 0 and storyIndex 4, so story 6's page becomes story 3, giving [3,4,5].
    currentStory = storyArray[storyIndex];
    currentStory.setIsRead(true);
    
    trackStoryView();

    boolean newArticleNeeded = false;
    int articlePosition = 0;
    int articleOffset = 0;

    int featureWidth = getMeasuredWidth();

    if(panelIndex == 0 && storyIndex > 0){
      newArticleNeeded = true;
      articlePosition = 0;
      articleOffset = -1;
    }else if(panelIndex == 2 && storyIndex < storyArray.length -1){
      newArticleNeeded = true;
      articlePosition = 2;
      articleOffset = 1;
    }else if(panelIndex == 1 && storyIndex < storyArray.length -1 && internalWrapper.getChildCount() == 2){
      newArticleNeeded = true;
      articlePosition = 2;
      articleOffset = 1;
    }else if(panelIndex == 2 && storyIndex == storyArray.length -1 && needMoreStories == false && NetworkMonitor.isNetworkAvailable()){
      panelIndex = 1;
      needMoreStories = true;
      RelativeLayout loadMoreDataPage = (RelativeLayout)View.inflate(getContext(), R.layout.loadmoredataarticlelayout, null);
      loadMoreDataPage.setLayoutParams(new RelativeLayout.LayoutParams(featureWidth, LayoutParams.MATCH_PARENT));
      internalWrapper.removeViewAt(0);
      internalWrapper.addView(loadMoreDataPage, 2);
    }else if(panelIndex == 2 && storyIndex == storyArray.length -1 && needMoreStories == true && NetworkMonitor.isNetworkAvailable()){
      if(loadMoreStoriesListener != null){
        loadMoreStoriesListener.onLoadMoreStories();
      }
    }

    if(newArticleNeeded){
      // After rearranging, the current story is at 1, or at 0 when it is the first story; the
      // layout pass triggered by the child change scrolls there.
      panelIndex = storyIndex > 0 ? 1 : 0;
      // Reuses the page at the far end from the new page, but only when three pages exist and it
      // is a story page rather than the load-more page; otherwise a new page is inflated.
      boolean ableToReuseView = internalWrapper.getChildCount() == 3 && internalWrapper.getChildAt(2 - articlePosition) instanceof ArticleLayout;
      ArticleLayout newArticle;
      if(ableToReuseView){
        newArticle = (ArticleLayout)internalWrapper.getChildAt(2 - articlePosition);
      }else{
        newArticle = (ArticleLayout)View.inflate(getContext(), R.layout.articlelayout, null);
        newArticle.setLayoutParams(new LinearLayout.LayoutParams(featureWidth, LayoutParams.MATCH_PARENT));
      }

      if(internalWrapper.getChildCount() == 3)
        internalWrapper.removeViewAt(2 - articlePosition);

      newArticle.setFeedItem(storyArray[storyIndex+articleOffset], accentColor);
      internalWrapper.addView(newArticle, articlePosition);
    }else if(needMoreStories == false){
      // With no page change and no load-more page, scrollType goes back to User so later scrolls
      // are ignored.
      scrollType = ScrollType.User;
    }
  }

  @Override
  public boolean onTouchEvent(MotionEvent ev) {
    return super.onTouchEvent(ev);
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    // Takes events from child pages only when the scroll view would intercept and the detector
    // also reports the gesture as handled; other gestures stay with the pages.
    boolean result = super.onInterceptTouchEvent(ev);
    if(gestureDetector.onTouchEvent(ev) == false){
      result = false;
    }

    return result;
  }

  /**
   * Counts a scroll as handled only when its horizontal distance exceeds its vertical one; for
   * example, dx 12 with dy 5 gives true, and dx 3 with dy 9 gives false.
   */
  class XScrollDetector extends GestureDetector.SimpleOnGestureListener {
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
      boolean result = false;
      try {
        if(Math.abs(distanceX) > Math.abs(distanceY)) {
          result = true;
        }
      } catch (Exception e) {
      }
      return result;
    }
  }
}
