/*
 * Tests the match scorecard screen, opened from the first match on the round-2 tab of tour 1. The
 * screen hands its HTML to a WebView through loadDataWithBaseURL, which the shadow records. The
 * tests therefore assert fragments of that markup: team totals, round and match headings, player
 * names, the result, and one hole table per nine with par and the running standing. The real tab
 * shadows from MatchPlayFragmentTest give the tab widget tabs that can be clicked.
 */
package com.dortevio.android.gcmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TabHost;

import com.cydavan.DorteVio.R;
import com.dortevio.android.gcmobile.data.TourDataManager;
import com.dortevio.android.gcmobile.models.Match;
import com.dortevio.android.gcmobile.models.MatchPlayModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.ContentServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {MatchPlayFragmentTest.RealTabHost.class, MatchPlayFragmentTest.RealTabSpec.class})
public class MatchScorecardActivityTest {

	private ContentServer server;
	private AppHost host;

	@Before
	public void startServer() throws Exception {
		TourDataManager.clearInstanceCache();
		server = ContentServer.start();
		host = AppHost.launch();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void matchOpensBothSidesHoleByHoleInNinesWithParAndStanding() {
		ScoresActivity scores = host.openTour(1);
		TabHost tabs = (TabHost) host.tourPage(scores, 1).getView().findViewById(R.id.matchPlayTabHost);
		tabs.getTabWidget().getChildTabViewAt(1).performClick();
		((LinearLayout) tabs.getCurrentView()).getChildAt(0).performClick();
		MatchScorecardActivity card = host.runUntilShown(MatchScorecardActivity.class, 5000);
		String html = shadowOf((WebView) card.findViewById(R.id.playerScorecardView)).getLastLoadDataWithBaseURL().data;
		assertTrue(html.contains("<div>USA</div><div class=\"score\">2</div>"));
		assertTrue(html.contains("<div>International</div><div class=\"score\">1</div>"));
		assertTrue(html.contains("<th colspan=\"3\">Saturday Singles</th>"));
		assertTrue(html.contains("<th colspan=\"3\">Match 3</th>"));
		assertTrue(html.contains("<div>Hal Whitaker</div>"));
		assertTrue(html.contains("<div>Colin Ashby</div>"));
		assertTrue(html.contains("2&amp;1<br/>Thru 17"));

		// Splitting on each hole table's opening tag leaves one leading piece plus one piece per
		// table, so 3 pieces means two tables: the odd and the even nine.
		String[] sets = html.split("<table class=\"holes ");
		assertEquals(3, sets.length);
		assertTrue(sets[1].startsWith("odd\"><tr><th>Hole</th><th>1</th>"));
		// Each cell holds the strokes and the standing after that hole; a cell without a standing
		// still holds an empty standing div.
		assertTrue(sets[1].contains("<tr><th>Whitaker</th><td >3<div class=\"standing\">1 UP</div></td><td >5<div class=\"standing\">1 UP</div></td>"
				+ "<td >2<div class=\"standing\">1 UP</div></td><td >4<div class=\"standing\"></div></td>"));
		// The back nine runs only through hole 17, matching "Thru 17", and both the hole row and
		// the par row end with one empty column.
		assertTrue(sets[2].startsWith("even\"><tr><th>Hole</th><th>10</th><th>11</th><th>12</th><th>13</th><th>14</th><th>15</th><th>16</th><th>17</th><th></th></tr>"
				+ "<tr><th>Par</th><td>4</td><td>4</td><td>3</td><td>5</td><td>4</td><td>4</td><td>3</td><td>4</td><td></td></tr>"));
		assertTrue(sets[2].contains("<td >2<div class=\"standing\">2 UP</div></td>"));
		assertTrue(sets[2].contains("<tr><th>Ashby</th><td>4<div class=\"standing\"></div></td><td>4<div class=\"standing\"></div></td><td>3<div"));
	}

	@Test
	public void aMatchNotYetStartedOpensWithoutHoles() {
		ScoresActivity scores = host.openTour(1);
		ScoreFragment page = host.tourPage(scores, 1);
		// Clears both pairs' scores for every round-2 match in the loaded model, so the first
		// match opens as not yet started.
		for (Match match : ((MatchPlayModel) page.tour).getMatches(2)) {
			match.getFirstPair().getScorecard().getScores().clear();
			match.getSecondPair().getScorecard().getScores().clear();
		}
		TabHost tabs = (TabHost) page.getView().findViewById(R.id.matchPlayTabHost);
		tabs.getTabWidget().getChildTabViewAt(1).performClick();
		((LinearLayout) tabs.getCurrentView()).getChildAt(0).performClick();
		MatchScorecardActivity card = host.runUntilShown(MatchScorecardActivity.class, 5000);
		String html = shadowOf((WebView) card.findViewById(R.id.playerScorecardView)).getLastLoadDataWithBaseURL().data;
		// The html is the failure message, so a failing check prints the whole card.
		assertTrue(html, html.contains("<th colspan=\"3\">Match 3</th>") && !html.contains("null") && !html.contains("<table class=\"holes "));
	}
}
