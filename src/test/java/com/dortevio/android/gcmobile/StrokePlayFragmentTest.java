/*
 * Checks the stroke-play leaderboard of a tour page: the row texts and colours, the playoff
 * sections with their nine-hole pages, and the favourites list, including after a refresh and
 * after the app is relaunched. Each test empties the tour cache, starts a ContentServer and
 * launches an AppHost. The row helpers turn a row into a bar-separated string so whole boards can
 * be compared at once. Their text helper returns an empty string for any view that is not shown,
 * so hidden columns appear as empty fields.
 */
package com.dortevio.android.gcmobile;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cydavan.DorteVio.R;
import com.dortevio.android.gcmobile.data.TourDataManager;
import com.dortevio.android.gcmobile.models.Player;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.ContentServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class StrokePlayFragmentTest {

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
	public void leaderboardShowsRowsInOrderWithTiesFireIceAndTeeTimes() {
		ScoresActivity scores = host.openTour(0);
		ListView board = board(host.tourPage(scores, 0));
		// Calder's 70 69 68 add to 207, the same as Okafor's, so both show T1. The withdrawn
		// player has only a first round, so the three empty round fields leave a run of four
		// spaces between 75 and the total of 75.
		assertEquals("T1|Calder, Tom|-9|F|-4||70 69 68  207\n"
				+ "T1|Okafor, James|-9|F|-5||69 71 67  207\n"
				+ "3|Reyes, Dan *|-8|F|-7||72 71 65  208\n"
				+ "T4|Lindqvist, Erik|-6|F|E||68 70 72  210\n"
				+ "T4|Tanaka, Ken *|-6|F|-2||71 69 70  210\n"
				+ "6|Van Wyk, Pieter|-1|F|+4||67 72 76  215\n"
				+ "WD|Hollis, Brad|+3|-|-||75    75\n", rows(board));
		// Child 0 is the header, so child 3 is Reyes (white), child 6 is Van Wyk (macarena) and
		// child 1 is Calder (lovers_grey).
		assertEquals(Color.WHITE, position(board, 3).getCurrentTextColor());
		assertEquals(scores.getResources().getColor(R.color.macarena), position(board, 6).getCurrentTextColor());
		assertEquals(scores.getResources().getColor(R.color.lovers_grey), position(board, 1).getCurrentTextColor());

		// The swipe shows tour 2. Players shown with a tee time have empty thru and today fields,
		// while the others show holes played and today's score.
		host.swipe(scores, 0.6f);
		assertEquals("1|Park, Min|-7|12|-4||68    68\n"
				+ "T2|Ng, Wesley|-4|||1:40 PM|67    67\n"
				+ "T2|Quinn, Liam|-4|||1:50 PM|67    67\n"
				+ "4|Price, Owen|-2|9|-1||70    70\n", rows(board(host.tourPage(scores, 2))));
	}

	@Test
	public void playoffsShowTheirHolesByNineWithScoresAndWinnerAndHide() {
		ScoresActivity scores = host.openTour(2);
		View page = host.tourPage(scores, 2).getView();
		View section = ((ViewGroup) page.findViewById(R.id.playoffs)).getChildAt(0);
		// The header lists hole/par pairs for holes 1 to 9. Each player line lists that player's
		// hole scores, then an empty score column and the result.
		assertEquals("Monday Qualifier Playoff: 1/4 2/4 3/3 4/5 5/4 6/4 7/3 8/4 9/4\n"
				+ "Wesley Ng: 4 4 3 4 4 4 3 4 4 ||WON\nSam Ortiz: 4 4 3 4 4 4 3 4 4 ||LOST", playoff(section));
		// The first playoff row, the winner, uses the winner result colour.
		TextView won = (TextView) ((ViewGroup) section.findViewById(R.id.playoffRows)).getChildAt(0).findViewById(R.id.resultColumnText);
		assertEquals(scores.getResources().getColor(R.color.playoff_winner_result_text_color), won.getCurrentTextColor());

		// lastNineButton switches to the holes from 10 on; this playoff has just one there, hole
		// 10, par 4.
		section.findViewById(R.id.lastNineButton).performClick();
		assertEquals("Monday Qualifier Playoff: 10/4\nWesley Ng: 3 ||WON\nSam Ortiz: 4 ||LOST", playoff(section));
		section.findViewById(R.id.hideShowPlayoffButton).performClick();
		// While the section is hidden, isShown is false for the hole header and the rows, so only
		// the label and its colon remain.
		assertEquals("Monday Qualifier Playoff:", playoff(section));
		assertEquals("Show", ((TextView) section.findViewById(R.id.hideShowPlayoffLabel)).getText().toString());
		section.findViewById(R.id.hideShowPlayoffButton).performClick();
		// Showing the section again keeps the later-holes page instead of going back to holes 1 to
		// 9.
		assertEquals("Monday Qualifier Playoff: 10/4\nWesley Ng: 3 ||WON\nSam Ortiz: 4 ||LOST", playoff(section));

		// a playoff of fewer than ten holes has no toggle; its score column shows when the players have scores
		View shorter = ((ViewGroup) host.tourPage(scores, 0).getView().findViewById(R.id.playoffs)).getChildAt(0);
		assertEquals(View.INVISIBLE, shorter.findViewById(R.id.playoffHeaderToggleContainer).getVisibility());
		// Holes are listed in the order played, 18 then 17, and here the score column shows -9 for
		// both players.
		assertEquals("Sudden-Death Playoff: 18/5 17/4\nTom Calder: 5 3 |-9|WON\nJames Okafor: 5 4 |-9|LOST", playoff(shorter));
	}

	@Test
	public void starredPlayersAreListedAsFavouritesInLeaderboardOrderAcrossStarts() {
		ScoresActivity scores = host.openTour(0);
		View page = host.tourPage(scores, 0).getView();
		ViewGroup faves = (ViewGroup) page.findViewById(R.id.faves);
		// Before any player is starred, the first child of faves is a hint whose text carries two
		// ImageSpans.
		Spanned hint = (Spanned) ((TextView) faves.getChildAt(0)).getText();
		assertEquals(2, hint.getSpans(0, hint.length(), ImageSpan.class).length);

		ListView board = board(host.tourPage(scores, 0));
		// the stars of Van Wyk (sixth) and Calder (first)
		board.getChildAt(6).findViewById(R.id.playerFaveButton).performClick();
		board.getChildAt(1).findViewById(R.id.playerFaveButton).performClick();
		// The stars were clicked Van Wyk first, yet the list shows Calder first, in leaderboard
		// order.
		assertEquals("Calder, Tom|Van Wyk, Pieter|", names(faves));
		// A refresh brings new player objects: a favourite whose place changed is listed once, at its new place.
		((Player) board.getItemAtPosition(6)).setPosition("7");
		// The adapter is kept because the refresh is detected by the ListView getting a new one.
		ListAdapter before = board.getAdapter();
		scores.findViewById(R.id.btnRefresh).performClick();
		host.runUntil("the refreshed leaderboard", 10000, () -> board.getAdapter() != before);
		assertEquals("Calder, Tom|Van Wyk, Pieter|", names(faves));
		// Row 1 of faves shows position 6 from the refreshed data, not the 7 set on the old
		// object.
		assertEquals("6|Van Wyk, Pieter|-1|F|+4||67 72 76  215", row(faves.getChildAt(1)));
		page.findViewById(R.id.hideShowFavesButton).performClick();
		assertEquals(View.GONE, faves.getVisibility());
		page.findViewById(R.id.hideShowFavesButton).performClick();
		assertEquals(View.VISIBLE, faves.getVisibility());

		// With the cache emptied and a new AppHost launched, the favourites shown next must come
		// from state that survives clearing the tour cache.
		TourDataManager.clearInstanceCache();
		host = AppHost.launch();
		ScoresActivity again = host.openTour(0);
		assertEquals("Calder, Tom|Van Wyk, Pieter|", names((ViewGroup) host.tourPage(again, 0).getView().findViewById(R.id.faves)));
	}

	/**
	 * Reads each child's playerName and follows it with a bar. Every child must hold a playerName
	 * view, so this works only once the hint has given way to player rows.
	 */
	static String names(ViewGroup rows) {
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < rows.getChildCount(); i++)
			names.append(text(rows.getChildAt(i), R.id.playerName)).append('|');
		return names.toString();
	}

	/**
	 * Builds the label and a colon, then " number/par" for each header hole. Each row then adds a
	 * line: the name and a colon, each hole score, then " |", the score column, "|" and the
	 * result. The isShown checks in both loop conditions end the loops at once when a part is
	 * hidden.
	 */
	private static String playoff(View section) {
		StringBuilder text = new StringBuilder(text(section, R.id.playoffSectionLabel)).append(':');
		ViewGroup holes = (ViewGroup) section.findViewById(R.id.playoffHeaderHoleContainer);
		for (int i = 0; holes.isShown() && i < holes.getChildCount(); i++)
			text.append(' ').append(text(holes.getChildAt(i), R.id.playoffHeaderHoleNumber)).append('/').append(text(holes.getChildAt(i), R.id.playoffHeaderHolePar));
		ViewGroup rows = (ViewGroup) section.findViewById(R.id.playoffRows);
		for (int i = 0; rows.isShown() && i < rows.getChildCount(); i++) {
			View row = rows.getChildAt(i);
			text.append('\n').append(text(row, R.id.playerName)).append(':');
			ViewGroup scores = (ViewGroup) row.findViewById(R.id.playoffHolesContianer);
			for (int h = 0; h < scores.getChildCount(); h++)
				text.append(' ').append(text(scores.getChildAt(h), R.id.holeScore));
			text.append(" |").append(text(row, R.id.scoreColumnText)).append('|').append(text(row, R.id.resultColumnText));
		}
		return text.toString();
	}

	/**
	 * Steps the host once before the ListView is read, since every caller reads its children right
	 * away.
	 */
	private ListView board(ScoreFragment page) {
		host.step();
		return (ListView) page.getView().findViewById(R.id.playerScores);
	}

	private static TextView position(ListView board, int row) {
		return (TextView) board.getChildAt(row).findViewById(R.id.playerPosition);
	}

	/**
	 * Starts at the header view count, so only player rows appear, each ending in a newline.
	 */
	private static String rows(ListView board) {
		StringBuilder rows = new StringBuilder();
		for (int i = board.getHeaderViewsCount(); i < board.getChildCount(); i++)
			rows.append(row(board.getChildAt(i))).append('\n');
		return rows.toString();
	}

	/** Position|name|to par|thru|today|tee time|round scores and total strokes, as the row shows them. */
	static String row(View row) {
		return text(row, R.id.playerPosition) + "|" + text(row, R.id.playerName) + "|" + text(row, R.id.playerScore) + "|"
				+ text(row, R.id.playerThruScore) + "|" + text(row, R.id.playerRoundScore) + "|" + text(row, R.id.playerTeeTime) + "|"
				+ text(row, R.id.playerRound1Score) + " " + text(row, R.id.playerRound2Score) + " " + text(row, R.id.playerRound3Score)
				+ " " + text(row, R.id.playerRound4Score) + " " + text(row, R.id.playerTotalStrokes);
	}

	/**
	 * isShown is false when the view or any of its ancestors is not visible, so hidden columns
	 * read as empty text between the bars.
	 */
	private static String text(View view, int id) {
		TextView text = (TextView) view.findViewById(id);
		return text.isShown() ? text.getText().toString() : "";
	}
}
