/*
 * Drives the app from a tour's leaderboard into the player scorecard screen and checks the HTML
 * that screen loads into its WebView, plus its ad. Before each test the tour cache is emptied, a
 * ContentServer is started and a fresh AppHost is launched. The server is stopped afterwards, so
 * no test inherits loaded tours from another.
 */
package com.dortevio.android.gcmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.cydavan.DorteVio.R;
import com.dortevio.android.gcmobile.data.TourDataManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.ContentServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class PlayerScorecardActivityTest {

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
	public void leaderboardRowOpensThePlayersRoundsHoleByHole() {
		ScoresActivity scores = host.openTour(0);
		ListView board = (ListView) host.tourPage(scores, 0).getView().findViewById(R.id.playerScores);
		host.step();
		// Child 0 is the header view, so child 3 is the third player row, which is Reyes, as the
		// name check below confirms.
		board.getChildAt(3).performClick();
		PlayerScorecardActivity card = host.runUntilShown(PlayerScorecardActivity.class, 5000);
		String html = shadowOf((WebView) card.findViewById(R.id.playerScorecardView)).getLastLoadDataWithBaseURL().data;
		assertTrue(html.contains("<b>Reyes, Dan</b>"));
		assertTrue(html.contains("<ul class=\"nav\"><li><a href=\"#round1\" class=\"\">R1 72</a></li><li><a href=\"#round2\" class=\"\">R2 71</a>"
				+ "</li><li><a href=\"#round3\" class=\"ui-btn-active\">R3 65</a></li></ul>"));
		// Splitting on the round div opener gives the text before the first round plus one piece
		// per round, so a length of 4 means three rounds, and piece 3 begins with the rest of its
		// id, 3".
		String[] rounds = html.split("<div class=\"round\" id=\"round");
		assertEquals(4, rounds.length);
		assertTrue(rounds[3].startsWith("3\""));
		// In the expected rows the pars add to 36 for the nine and 72 in all, and the scores 4 3 3
		// 4 3 3 3 3 6 add to 32. One under par is marked birdie, as with hole 4 (par 5, score 4),
		// and one over is marked bogey, as with hole 9 (par 5, score 6).
		assertTrue(rounds[3].contains("<tr><th>Par</th><td>4</td><td>3</td><td>4</td><td>5</td><td>4</td><td>4</td><td>3</td><td>4</td><td>5</td><td>36</td><td>72</td></tr>"
				+ "<tr><th>Score</th><td class=''>4</td><td class=''>3</td><td class='birdie'>3</td><td class='birdie'>4</td><td class='birdie'>3</td>"
				+ "<td class='birdie'>3</td><td class=''>3</td><td class='birdie'>3</td><td class='bogey'>6</td><td>32</td><td>65</td></tr>"));

		assertEquals(View.VISIBLE, card.findViewById(R.id.scorecardAdview).getVisibility());
		// adTags joins every message logged under the ad view tag, so this passes when any logged
		// message holds the scorecard tag.
		assertTrue(ScoresActivityTest.adTags().contains("dv.app/scorecard;pid=2633"));
	}
}
