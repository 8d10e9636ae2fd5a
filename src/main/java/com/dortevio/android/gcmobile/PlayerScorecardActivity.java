/*
 * Builds an HTML scorecard for one player by filling placeholders in a page template and a
 * per-round template, then loads the result into a WebView and shows a sized ad. create takes the
 * player from the retained non-configuration instance or, on first creation, from the application,
 * and builds one navigation tab per scorecard plus one rendered round for each card whose course
 * is known. onRetainCustomNonConfigurationInstance hands the same player back across configuration
 * changes, displayAd reads its id for ad targeting, and onDestroy destroys both web views and
 * clears the view fields.
 */
package com.dortevio.android.gcmobile;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.dortevio.android.gcmobile.models.Course;
import com.dortevio.android.gcmobile.models.Hole;
import com.dortevio.android.gcmobile.models.Player;
import com.dortevio.android.gcmobile.models.Scorecard;
import com.dortevio.android.gcmobile.models.TourModel;
import com.dortevio.android.gcmobile.util.Logger;
import com.dortevio.android.gcmobile.util.NetworkMonitor;
import com.dortevio.android.gcmobile.util.Utilities;
import com.google.ads.DoubleClickSpec;
import com.google.ads.GoogleAdView;
import com.cydavan.DorteVio.R;

import java.util.ArrayList;
import java.util.List;

public class PlayerScorecardActivity extends DorteVioActivity {

	private static final String TAG = "GC:PlayerScorecardActivity";

	/**
	 * Holds the generated scorecard page; it is destroyed and set to null in onDestroy, so it is
	 * only usable between create and onDestroy.
	 */
	private WebView webview;
	/**
	 * Shared by create, displayAd (for the player id) and onRetainCustomNonConfigurationInstance,
	 * which returns it so a recreated activity reuses the same object.
	 */
	private Player player;

	private GoogleAdView adView;
	/**
	 * Web view found inside adView by Utilities.findAdWebView; it may be null, so every use is
	 * guarded.
	 */
	private WebView adWebView;

