/*
 * Loads tours from the stub server through loadTour. loadTour fetches the tour list with the
 * application's TourInfoDataManager, takes the entry at an index, gets that entry's
 * TourDataManager and loads the tour, waiting on an Outcome at each step. The first test reads the
 * stroke-play tour at index 0: its leaderboard, scorecards and playoff. The second reads the
 * match-play tour at index 1: its teams, rounds, matches and pairs.
 */
package com.dortevio.android.gcmobile.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dortevio.android.gcmobile.DorteVioApplication;
import com.dortevio.android.gcmobile.models.Match;
import com.dortevio.android.gcmobile.models.MatchPlayModel;
import com.dortevio.android.gcmobile.models.Player;
import com.dortevio.android.gcmobile.models.Playoff;
import com.dortevio.android.gcmobile.models.PlayoffPlayer;
import com.dortevio.android.gcmobile.models.Scorecard;
import com.dortevio.android.gcmobile.models.StrokePlayModel;
import com.dortevio.android.gcmobile.models.TourInfoModel;
import com.dortevio.android.gcmobile.models.TourModel;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class TourDataManagerTest {

	private ContentServer server;

	@Before
	public void start() throws Exception {
		server = ContentServer.start();
		// A new process starts with no managers; under Robolectric the static cache outlives the test.
		TourDataManager.clearInstanceCache();
		Outcome.loadConfiguration();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private static TourModel loadTour(int index) throws Exception {
		TourInfoDataManager tours = DorteVioApplication.getInstance().getTourInfoManager();
		Outcome<List<TourInfoModel>> list = new Outcome<List<TourInfoModel>>();
		// The callback is set before loadTours, and the requested index must exist in the returned
		// list.
		tours.setCallback(list);
		tours.loadTours();
		TourDataManager manager = TourDataManager.getInstance(list.get().get(index));
		Outcome<TourModel> tour = new Outcome<TourModel>();
		manager.setCallback(tour);
		manager.LoadTour();
		return tour.get();
	}

	@Test
	public void aStrokePlayTourFromTheListGivesTheLeaderboardWithTiesAndThePlayoff() throws Exception {
		StrokePlayModel tour = (StrokePlayModel) loadTour(0);
		assertEquals("R2024011 Harbor Pines Invitational 3", tour.getId() + " " + tour.getTitle() + " " + tour.getNumberOfRounds());
		StringBuilder board = new StringBuilder();
		// Each player is written as position display and name, with fire or ice appended when set.
		for (Player p : tour.getPlayerList())
			board.append(p.getPositionDisplay()).append(' ').append(p.getName()).append(p.isOnFire() ? " fire" : "")
					.append(p.isOnIce() ? " ice" : "").append(';');
		// T marks a shared position: two players at 1, then 3, two at 4 so that 5 is skipped, then
		// 6, and the withdrawn player comes last with WD.
		assertEquals("T1 Calder, Tom;T1 Okafor, James;3 Reyes, Dan fire;T4 Lindqvist, Erik;T4 Tanaka, Ken;"
				+ "6 Van Wyk, Pieter ice;WD Hollis, Brad;", board.toString());

		Player calder = tour.getPlayerList().get(0);
		// The total is a string, and the third scorecard is the active one with its round total.
		assertEquals("207", calder.getTotalStrokes());
		Scorecard last = calder.getScorecards().get(2);
		assertTrue(last.isActive() && "68".equals(last.getRoundTotal()));
		// The withdrawn player still has one scorecard for each of the 3 rounds, with the last one
		// not played.
		List<Scorecard> hollis = tour.getPlayerList().get(6).getScorecards();
		assertEquals(3, hollis.size());
		assertFalse(hollis.get(2).isPlayed());

		Playoff playoff = tour.getPlayoffs().get(0);
		assertEquals(2, playoff.getNumberOfHolesPlayed());
		PlayoffPlayer winner = playoff.getPlayerList().get(0);
		assertTrue(winner.isWinner());
		// Playoff holes are listed in the order played, 18 then 17, each with its score.
		assertEquals("18:5 17:3", winner.getHoles().get(0).getNumber() + ":" + winner.getHoles().get(0).getScore()
				+ " " + winner.getHoles().get(1).getNumber() + ":" + winner.getHoles().get(1).getScore());
	}

	@Test
	public void aMatchPlayTourFromTheListGivesTheRoundsMatchesAndTeamScores() throws Exception {
		MatchPlayModel tour = (MatchPlayModel) loadTour(1);
		assertTrue(tour.isTeam());
		assertEquals("USA 2 International 1", tour.getFirstTeam().getName() + " " + tour.getFirstTeam().getScore()
				+ " " + tour.getSecondTeam().getName() + " " + tour.getSecondTeam().getScore());
		// Rounds are read by index 1 and 2, and getMatches takes the same round index.
		assertEquals("Friday Four-Balls", tour.getRounds().get(1));
		assertEquals("Saturday Singles", tour.getRounds().get(2));

		List<Match> fourBalls = tour.getMatches(1);
		assertEquals(2, fourBalls.size());
		Match second = fourBalls.get(1);
		assertEquals(2, second.getNumber());
		assertEquals("USA", second.getFirstPair().getTeamName());
		assertEquals(2, second.getFirstPair().getPlayers().size());
		// The score text is kept as given, and the pair that holds it is marked as having the
		// advantage.
		assertEquals("1 UP", second.getSecondPair().getTotalScore());
		assertTrue(second.getSecondPair().hasAdvantage());

		Match singles = tour.getMatches(2).get(1);
		assertEquals(1, singles.getFirstPair().getPlayers().size());
		assertEquals(9, singles.getFirstPair().getScorecard().getScores().size());
	}
}
