/*
 * Runs the main screen, which holds a feed list, a scores panel, a story details panel, a popup ad
 * and two headers. Only one header is shown at a time: the main header while details are hidden,
 * and the back header while a story is open. Each view change calls updateheaderButtonVisibility
 * and, where allowed, displayAd. The popup ad is suppressed while details are open, while the
 * scores tab is selected, and on the first resume after a rotation, which is detected by comparing
 * the saved orientation with the current one. A Handler task refreshes the "last updated" text of
 * visible feeds on a configured interval until the activity is destroyed.
 */
package com.dortevio.android.gcmobile;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dortevio.android.gcmobile.controls.ArticleFlipper;
import com.dortevio.android.gcmobile.controls.FeedLayout;
import com.dortevio.android.gcmobile.controls.FeedListView;
import com.dortevio.android.gcmobile.controls.HeaderFragment;
import com.dortevio.android.gcmobile.controls.OverflowMenu;
import com.dortevio.android.gcmobile.controls.PopupAdFragment;
import com.dortevio.android.gcmobile.controls.SharingMenu;
import com.dortevio.android.gcmobile.listeners.ShareClickedListener;
import com.dortevio.android.gcmobile.models.FeedItem;
import com.dortevio.android.gcmobile.models.FeedModel;
import com.dortevio.android.gcmobile.util.Logger;
import com.dortevio.android.gcmobile.util.NetworkMonitor;
import com.dortevio.android.gcmobile.util.OperationCallback;
import com.dortevio.android.gcmobile.util.Utilities;
import com.google.ads.AdViewListener;
import com.google.ads.DoubleClickSpec;
import com.google.ads.GoogleAdView;
import com.cydavan.DorteVio.R;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends DorteVioActivity implements AdViewListener {
	/**
	 * These two IDs are public and negative, so they never collide with the private positive
	 * dialog IDs below.
	 */
	public static final int LOADING_DIALOG_ID = -1;
	public static final int ERROR_LOADING_SCORE_LIST_DIALOG_ID = -2;

	private static final String TAG = "GC:MainActivity";
	private static final int REFRESH_DIALOG_ID = 1;
	private static final int SHARE_DIALOG_ID = 2;
	private static final int OFFLINE_TRY_LATER_DIALOG_ID = 3;
	private static final String ORIENTATION_KEY = "MainActivity:ORIENTATION";

	/**
	 * Milliseconds between timestamp refreshes, set in create from the configured seconds; for
	 * example, 30 seconds gives 30000.
	 */
	private int UPDATE_LAST_UPDATED_FREQUENCY;

	private ListView feedList;
	private PopupAdFragment adFragment;
	private GoogleAdView backHeaderAd;
	private boolean isInitialized;
	private HeaderFragment mainHeader;
	private SharingMenu sharingMenu;

	private FeedListAdapter feedListAdapter;

	private FrameLayout scoresFrame;
	private ScoreListFragment scoreListFragment;

	private FrameLayout detailsFrame;
	private DetailsFragment detailsFragment;
	private View backHeader;

	private ImageButton backHeaderRefreshButton;
	private ImageButton shareButton;

	private final Handler mHandler = new Handler();
	/**
	 * True only from a create that follows an orientation change until the next onResumeComplete;
	 * while it is set, displayAd does nothing.
	 */
	private boolean ignoreAdCall;
	/**
	 * Set by the header ad's fetch callbacks; onFinishFetchAd reveals the ad only when no failure
	 * was reported since the last fetch started.
	 */
	private boolean adLoadFailed;

	private int currentOrientation;

	// Periodically refreshes the "last updated" time of the visible feeds
	private final Runnable mUpdateTimeTask = new Runnable() {
		public void run() {
			// The task reschedules itself only while feedList is non-null, and onDestroy nulls it,
			// so the loop stops even if one run was already queued.
			if(feedList != null)
			{
				for (int i = 0; i < feedList.getChildCount(); i++) {
					// The cast assumes every row the adapter produces is a FeedLayout.
					FeedLayout feedLayout = (FeedLayout)feedList.getChildAt(i);
					feedLayout.updateLastUpdateTime();
				}
				mHandler.postDelayed(mUpdateTimeTask, UPDATE_LAST_UPDATED_FREQUENCY);
			}
		}
	};

	@Override
	protected void create(Bundle icicle) {
		currentOrientation = getResources().getConfiguration().orientation;
		if (icicle != null) {
			// The default of -1 matches no real orientation, so a bundle without the key counts as
			// an orientation change.
			int previousOrientation = icicle.getInt(ORIENTATION_KEY, -1);
			Logger.d(TAG, "Orientation current: %s, previous: %s", currentOrientation, previousOrientation);
			if (currentOrientation != previousOrientation) {
				Logger.d(TAG, "Orientation changed, current: %s, previous: %s", currentOrientation, previousOrientation);
				ignoreAdCall = true;
			}
		}

		final DorteVioApplication app = DorteVioApplication.getInstance();

		// onDestroy tears down the adapter and timer only when this flag is set, that is, only
		// when create has run.
		isInitialized = true;
		setContentView(R.layout.mainactivitylayout);

		//data
		final List<FeedModel> feeds = getConfig().getFeedList();
		FragmentManager fragmentManager = getSupportFragmentManager();

		UPDATE_LAST_UPDATED_FREQUENCY = getConfig().getTimestampUpdateFrequencySeconds() * 1000;


		//end data

		//feed list control

		feedListAdapter = new FeedListAdapter(
				MainActivity.this,
				R.layout.feedlayout,
				feeds);

		feedListAdapter.setOnClickStoryListener(new FeedListAdapter.StoryClickListener() {
			@Override
			public void onStoryClick(FeedItem story, ArrayList<FeedItem> stories, FeedModel feed) {
				displayStory(story, stories, feed);
			}
		});
		feedList = (FeedListView)findViewById(R.id.feedlist);
		feedList.setAdapter(feedListAdapter);
		//end feed list control

		adFragment = (PopupAdFragment)fragmentManager.findFragmentById(R.id.adFragment);
		adFragment.setAdParams(getConfig().getAdConfig().getNewsAdTagTemplate());
		adFragment.setAdType(PopupAdFragment.AdType.NEWS);
		//score controls
		scoresFrame = (FrameLayout)findViewById(R.id.scoreListFrame);

		// The scores and details fragments are looked up from the layout, so they must be declared
		// in mainactivitylayout with these IDs.
		scoreListFragment = (ScoreListFragment)fragmentManager.findFragmentById(R.id.scoreListFragment);
		//end score controls

		//details control
		detailsFrame = (FrameLayout)findViewById(R.id.detailsFrame);

		detailsFragment = (DetailsFragment)fragmentManager.findFragmentById(R.id.detailsFragment);
		detailsFragment.setLoadMoreStoriesListener(new ArticleFlipper.LoadMoreStoriesListener() {
			@Override
			public void onLoadMoreStories() {
				FeedItem currentItem = app.getCurrentFeedItem();
				if (currentItem != null) {
					FeedModel currentFeed = currentItem.getFeed();
					// More stories are loaded for the feed of the story the app records as
					// current; if none is recorded, the request is silently skipped.
					feedListAdapter.loadMoreStories(currentFeed, new OperationCallback<ArrayList<FeedItem>>() {
						@Override
						protected void onCompleted(ArrayList<FeedItem> result) {
							// A null item is passed with the new list, so the details view gets
							// the longer list without changing which story is shown.
							detailsFragment.setFeedItem(null, result);
						}
						@Override
						protected void onError(Throwable error) {
							detailsFragment.loadMoreStoriesFailed();
						}
					});
				}
			}
		});
		//end details control

		//share menu
		sharingMenu = new SharingMenu(this, getConfig());
		sharingMenu.setListener(new ShareClickedListener() {
			@Override
			public void onShareClicked(String url, Float zoom) {
				Intent linkView = new Intent(MainActivity.this, LinkViewActivity.class);
				linkView.putExtra("linkUrl", url);
				linkView.putExtra("linkZoom", zoom);
				startActivity(linkView);
			}
		});
		//end share menu

		//headers
		mainHeader = (HeaderFragment)fragmentManager.findFragmentById(R.id.mainHeader);
		mainHeader.setOnRefreshListener(new HeaderFragment.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Refresh acts on whichever tab is selected: scores reload their fragment, while
				// news reloads all feeds and may also show the popup ad.
				if (mainHeader.getSelectedItem() == HeaderFragment.NavItem.SCORES) {
					scoreListFragment.refresh();
				}
				else {
					feedListAdapter.refreshFeeds();
					displayAd();
				}
			}
		});

		mainHeader.setOnNavigateListener(new HeaderFragment.OnNavigateListener() {
			@Override
			public void onNavigate(HeaderFragment.NavItem item) {
				navigate(item);
			}
		});

		backHeader = findViewById(R.id.backHeader);

		backHeaderRefreshButton = (ImageButton)backHeader.findViewById(R.id.btnRefresh);

		backHeaderAd = (GoogleAdView)backHeader.findViewById(R.id.headerAdview);
		TextView backHeaderText = (TextView)backHeader.findViewById(R.id.scoreHeaderTitle);
		backHeaderText.setText("News");
		backHeaderText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)backHeaderText.getLayoutParams();
		// The left margin of 2dip is converted to pixels (4 px at density 2.0), but the right
		// margin of 8 is passed as raw pixels.
		int leftMarginDipValue = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
		layoutParams.setMargins(leftMarginDipValue, 0, 8, 0);
		backHeaderText.setLayoutParams(layoutParams);
		backHeaderText.setTextColor(Color.WHITE);

		View btnBack = backHeader.findViewById(R.id.headerBack);
		btnBack.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View view) {
	            closeDetails();
	        }
	    });

		//share Button
		shareButton = (ImageButton)backHeader.findViewById(R.id.btnShare);
		shareButton.setVisibility(View.VISIBLE);
		// The share button is registered for a context menu, but a normal click opens the share
		// dialog when online and the offline notice otherwise.
		registerForContextMenu(shareButton);
		shareButton.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View view) {
	        	if (NetworkMonitor.isNetworkAvailable())
	        	{
	        		showDialog(SHARE_DIALOG_ID);
	        	}
	        	else
	        	{
	        		showDialog(OFFLINE_TRY_LATER_DIALOG_ID);
	        	}

	        }
	    });

		// A story the app still records as current is reopened, so an open article survives the
		// activity being recreated, for example on rotation.
		FeedItem item = app.getCurrentFeedItem();
		if (item != null) {
			FeedModel feed = item.getFeed();
			displayStory(item, app.getFeedDataManager(feed).getStories(), feed);
		}
		if (icicle == null) {
			app.getOmnitureManager().trackExplorerView();
		}
		else {
			// On recreation, the panels are synced to the tab the restored header reports as
			// selected.
			navigate(mainHeader.getSelectedItem());

		}

		// Removing the task first ensures at most one timer chain is pending.
		mHandler.removeCallbacks(mUpdateTimeTask);
		mHandler.postDelayed(mUpdateTimeTask, UPDATE_LAST_UPDATED_FREQUENCY);

		ImageButton overflowMenuButton = (ImageButton)backHeader.findViewById(R.id.moreMenu);
		new OverflowMenu(this, overflowMenuButton, getSupportFragmentManager());
		updateheaderButtonVisibility();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Logger.d(TAG, "Saving orientation: %s", currentOrientation);
		outState.putInt(ORIENTATION_KEY, currentOrientation);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Without create having run, feedListAdapter would be null here.
		if (isInitialized) {
			mHandler.removeCallbacks(mUpdateTimeTask);
			feedListAdapter.uninitialize();
			feedList = null;
		}
	}

	//Any application state changes that happen when user leaves activity
	//should either be saved in onPause or onResume
	@Override
	public void onPause(){
		super.onPause();
		DorteVioApplication app = DorteVioApplication.getInstance();
		app.pauseApplication();
	}
	@Override
	public void onResumeComplete() {
		super.onResumeComplete();
		final DorteVioApplication app = DorteVioApplication.getInstance();
		// The refresh prompt comes first, then the ad attempt, and only then is ignoreAdCall
		// cleared, so the resume right after a rotation skips the ad but later calls do not.
		if (app.shouldPromptRefresh()) {
			displayRefreshNotice();
		}
		displayAd();
		ignoreAdCall = false;
	}
	@Override
	public void onBackPressed() {
		// Back first leaves the scores tab, then closes an open story, and only then leaves the
		// activity.
		if (mainHeader.getSelectedItem() == HeaderFragment.NavItem.SCORES) {
			mainHeader.setSelectedItem(HeaderFragment.NavItem.NEWS);
		}
		else if (detailsFrame.getVisibility() == View.VISIBLE) {
			closeDetails();
		}
		else {
			super.onBackPressed();
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
			case LOADING_DIALOG_ID:
				dialog = new ProgressDialog(this);
				((ProgressDialog)dialog).setMessage(getResources().getString(R.string.loading));
				dialog.setCancelable(false);
				break;
			case ERROR_LOADING_SCORE_LIST_DIALOG_ID:
				dialog = new AlertDialog.Builder(this)
				.setTitle(R.string.scores_load_error_title)
				.setMessage(R.string.try_later)
				.setCancelable(false)
				.setPositiveButton(android.R.string.ok, null)
				.create();
				break;
			case REFRESH_DIALOG_ID:
				dialog = new AlertDialog.Builder(this)
				.setTitle(R.string.app_name)
				.setMessage(R.string.refresh_news_prompt)
				.setPositiveButton(R.string.yes_button,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// Choosing Yes reloads every feed through the adapter; No just
								// closes the prompt.
								feedListAdapter.refreshFeeds();
							}
						}
				)
				.setNegativeButton(R.string.no_button, null)
				.create();
				break;
			case SHARE_DIALOG_ID:
				dialog = this.sharingMenu.createMenu();
				break;
			case OFFLINE_TRY_LATER_DIALOG_ID:
				dialog = new AlertDialog.Builder(this)
				.setTitle(R.string.app_name)
				.setMessage(R.string.offline_try_later)
				.setPositiveButton(android.R.string.ok, null)
				.create();
				break;
			default:
				dialog = super.onCreateDialog(id);
		}
		return dialog;
	}

	/***************Header Ad*************************************/
	@Override
	public void onFinishFetchAd() {
		if (!adLoadFailed) {
			backHeaderAd.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onStartFetchAd() {
		adLoadFailed = false;
	}

	@Override
	public void onClickAd() {
	}

	@Override
	public void onAdFetchFailure() {
		// This pairs with onStartFetchAd resetting the flag, so a failure only hides the ad for
		// the fetch that failed.
		adLoadFailed = true;
	}

	/***************Header Ad*************************************/

	private void navigate(HeaderFragment.NavItem item) {
		Logger.i(TAG, "navigate");

		switch (item) {
		case SCORES:
			// Showing the scores frame does not hide details or request an ad; any other item
			// hides scores and may show the popup ad.
			scoresFrame.setVisibility(View.VISIBLE);
			break;
		default:
			scoresFrame.setVisibility(View.GONE);
			displayAd();
		}
		updateheaderButtonVisibility();
	}

	private void displayBackHeaderAd() {
		String adParams = DorteVioApplication.getInstance().getConfiguration().getAdConfig().getNewsHeaderAdTagTemplate();
		// The header ad is requested only on tablets and only when a header ad template is
		// configured; otherwise the ad view keeps its layout visibility.
		if (DorteVioApplication.getInstance().isTablet() && !Utilities.isNullOrEmptyString(adParams)) {
			Logger.d(TAG, "Displaying ad with parameters: %s", adParams);
			DoubleClickSpec spec = new DoubleClickSpec(adParams);
			spec.setCustomSize(120,60);
			// Registering this activity as listener drives adLoadFailed and the final visibility
			// through the AdViewListener methods above.
			backHeaderAd.setAdViewListener(this);
			backHeaderAd.showAds(spec);
		}
	}

	private void displayAd() {
		// All three conditions must hold: no pending rotation suppression, details hidden, and the
		// news tab selected.
		if (!ignoreAdCall && detailsFrame.getVisibility() != View.VISIBLE &&
				mainHeader.getSelectedItem() == HeaderFragment.NavItem.NEWS) {
			Logger.i(TAG, "Showing popup ad.");
			adFragment.showAd();
		}
	}

	private void displayRefreshNotice() {
		showDialog(REFRESH_DIALOG_ID);
	}

	private void displayStory(FeedItem feedItem, ArrayList<FeedItem> feedItemList, FeedModel feed) {
		Logger.i(TAG, "Displaying story.");

		// Any popup ad is dismissed before a story opens, since ads are not shown over details.
		adFragment.dismissAd();

		// Sizing happens only when the frame was hidden, so switching stories inside an open
		// details panel keeps its current measurement.
		if (detailsFrame.getVisibility() != View.VISIBLE) {
			detailsFrame.setVisibility(View.VISIBLE);

			//on tablet, details frame only goes half way in landscape mode
			int width = 0;
			if (DorteVioApplication.getInstance().isTablet() &&
					getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
			{
				// On a landscape tablet the panel gets half the display width, for example 640 of
				// 1280 pixels; elsewhere it takes the full width.
				width = getWindowManager().getDefaultDisplay().getWidth()/2;
			}
			else
			{
				width = getWindowManager().getDefaultDisplay().getWidth();
			}

			detailsFrame.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(LinearLayout.LayoutParams.FILL_PARENT, View.MeasureSpec.EXACTLY));
		}

		detailsFragment.setFeedItem(feedItem, feedItemList);

		updateheaderButtonVisibility();
	}

	private void closeDetails() {
		// Clearing the current item stops create from reopening this story when the activity is
		// recreated.
		DorteVioApplication.getInstance().setCurrentFeedItem(null);
		detailsFrame.setVisibility(View.GONE);
		updateheaderButtonVisibility();
		// Visibility is updated before displayAd, which needs the details frame already hidden to
		// allow the ad.
		displayAd();
	}

	private void updateheaderButtonVisibility() {
		Logger.d(TAG, "updateheaderButtonVisibility()");

		// The two headers are swapped as a pair, and the back header's refresh button is hidden
		// while a story is open.
		if (detailsFrame.getVisibility() == View.VISIBLE) {
			mainHeader.getView().setVisibility(View.GONE);
			backHeader.setVisibility(View.VISIBLE);
			displayBackHeaderAd();
			backHeaderRefreshButton.setVisibility(View.GONE);

	}

		else {
			mainHeader.getView().setVisibility(View.VISIBLE);
			backHeader.setVisibility(View.GONE);
			backHeaderRefreshButton.setVisibility(View.VISIBLE);
			// The main header's refresh button is re-enabled together with the back header's
			// whenever details close.
			mainHeader.setRefreshButtonVisibility(View.VISIBLE);
		}
	}
}
