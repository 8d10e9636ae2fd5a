/*
 * Builds a match-play scorecard as an HTML page from templates held by the application and shows
 * it in a WebView, with a banner ad underneath. create picks the team or individual page template
 * and fills its header placeholders. It then builds the hole rows in blocks of nine from both
 * pairs' scorecards, keeping a running match standing as it goes, and loads the finished page. The
 * Match is handed back through onRetainCustomNonConfigurationInstance, so only the first creation
 * reads the application's current match and records the scorecard view. onDestroy releases both
 * web views.
 */
package com.dortevio.android.gcmobile;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.dortevio.android.gcmobile.models.BasePlayer;
import com.dortevio.android.gcmobile.models.Course;
import com.dortevio.android.gcmobile.models.Match;
import com.dortevio.android.gcmobile.models.MatchPlayModel;
import com.dortevio.android.gcmobile.models.Scorecard;
import com.dortevio.android.gcmobile.models.Team;
import com.dortevio.android.gcmobile.util.Logger;
import com.dortevio.android.gcmobile.util.NetworkMonitor;
import com.dortevio.android.gcmobile.util.Utilities;
import com.google.ads.DoubleClickSpec;
import com.google.ads.GoogleAdView;
import com.cydavan.DorteVio.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class MatchScorecardActivity extends DorteVioActivity {
	
	private static final String TAG = "GC:MatchScorecardActivity";
	
	/**
	 * Each %s is filled with a slot number from 1 to 9 inside the current nine-hole block, not the
	 * hole number; hole 12, for example, fills {hole3}.
	 */
	private static final String HOLE_FORMAT = "{hole%s}";
	private static final String PAR_FORMAT = "{parHole%s}";
	private static final String CLASS_FORMAT = "{scoreClassificationHole%s}";
	private static final String TEAM1_STANDING_FORMAT = "{team1Standing%s}";
	private static final String TEAM1_SCORE_FORMAT = "{team1Score%s}";
	private static final String TEAM2_STANDING_FORMAT = "{team2Standing%s}";
	private static final String TEAM2_SCORE_FORMAT = "{team2Score%s}";
	
	/**
	 * The match being displayed; it is returned as the non-configuration instance, so it survives
	 * configuration changes.
	 */
	private Match match;
	
	private WebView webview;
	private GoogleAdView adView;
	private WebView adWebView;
	
	@Override
	protected void create(Bundle icicle) {
		setContentView(R.layout.player_scorecard_layout);
		
		// This is null on first creation. Only then are the application's current match and the
		// view tracking used, so a configuration change does not track the view twice.
		match = (Match)getLastCustomNonConfigurationInstance();
		if (match == null)
		{
			match = DorteVioApplication.getInstance().getCurrentMatch();
			DorteVioApplication.getInstance().getOmnitureManager()
					.trackScorecardView(match.getName(), match.getTour().getTitle(), match.getTour().getName());
		}
		
		MatchPlayModel tour = match.getTour();
		String template;
		
		// The page is script-enabled, is never served from cache and identifies itself with a
		// fixed user agent string.
		webview = (WebView)findViewById(R.id.playerScorecardView);
		webview.setBackgroundColor(getResources().getColor(android.R.color.black));
		WebSettings webSettings = webview.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setLoadsImagesAutomatically(true);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		webSettings.setUserAgentString("Android 2.1; DorteVio App");
		
		// Team events use a page with team names, flags and scores; other events use one with
		// player thumbnails.
		if (tour.isTeam())
		{
			template = createTeamTemplate();
		}
		else
		{			
			template = createTemplate();
		}
		template = Utilities.stringReplaceOnce(template, "{tourName}", htmlEncode(tour.getName()));
		template = Utilities.stringReplaceOnce(template, "{eventName}", htmlEncode(tour.getTitle()));
		template = Utilities.stringReplaceOnce(template, "{schedule}", htmlEncode(getString(R.string.scores_dates, tour.getStartDate(), tour.getEndDate())));
		template = Utilities.stringReplaceOnce(template, "{matchNumber}", Integer.toString(match.getNumber()));
		String players1Name;
		// A pair with two or more players shows the first two last names on separate lines; a
		// single player shows first and last name. Each pair must have at least one player.
		if (match.getFirstPair().getPlayers().size() > 1)
		{
			players1Name = htmlEncode(match.getFirstPair().getPlayers().get(0).getLastName()) + "</br>" + htmlEncode(match.getFirstPair().getPlayers().get(1).getLastName());
		}
		else
		{
			BasePlayer player = match.getFirstPair().getPlayers().get(0);
			players1Name = String.format("%1$s %2$s", htmlEncode(player.getFirstName()), htmlEncode(player.getLastName()));
		}
		template = Utilities.stringReplaceOnce(template, "{team1PlayerNames}", players1Name);
		
		if (!match.getFirstPair().hasAdvantage())
		{
			// All occurrences are replaced, so the template may use this class placeholder in
			// several places.
			template = Utilities.stringReplace(template, "{team1WinningIndicator}", "hidden");
		}
		template = Utilities.stringReplaceOnce(template, "{playerOverallScore}", htmlEncode(match.getFirstPair().getTotalScore()));
		template = Utilities.stringReplaceOnce(template, "{playerThruScore}", htmlEncode(match.getFirstPair().getThruScore()));
		String players2Name;
		if (match.getSecondPair().getPlayers().size() > 1)
		{
			players2Name = htmlEncode(match.getSecondPair().getPlayers().get(0).getLastName()) + "</br>" + htmlEncode(match.getSecondPair().getPlayers().get(1).getLastName());
		}
		else
		{
			BasePlayer player = match.getSecondPair().getPlayers().get(0);
			players2Name = String.format("%1$s %2$s", htmlEncode(player.getFirstName()), htmlEncode(player.getLastName()));
		}
		template = Utilities.stringReplaceOnce(template, "{team2PlayerNames}", players2Name);
		
		if (!match.getSecondPair().hasAdvantage())
		{
			template = Utilities.stringReplace(template, "{team2WinningIndicator}", "hidden");
		}
		
		Scorecard s1 = match.getFirstPair().getScorecard();
		Scorecard s2 = match.getSecondPair().getScorecard();
		
		// The course comes only from the first pair's scorecard and may be null; par and the
		// course title are then left blank.
		String courseId = s1.getCourseId();
		Course course = tour.getCourseById(courseId);
		
		StringBuilder sb = new StringBuilder();
		String currentSet = null;
		boolean oddset = true;
		int upCount = 0;
		int mod = 0;
		// Rows run to the longer of the two score lists, and the shorter one is padded with empty
		// cells.
		int size = Math.max(s1.getScores().size(), s2.getScores().size());
		for(int i = 0; i < size; i++) {
			// mod counts 1..9 within a block. At mod 1 (i = 0, 9, 18…), the finished block is
			// appended and a fresh block template is fetched.
			mod = (i % 9) + 1;
			if (mod == 1)
			{
				if (currentSet != null)
				{
					sb.append(currentSet);
				}
				currentSet = DorteVioApplication.getInstance().getMatchScoreHoleTemplate();
			}
			
			// Every occurrence is replaced on the block's first hole, so later holes in the block
			// find nothing to replace. oddset flips on each hole, so at i = 0 it is odd, at i = 9
			// (after nine flips) even, and at i = 18 odd again, which alternates blocks.
			if (oddset)
			{
				currentSet = Utilities.stringReplace(currentSet, "{evenOrOddSet}", "odd", Integer.MAX_VALUE);
			}
			else
			{
				currentSet = Utilities.stringReplace(currentSet, "{evenOrOddSet}", "even", Integer.MAX_VALUE);
			}
			
			currentSet = Utilities.stringReplaceOnce(currentSet, String.format(HOLE_FORMAT, mod), Integer.toString(i + 1));
			
			// Par is the hole's own (index i) and left blank when there is no course
			// or not enough holes.
			if (course != null && i < course.getHoleList().size())
			{
				currentSet = Utilities.stringReplaceOnce(currentSet, String.format(PAR_FORMAT, mod), Integer.toString(course.getHoleList().get(i).getPar()));
			}
			else
			{
				currentSet = Utilities.stringReplaceOnce(currentSet, String.format(PAR_FORMAT, mod), "");
			}
			
			
			
			String pair1Holescore;
			String pair2Holescore;
			if (i < s1.getScores().size())
			{
				pair1Holescore = s1.getScores().get(i);
			}
			else
			{
				pair1Holescore = "";
			}
			if (i < s2.getScores().size())
			{
				pair2Holescore = s2.getScores().get(i);
			}
			else
			{
				pair2Holescore = "";
			}
			
			// Running match standing: positive means the first pair is up, negative the second.
			if ("w".equalsIgnoreCase(pair1Holescore)) {
				upCount++;
			} else if ("w".equalsIgnoreCase(pair2Holescore)) {
				upCount--;
			} else if ("c".equalsIgnoreCase(pair1Holescore)) {
				upCount--;
			} else if ("c".equalsIgnoreCase(pair2Holescore)) {
				upCount++;
			} else if (!Utilities.isNullOrEmptyString(pair1Holescore) && !Utilities.isNullOrEmptyString(pair2Holescore)) {
				// -1 marks a score that failed to parse; parse errors are swallowed on purpose.
				int pair1holescoreVal = -1;
				int pair2holescoreVal = -1;
				try { pair1holescoreVal = Integer.parseInt(pair1Holescore);	} catch (Exception e) {							}
				try { pair2holescoreVal = Integer.parseInt(pair2Holescore);	} catch (Exception e) {							}
				
				if (pair1holescoreVal != -1 && pair2holescoreVal != -1) {
					if (pair1holescoreVal < pair2holescoreVal) {
						upCount++;
					} else if (pair1holescoreVal > pair2holescoreVal) {
						upCount--;
					}
				} else if (pair1holescoreVal != -1) {
					upCount++;
				} else if (pair2holescoreVal != -1) {
					upCount--;
				}
			}
			
			// The classification slot is always blanked; no per-hole styling is applied.
			currentSet = Utilities.stringReplaceOnce(currentSet, String.format(CLASS_FORMAT, mod), "");
			// Only the leading side shows a standing: upCount 2 writes 2 under the first pair, and
			// -2 writes 2 under the second. A tie blanks both.
			if (upCount > 0)
			{
				currentSet = Utilities.stringReplaceOnce(currentSet, String.format(TEAM1_STANDING_FORMAT, mod), getString(R.string.matchplay_standing_format, upCount));
			}
			else
			{
				currentSet = Utilities.stringReplaceOnce(currentSet, String.format(TEAM1_STANDING_FORMAT, mod), "");
			}
			// The row labels use the same two-name rule as the header, but a single player shows
			// only the last name.
			if (match.getFirstPair().getPlayers().size() > 1)
			{
				currentSet = Utilities.stringReplaceOnce(currentSet, "{team1LastNames}", htmlEncode(match.getFirstPair().getPlayers().get(0).getLastName()) + "</br>" + htmlEncode(match.getFirstPair().getPlayers().get(1).getLastName()));
			}
			else
			{
				currentSet = Utilities.stringReplaceOnce(currentSet, "{team1LastNames}", htmlEncode(match.getFirstPair().getPlayers().get(0).getLastName()));
			}
			currentSet = Utilities.stringReplaceOnce(currentSet, String.format(TEAM1_SCORE_FORMAT, mod), htmlEncode(pair1Holescore));
			
			if (match.getSecondPair().getPlayers().size() > 1)
			{
				currentSet = Utilities.stringReplaceOnce(currentSet, "{team2LastNames}", htmlEncode(match.getSecondPair().getPlayers().get(0).getLastName()) + "</br>" + htmlEncode(match.getSecondPair().getPlayers().get(1).getLastName()));
			}
			else
			{
				currentSet = Utilities.stringReplaceOnce(currentSet, "{team2LastNames}", htmlEncode(match.getSecondPair().getPlayers().get(0).getLastName()));
			}
			currentSet = Utilities.stringReplaceOnce(currentSet, String.format(TEAM2_SCORE_FORMAT, mod), htmlEncode(pair2Holescore));
			if (upCount < 0) {
				currentSet = Utilities.stringReplaceOnce(currentSet, String.format(TEAM2_STANDING_FORMAT, mod), getString(R.string.matchplay_standing_format, Math.abs(upCount)));
			} else {
				currentSet = Utilities.stringReplaceOnce(currentSet, String.format(TEAM2_STANDING_FORMAT, mod), "");
			}
			
			// Flips the parity on every hole; the block parity above depends on this.
			if (!oddset)
			{
				oddset = true;
			}
			else
			{
				oddset = false;
			}
		}
		
		// The last block may be partial. With 14 holes, mod ends at 5 and slots 5 through 9 are
		// blanked; slot 5 has already been filled, so only the empty slots 6–9 remain to clear.
		if (mod != 9)
		{
			for(int i = mod; i <= 9; i++)
			{
				currentSet = Utilities.stringReplaceOnce(currentSet, String.format(HOLE_FORMAT, i), "");
				currentSet = Utilities.stringReplaceOnce(currentSet, String.format(PAR_FORMAT, i), "");
				currentSet = Utilities.stringReplaceOnce(currentSet, String.format(CLASS_FORMAT, i), "");
				currentSet = Utilities.stringReplaceOnce(currentSet, String.format(TEAM1_STANDING_FORMAT, i), "");
				currentSet = Utilities.stringReplaceOnce(currentSet, String.format(TEAM1_SCORE_FORMAT, i), "");
				currentSet = Utilities.stringReplaceOnce(currentSet, String.format(TEAM2_STANDING_FORMAT, i), "");
				currentSet = Utilities.stringReplaceOnce(currentSet, String.format(TEAM2_SCORE_FORMAT, i), "");
			}
		}

		// A match with no scores yet has no hole sets.
		if (currentSet != null)
			sb.append(currentSet);
		// The joined blocks replace a single placeholder in the page template.
		template = Utilities.stringReplaceOnce(template, "{matchHoleTemplates}", sb.toString());
		
		String courseTitle;
		if (course != null)
		{
			courseTitle = String.format("%1$s - %2$s", htmlEncode(course.getName()), htmlEncode(course.getCity()));
		}
		else
		{
			courseTitle = "";
		}
		template = Utilities.stringReplaceOnce(template, "{courseName}", courseTitle);

		// Using the asset folder as the base URL lets relative references in the template resolve
		// to bundled app assets.
		webview.loadDataWithBaseURL("file:///android_asset/", template, "text/html", "UTF-8", null);
		
		adView = (GoogleAdView)findViewById(R.id.scorecardAdview);
		// When the ad view holds a web view, move events on it are consumed so it cannot be
		// scrolled; taps and other events still pass through.
		adWebView = Utilities.findAdWebView(adView);
		if (adWebView != null)
		{
			adWebView.setOnTouchListener(new View.OnTouchListener()
			{
	            @Override
	            public boolean onTouch(View v, MotionEvent event)
	            {
	            	if (event.getAction() == MotionEvent.ACTION_MOVE)
	            	{            		
	            		return true;
	            	}
	        	    return false;
	            }
	        });
		}
		displayAd();
    }
	
	@Override
	public Object onRetainCustomNonConfigurationInstance()
	{
		// Retains the loaded match, so create can skip reading and tracking it again after a
		// configuration change.
		return match;
	}
	
	@Override
	protected void onDestroy() {
		
		// super runs first. Destroy failures are only logged, and the fields are cleared either
		// way.
		super.onDestroy();
		
		try
		{
			if (adWebView != null)
			{
				adWebView.destroy();
			}
			webview.destroy();
		}
		catch (Exception e)
		{
			Logger.w(TAG, "Unable to destory ad webview.", e);
		}
		adWebView = null;
		adView = null;
		webview = null;
	}
	
	/**
	 * Fills the team page header for both teams. Flags replace every occurrence, while names and
	 * scores are replaced once. A team with the advantage shows its indicator and puts its flag
	 * into {flagWinning}; a team without it gets the class "hidden". The first team is processed
	 * first.
	 */
	private String createTeamTemplate()
	{	
		String template = DorteVioApplication.getInstance().getTeamMatchScorecardTemplate();
		
		Team t = match.getTour().getFirstTeam();
		
		template = Utilities.stringReplaceOnce(template, "{team1Name}", htmlEncode(t.getName()));
		template = Utilities.stringReplace(template, "{team1Flag}", htmlEncode(t.getFlagUrl()));
		template = Utilities.stringReplaceOnce(template, "{team1Score}", htmlEncode(t.getScore()));
		if (t.hasAdvantage())
		{
			template = Utilities.stringReplaceOnce(template, "{team1Advantage}", "");
			template = Utilities.stringReplaceOnce(template, "{flagWinning}", htmlEncode(t.getFlagUrl()));
		}
		else
		{
			template = Utilities.stringReplaceOnce(template, "{team1Advantage}", "hidden");
		}
		
		t = match.getTour().getSecondTeam();
		template = Utilities.stringReplaceOnce(template, "{team2Name}", htmlEncode(t.getName()));
		template = Utilities.stringReplace(template, "{team2Flag}", htmlEncode(t.getFlagUrl()));
		template = Utilities.stringReplaceOnce(template, "{team2Score}", htmlEncode(t.getScore()));
		if (t.hasAdvantage())
		{
			template = Utilities.stringReplaceOnce(template, "{team2Advantage}", "");
			template = Utilities.stringReplaceOnce(template, "{flagWinning}", htmlEncode(t.getFlagUrl()));
		}
		else
		{
			template = Utilities.stringReplaceOnce(template, "{team2Advantage}", "hidden");
		}
		
		// Round keys are sorted so the highest key names the current round: keys {1, 3, 2} sort to
		// [1, 2, 3] and use round 3. With no rounds, the placeholder is left as is.
		HashMap<Integer, String> roundList = match.getTour().getRounds();
		ArrayList<Integer> roundKeys = new ArrayList<Integer>(roundList.keySet());
		Collections.sort(roundKeys);
		
		
		if (roundKeys.size() > 0)
		{
			String currentRound = roundList.get(roundKeys.get(roundKeys.size() - 1));
			template = Utilities.stringReplaceOnce(template, "{roundName}", htmlEncode(currentRound));
		}
		
		return template;
	}
	
	/**
	 * Individual matches show the thumbnail of each pair's first player.
	 */
	private String createTemplate()
	{
		String template = DorteVioApplication.getInstance().getMatchScorecardTemplate();

		template = Utilities.stringReplaceOnce(template, "{team1ThumbnailUrl}", htmlEncode(match.getFirstPair().getPlayers().get(0).getImageUrl()));
		template = Utilities.stringReplaceOnce(template, "{team2ThumbnailUrl}", htmlEncode(match.getSecondPair().getPlayers().get(0).getImageUrl()));
		
		return template;
	}
	
	/**
	 * Passes null through unchanged instead of encoding it, since several model values may be
	 * absent.
	 */
	private static String htmlEncode(String value)
	{
		return value == null ? null : TextUtils.htmlEncode(value);
	}
	
	/**
	 * Shows the scores ad only when the network is up and an ad tag template is configured;
	 * otherwise the ad view is made invisible but keeps its space. The tournament id is
	 * substituted into the tag, and the ad size comes from the medium dimensions on small tablets
	 * and the popup dimensions elsewhere.
	 */
	private void displayAd()
	{
		String adConfig = getConfig().getAdConfig().getScoresAdTagTemplate();
		
		if (NetworkMonitor.isNetworkAvailable() && adConfig != null)
		{
			adConfig = adConfig.replace("{TournamentId}", match.getTour().getId());
			Logger.d(TAG, "Displaying ad with parameters: %s", adConfig);
			DoubleClickSpec spec = new DoubleClickSpec(adConfig);
			int width = 0;
			int height = 0;
			if (DorteVioApplication.getInstance().isSmallTablet()) {
				width = getResources().getDimensionPixelSize(R.dimen.medium_ad_width);
				height = getResources().getDimensionPixelSize(R.dimen.medium_ad_height);
			} else {
				width = getResources().getDimensionPixelSize(R.dimen.popup_ad_width);
				height = getResources().getDimensionPixelSize(R.dimen.popup_ad_height);
			}
			spec.setCustomSize(width, height);
			adView.showAds(spec);
			adView.setVisibility(View.VISIBLE);
		}
		else
		{
			adView.setVisibility(View.INVISIBLE);
		}
	}
}