	@Override
	protected void create(Bundle icicle) {
		// The layout must be set before any findViewById call below, or those lookups cannot find
		// the views.
		setContentView(R.layout.player_scorecard_layout);

		// This is non-null only when the activity is recreated with the object returned by
		// onRetainCustomNonConfigurationInstance, so the tracking call below runs on first
		// creation and not again after, for example, a rotation.
		player = (Player) getLastCustomNonConfigurationInstance();
		
		if (player == null) {
			// The player is dereferenced right after this with no null check, so the application
			// must already have a current player set.
			player = DorteVioApplication.getInstance().getCurrentPlayer();
			DorteVioApplication.getInstance().getOmnitureManager().trackScorecardView(player.getName(), player.getTour().getTitle(), player.getTour().getName());
		}
		
		TourModel tour = player.getTour();

		webview = (WebView) findViewById(R.id.playerScorecardView);

		webview.setBackgroundColor(getResources().getColor(android.R.color.black));
		
        WebSettings webSettings = webview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadsImagesAutomatically(true);
		// LOAD_NO_CACHE makes the web view fetch resources from the network instead of serving
		// cached copies, so scores shown are not stale.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);		
        webSettings.setUserAgentString("Android 2.1; DorteVio App");		
		
		String playerImage = player.getImageUrl();
		
		String scorecardTemplate = DorteVioApplication.getInstance().getScorecardTemplate();
		// Each value goes through html() so characters such as < or & in names and scores are
		// encoded instead of being read as markup.
		scorecardTemplate = Utilities.stringReplaceOnce(scorecardTemplate, "{tourName}", html(tour.getName()));
		scorecardTemplate = Utilities.stringReplaceOnce(scorecardTemplate, "{eventName}", html(tour.getTitle()));
		scorecardTemplate = Utilities.stringReplaceOnce(scorecardTemplate, "{schedule}", html(getString(R.string.scores_dates,  tour.getStartDate(), tour.getEndDate())));

		scorecardTemplate = Utilities.stringReplaceOnce(scorecardTemplate, "{playerPosition}", html(player.getPosition()));
		scorecardTemplate = Utilities.stringReplaceOnce(scorecardTemplate, "{playerThumbnailUrl}", html(playerImage));
		scorecardTemplate = Utilities.stringReplaceOnce(scorecardTemplate, "{playerName}", html(player.getName()));
		scorecardTemplate = Utilities.stringReplaceOnce(scorecardTemplate, "{playerSponsorLogo}", html(player.getSponsorUrl()));
		scorecardTemplate = Utilities.stringReplaceOnce(scorecardTemplate, "{playerOverallScore}", html(player.getTotalScore()));
		scorecardTemplate = Utilities.stringReplaceOnce(scorecardTemplate, "{playerThruScore}", html(player.getThruScore()));
		scorecardTemplate = Utilities.stringReplaceOnce(scorecardTemplate, "{playerLatestRoundScore}", html(player.getRoundScore()));
		
		// Sums the parsed strokes of every scorecard, including cards whose course is not found
		// and whose round block is therefore not rendered.
		int totalScore = 0;
		
		String roundTemplate = DorteVioApplication.getInstance().getScorecardRoundTemplate();
		
		StringBuilder roundDisplay = new StringBuilder();
		StringBuilder tabs = new StringBuilder();
		
		// Set from the active card; if several cards are active, the last one in the list wins.
		String currentCourseId = null;
		
		for (Scorecard card : player.getScorecards()) {	
			
			if (card.isActive()) {
				currentCourseId = card.getCourseId();
			}
			
			List<String> scores = card.getScores();
			
			int scoreCount = scores.size();
			int outTotalScore = 0;
			int i;

			// Front nine uses score indices 0 to 8, capped by scoreCount so a short card stops
			// early; an entry that does not parse, such as "-", adds 0. For scores ["4","3","-"]
			// this gives outTotalScore 7 and inTotalScore 0.
			for (i=0; i<9 && i<scoreCount; i++) {
				int val = 0;
				try{val=Integer.parseInt(scores.get(i));}catch(Throwable t){}				
				outTotalScore += val;
			}
			
			int inTotalScore = 0;
			
			// Back nine uses indices 9 to 17; a card with 9 or fewer entries leaves inTotalScore
			// at 0.
			for (i=9; i<18 && i<scoreCount; i++) {
				int val = 0;
				try{val=Integer.parseInt(scores.get(i));}catch(Throwable t){}				
				inTotalScore += val;
			}
			
			// With a front nine of 36 and back nine of 35 this card adds 71 to totalScore.
			totalScore += outTotalScore + inTotalScore;
			
			String tabClass;
			
			// Only the active card's tab gets the ui-btn-active class, marking it as the selected
			// round in the navigation.
			if (card.isActive()) {
				tabClass = "ui-btn-active";
			} else {
				tabClass = "";
			}
			
			// The scorecard_round_label string resource is formatted with the round, the round
			// total and the tab class, in that order.
			String tabstring = getString(R.string.scorecard_round_label, card.getRound(), card.getRoundTotal(), tabClass);
			
			tabs.append(tabstring);
			
			// When no course matches the card's course id, the tab and score total are still
			// added, but no round block is appended.
			Course course = tour.getCourseById(card.getCourseId());
		
			if (course != null) {
				List<Hole> holes = course.getHoleList();
				int holeCount = holes.size();
				int outTotalPar = 0;		
		
				// Par sums are capped by holeCount the same way score sums are capped by
				// scoreCount; a course with 9 holes gives inTotalPar 0.
				for (i=0; i<9 && i<holeCount; i++) {
					outTotalPar += holes.get(i).getPar();
				}

				int inTotalPar = 0;
				
				for (i=9; i<18 && i<holeCount; i++) {
					inTotalPar += holes.get(i).getPar();
				}

				// Each card starts from a fresh copy of roundTemplate, so the placeholders filled
				// for one round do not carry into the next.
				String round = Utilities.stringReplaceOnce(roundTemplate, "{roundIdentifier}",	Integer.toString(card.getRound()));

				round = Utilities.stringReplaceOnce(round, "{parHole1}", Hole.getParStringForHole(holes, 0));
				round = Utilities.stringReplaceOnce(round, "{parHole2}", Hole.getParStringForHole(holes, 1));
				round = Utilities.stringReplaceOnce(round, "{parHole3}", Hole.getParStringForHole(holes, 2));
				round = Utilities.stringReplaceOnce(round, "{parHole4}", Hole.getParStringForHole(holes, 3));
				round = Utilities.stringReplaceOnce(round, "{parHole5}", Hole.getParStringForHole(holes, 4));
				round = Utilities.stringReplaceOnce(round, "{parHole6}", Hole.getParStringForHole(holes, 5));
				round = Utilities.stringReplaceOnce(round, "{parHole7}", Hole.getParStringForHole(holes, 6));
				round = Utilities.stringReplaceOnce(round, "{parHole8}", Hole.getParStringForHole(holes, 7));
				round = Utilities.stringReplaceOnce(round, "{parHole9}", Hole.getParStringForHole(holes, 8));
				
				// The out total is computed from the hole list above, not from the per-hole
				// strings, so it is a number even when holes are missing.
				round = Utilities.stringReplaceOnce(round, "{parOutTotal}", Integer.toString(outTotalPar));

				// Get the scoreclassifications for the front nine.
				round = Utilities.stringReplaceOnce(round, "{scoreClassificationHole1}", String.format("class='%1$s'", Hole.getScoreClassification(holes, card, 0)));
				round = Utilities.stringReplaceOnce(round, "{scoreClassificationHole2}", String.format("class='%1$s'", Hole.getScoreClassification(holes, card, 1)));
				round = Utilities.stringReplaceOnce(round, "{scoreClassificationHole3}", String.format("class='%1$s'", Hole.getScoreClassification(holes, card, 2)));
				round = Utilities.stringReplaceOnce(round, "{scoreClassificationHole4}", String.format("class='%1$s'", Hole.getScoreClassification(holes, card, 3)));
				round = Utilities.stringReplaceOnce(round, "{scoreClassificationHole5}", String.format("class='%1$s'", Hole.getScoreClassification(holes, card, 4)));
				round = Utilities.stringReplaceOnce(round, "{scoreClassificationHole6}", String.format("class='%1$s'", Hole.getScoreClassification(holes, card, 5)));
				round = Utilities.stringReplaceOnce(round, "{scoreClassificationHole7}", String.format("class='%1$s'", Hole.getScoreClassification(holes, card, 6)));
				round = Utilities.stringReplaceOnce(round, "{scoreClassificationHole8}", String.format("class='%1$s'", Hole.getScoreClassification(holes, card, 7)));
				round = Utilities.stringReplaceOnce(round, "{scoreClassificationHole9}", String.format("class='%1$s'", Hole.getScoreClassification(holes, card, 8)));
				
				// Front nine hole scores.  It is possible the current scorecard for 
				// the player is incomplete so ensure we are adding bogus scores in 
				// these cases.
				round = Utilities.stringReplaceOnce(round, "{scoreHole1}", html(Utilities.getValueOrDefault(scores, 0, "-")));
				round = Utilities.stringReplaceOnce(round, "{scoreHole2}", html(Utilities.getValueOrDefault(scores, 1, "-")));
				round = Utilities.stringReplaceOnce(round, "{scoreHole3}", html(Utilities.getValueOrDefault(scores, 2, "-")));
				round = Utilities.stringReplaceOnce(round, "{scoreHole4}", html(Utilities.getValueOrDefault(scores, 3, "-")));
				round = Utilities.stringReplaceOnce(round, "{scoreHole5}", html(Utilities.getValueOrDefault(scores, 4, "-")));
				round = Utilities.stringReplaceOnce(round, "{scoreHole6}", html(Utilities.getValueOrDefault(scores, 5, "-")));
				round = Utilities.stringReplaceOnce(round, "{scoreHole7}", html(Utilities.getValueOrDefault(scores, 6, "-")));
				round = Utilities.stringReplaceOnce(round, "{scoreHole8}", html(Utilities.getValueOrDefault(scores, 7, "-")));
				round = Utilities.stringReplaceOnce(round, "{scoreHole9}", html(Utilities.getValueOrDefault(scores, 8, "-")));
				
				// Uses the parsed total, so holes shown as "-" count as 0 here rather than leaving
				// the total blank.
				round = Utilities.stringReplaceOnce(round, "{scoreOutTotal}", Integer.toString(outTotalScore));

				round = Utilities.stringReplaceOnce(round, "{parHole10}", Hole.getParStringForHole(holes, 9));
				round = Utilities.stringReplaceOnce(round, "{parHole11}", Hole.getParStringForHole(holes, 10));
				round = Utilities.stringReplaceOnce(round, "{parHole12}", Hole.getParStringForHole(holes, 11));
				round = Utilities.stringReplaceOnce(round, "{parHole13}", Hole.getParStringForHole(holes, 12));
				round = Utilities.stringReplaceOnce(round, "{parHole14}", Hole.getParStringForHole(holes, 13));
				round = Utilities.stringReplaceOnce(round, "{parHole15}", Hole.getParStringForHole(holes, 14));
				round = Utilities.stringReplaceOnce(round, "{parHole16}", Hole.getParStringForHole(holes, 15));
				round = Utilities.stringReplaceOnce(round, "{parHole17}", Hole.getParStringForHole(holes, 16));
				round = Utilities.stringReplaceOnce(round, "{parHole18}", Hole.getParStringForHole(holes, 17));
				
				round = Utilities.stringReplaceOnce(round, "{parInTotal}", Integer.toString(inTotalPar));
				// For a course with pars summing to 36 on each nine this writes 72.
				round = Utilities.stringReplaceOnce(round, "{parTotal}", Integer.toString(outTotalPar + inTotalPar));

				// Get the scoreclassifications for the back nine.
				round = Utilities.stringReplaceOnce(round, "{scoreClassificationHole10}", String.format("class='%1$s'", Hole.getScoreClassification(holes, card, 9)));
				round = Utilities.stringReplaceOnce(round, "{scoreClassificationHole11}", String.format("class='%1$s'", Hole.getScoreClassification(holes, card, 10)));
				round = Utilities.stringReplaceOnce(round, "{scoreClassificationHole12}", String.format("class='%1$s'", Hole.getScoreClassification(holes, card, 11)));
				round = Utilities.stringReplaceOnce(round, "{scoreClassificationHole13}", String.format("class='%1$s'", Hole.getScoreClassification(holes, card, 12)));
				round = Utilities.stringReplaceOnce(round, "{scoreClassificationHole14}", String.format("class='%1$s'", Hole.getScoreClassification(holes, card, 13)));
				round = Utilities.stringReplaceOnce(round, "{scoreClassificationHole15}", String.format("class='%1$s'", Hole.getScoreClassification(holes, card, 14)));
				round = Utilities.stringReplaceOnce(round, "{scoreClassificationHole16}", String.format("class='%1$s'", Hole.getScoreClassification(holes, card, 15)));
				round = Utilities.stringReplaceOnce(round, "{scoreClassificationHole17}", String.format("class='%1$s'", Hole.getScoreClassification(holes, card, 16)));
				round = Utilities.stringReplaceOnce(round, "{scoreClassificationHole18}", String.format("class='%1$s'", Hole.getScoreClassification(holes, card, 17)));
				
				// Back nine hole scores.  It is possible the current scorecard for 
				// the player is incomplete so ensure we are adding bogus scores in 
				// these cases.
				round = Utilities.stringReplaceOnce(round, "{scoreHole10}", html(Utilities.getValueOrDefault(scores, 9, "-")));
				round = Utilities.stringReplaceOnce(round, "{scoreHole11}", html(Utilities.getValueOrDefault(scores, 10, "-")));
				round = Utilities.stringReplaceOnce(round, "{scoreHole12}", html(Utilities.getValueOrDefault(scores, 11, "-")));
				round = Utilities.stringReplaceOnce(round, "{scoreHole13}", html(Utilities.getValueOrDefault(scores, 12, "-")));
				round = Utilities.stringReplaceOnce(round, "{scoreHole14}", html(Utilities.getValueOrDefault(scores, 13, "-")));
				round = Utilities.stringReplaceOnce(round, "{scoreHole15}", html(Utilities.getValueOrDefault(scores, 14, "-")));
				round = Utilities.stringReplaceOnce(round, "{scoreHole16}", html(Utilities.getValueOrDefault(scores, 15, "-")));
				round = Utilities.stringReplaceOnce(round, "{scoreHole17}", html(Utilities.getValueOrDefault(scores, 16, "-")));
				round = Utilities.stringReplaceOnce(round, "{scoreHole18}", html(Utilities.getValueOrDefault(scores, 17, "-")));

				round = Utilities.stringReplaceOnce(round, "{scoreInTotal}", Integer.toString(inTotalScore));
				// Written as the sum of both nines, so it equals what this card added to
				// totalScore.
				round = Utilities.stringReplaceOnce(round, "{scoreTotal}", Integer.toString(inTotalScore + outTotalScore));
				
				roundDisplay.append(round);
			}
		}
		
    	// Unlike {playerOverallScore}, which comes from the player object, this is the strokes
    	// summed from all scorecards in the loop above.
    	scorecardTemplate = Utilities.stringReplaceOnce(scorecardTemplate, "{playerTotalScore}", Integer.toString(totalScore));		
		// Rounds and tabs are inserted only after the loop, since both builders need every card
		// before they are complete.
		scorecardTemplate = Utilities.stringReplaceOnce(scorecardTemplate, "{playerRoundTemplates}", roundDisplay.toString());
    	scorecardTemplate = Utilities.stringReplaceOnce(scorecardTemplate, "{playerRoundNavigationElements}", tabs.toString());

		// The course header uses the active card's course, falls back to the tour's first course,
		// and is left empty when the tour has none.
		Course course = null;
		
		if (!Utilities.isNullOrEmptyString(currentCourseId)) {
			course = tour.getCourseById(currentCourseId);
		} 
		
		if (course == null) {
			ArrayList<Course> courses = tour.getCourseList();
			
			if (courses.size() > 0) {
				course = tour.getCourseList().get(0);
			}
		}
		
		if (course != null) {
			// Shown as "name - city"; the whole string is HTML-encoded before insertion.
			String courseName = String.format("%1$s - %2$s", course.getName(), course.getCity());		
	
			scorecardTemplate = Utilities.stringReplaceOnce(scorecardTemplate, "{courseName}", html(courseName));
		} else {
			scorecardTemplate = Utilities.stringReplaceOnce(scorecardTemplate, "{courseName}", "");
		}

		webview.loadDataWithBaseURL("file:///android_asset/", scorecardTemplate, "text/html", "UTF-8", null);
		
		adView = (GoogleAdView) findViewById(R.id.scorecardAdview);
		adWebView = Utilities.findAdWebView(adView);
		
		if (adWebView != null) {
			// Consuming ACTION_MOVE stops drag gestures from reaching the ad's web view, so it
			// does not scroll; taps and other events return false and are handled normally.
			adWebView.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_MOVE) {
						return true;
					}
					
					return false;
				}
			});
		}
		
		// Must run after adView is looked up above, since displayAd changes its visibility and
		// passes it the ad request.
		displayAd();
	}

	/**
	 * Passes null through unchanged and HTML-encodes anything else with TextUtils.htmlEncode.
	 */
	private static String html(String value) {
		return value == null ? null : TextUtils.htmlEncode(value);
	}

	@Override
	public Object onRetainCustomNonConfigurationInstance() {
		// Whatever this returns is what getLastCustomNonConfigurationInstance gives back in create
		// on the recreated activity.
		return player;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Both destroys share one try block, so if destroying the ad web view throws, the main web
		// view is not destroyed and the warning is logged instead.
		try {
			if (adWebView != null) {
				adWebView.destroy();
			}
			webview.destroy();
		} catch (Exception ex) {
			Logger.w(TAG, "Unable to destory ad webview.", ex);
		}

		// References are cleared even when destroy fails, so the activity no longer holds the
		// views after onDestroy.
		adWebView = null;
		adView = null;
		webview = null;
	}

	private void displayAd() {
		// The ad targeting template comes from the app configuration; a null template means no ad
		// for the scorecard.
		String adTargetingParameters = getConfig().getAdConfig().getScorecardAdTemplate();

		if ((!NetworkMonitor.isNetworkAvailable()) || (adTargetingParameters == null)) {
			// INVISIBLE hides the ad but keeps its layout space, so the page layout does not
			// shift.
			adView.setVisibility(View.INVISIBLE);
		} else {
			// String.replace substitutes every occurrence of {PlayerId} with the numeric player
			// id.
			adTargetingParameters = adTargetingParameters.replace("{PlayerId}", Integer.toString(player.getId()));
			
			Logger.d(TAG, "Displaying ad with parameters: %s", adTargetingParameters);
	
			DoubleClickSpec spec = new DoubleClickSpec(adTargetingParameters);
	
			int width;
			int height;
			
			// Small tablets get the medium ad dimensions; all other devices get the popup ad
			// dimensions, both read as pixel sizes from resources.
			if (DorteVioApplication.getInstance().isSmallTablet()) {
				width = getResources().getDimensionPixelSize(R.dimen.medium_ad_width);
				height = getResources().getDimensionPixelSize(R.dimen.medium_ad_height);
			} else {
				width = getResources().getDimensionPixelSize(R.dimen.popup_ad_width);
				height = getResources().getDimensionPixelSize(R.dimen.popup_ad_height);
			}
	
			spec.setCustomSize(width, height);
			adView.showAds(spec);
			// The view is made visible only after the ad request has been handed to it.
			adView.setVisibility(View.VISIBLE);	
		}
	}
}
