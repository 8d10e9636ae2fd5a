/*
 * Runs the tour list, stroke-play and match-play parsers over small inline feeds and checks the
 * models they build. Assertions join several fields into one string. The player and match helpers
 * build the repeated XML, so each call shows only what differs between entries.
 */
package com.dortevio.android.gcmobile.parsers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.dortevio.android.gcmobile.DorteVioApplication;
import com.dortevio.android.gcmobile.models.Match;
import com.dortevio.android.gcmobile.models.MatchPlayModel;
import com.dortevio.android.gcmobile.models.Player;
import com.dortevio.android.gcmobile.models.StrokePlayModel;
import com.dortevio.android.gcmobile.models.TourInfoModel;
import com.dortevio.android.gcmobile.models.config.ConfigurationModel;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The branches of the tour list and tour parsers (TourInfoParser, StrokePlayParser, MatchPlayParser). */
@RunWith(RobolectricTestRunner.class)
public class TourParserTest {

	@Before
	public void configure() {
		// Each test starts from a fresh configuration whose only set value is this sponsor
		// override.
		ConfigurationModel config = new ConfigurationModel();
		config.getAdConfig().setPlayerSponsorshipLogoUrlOverride("http://x/Sponsor.png");
		DorteVioApplication.getInstance().setConfiguration(config);
	}

	@Test
	public void theTourListSkipsContentAndTellsTheTourType() throws Exception {
		List<TourInfoModel> tours = new TourInfoParser().ParseTourInfo("<feed><title>List</title>"
				+ "<entry><id>Score:S1</id><title>Open</title><eventType>strokeplay</eventType>"
				+ "<feedLink>http://x/s?t=1</feedLink><content><title>Not this</title></content></entry>"
				+ "<entry><id>K1</id><eventType>Skins</eventType></entry></feed>");
		assertEquals(2, tours.size());
		TourInfoModel open = tours.get(0);
		// The id Score:S1 comes out as S1. The feed link gets atom=1 joined with & because it
		// already has a query. The nested content title is not taken as the event title.
		assertEquals("S1 Open http://x/s?t=1&atom=1 STROKEPLAY", open.getId() + " " + open.getEventTitle() + " "
				+ open.getUrl() + " " + open.getTourType());
		// Skins comes out as MATCHPLAY, and this entry is listed although it has no title.
		assertEquals(TourInfoModel.TourType.MATCHPLAY, tours.get(1).getTourType());
	}

	@Test
	public void theLeaderboardOrdersTextPositionsAndTiesOnlyEqualNumbers() throws Exception {
		StrokePlayModel tour = (StrokePlayModel) new StrokePlayParser().ParseTour("<feed><entry><rounds>2</rounds>"
				+ player(1, "CUT", "<score name=\"Total\">+5</score>")
				+ player(3, "2", "<score name=\"Total\">-1</score><score name=\"TeeTime\">1:40 PM ET</score>"
						+ "<sponsorlogourl>HTTP://X/SPONSOR.PNG</sponsorlogourl>")
				+ player(2, "2", "<score name=\"Total\">-1</score>")
				+ player(4, "MDF", "") + player(5, "", "") + player(6, "10", "") + player(6, "11", "")
				+ player(7, "3", "<score name=\"R1\">70</score><scorecard round=\"1\" starthole=\"1\">4|5||3</scorecard>")
				+ "</entry></feed>");
		StringBuilder board = new StringBuilder();
		for (Player p : tour.getPlayerList())
			board.append(p.getPositionDisplay()).append(' ').append(p.getName()).append(';');
		// Numbered positions come first, then the empty one, then MDF, then CUT. Both players at 2
		// show T2, and the lone 10 shows no T. Only the first of the two players with id 6 is
		// kept, the one at 10.
		assertEquals("T2 P2;T2 P3;3 P7;10 P6; P5;MDF P4;CUT P1;", board.toString());

		Player p3 = tour.getPlayerList().get(1);
		// The ET suffix is dropped from the tee time. The player's sponsor URL keeps its own
		// letter case, although it matches the configured override only when case is ignored.
		assertEquals("1:40 PM", p3.getTeeTime());
		assertEquals("HTTP://X/SPONSOR.PNG", p3.getSponsorUrl());
		Player p7 = tour.getPlayerList().get(2);
		// The empty third hole reads as "-". Both totals come from the R1 score of 70, not from
		// the hole sum of 12.
		assertEquals("[4, 5, -, 3] 70 70", p7.getScorecards().get(0).getScores() + " "
				+ p7.getScorecards().get(0).getRoundTotal() + " " + p7.getTotalStrokes());
		// With rounds set to 2 each player gets two scorecards, and the round without data reads
		// as not played.
		assertFalse(p7.getScorecards().get(1).isPlayed());
	}

	private static String player(int id, String pos, String more) {
		return "<player><id>" + id + "</id><name>P" + id + "</name><pos>" + pos + "</pos>" + more + "</player>";
	}

	@Test
	public void pairingsTakeTheirSlotByOrderOrByTeam() throws Exception {
		MatchPlayModel solo = (MatchPlayModel) new MatchPlayParser().ParseTour("<feed><entry>"
				+ match("Match 7", "<player><id>1</id></player><score name=\"Total\">2 UP</score>",
						"<player><id>2</id></player><scorecard round=\"1\">W|4|C</scorecard>")
				+ match("Match 7", "", "") + "<content><match><name>Match 9</name><round>1</round></match></content>"
				+ "</entry></feed>");
		// The repeated Match 7 adds no second match, and the match inside content is ignored.
		// Without team elements the model is not a team event.
		assertFalse(solo.isTeam());
		List<Match> matches = solo.getMatches(1);
		assertEquals(1, matches.size());
		Match m = matches.get(0);
		// The number 7 comes from the name Match 7, and an empty roundName falls back to Round 1.
		// A pairing without a scorecard element has empty scores, and W|4|C splits into three
		// entries.
		assertEquals("7 Round 1 2 UP [] [W, 4, C]", m.getNumber() + " " + solo.getRounds().get(1) + " "
				+ m.getFirstPair().getTotalScore() + " " + m.getFirstPair().getScorecard().getScores() + " "
				+ m.getSecondPair().getScorecard().getScores());

		MatchPlayModel teams = (MatchPlayModel) new MatchPlayParser().ParseTour("<feed><entry>"
				+ "<team><name>USA</name><score>1</score></team><team><name>Europe</name><score>0</score></team>"
				+ match("Match 1", "<team>Europe</team>", "<team>usa</team>") + "</entry></feed>");
		Match t = teams.getMatches(1).get(0);
		// The pairings are placed by team rather than by order: the usa pairing, second in the
		// match, takes the first slot. It keeps its own spelling rather than the team list's USA.
		assertEquals("usa Europe", t.getFirstPair().getTeamName() + " " + t.getSecondPair().getTeamName());
	}

	private static String match(String name, String first, String second) {
		return "<match><name>" + name + "</name><round>1</round><roundName></roundName><pairing>" + first
				+ "</pairing><pairing>" + second + "</pairing></match>";
	}
}
