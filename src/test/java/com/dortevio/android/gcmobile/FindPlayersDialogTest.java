/*
 * Tests the player finder on a tour page. open clicks the page's findPlayers control, steps once
 * and returns the dialog's player list. Clicking a row's star toggles that player as a favourite.
 * done clicks the dialog's done button, after which the page's faves group shows the starred
 * players. Each setup clears TourDataManager's instance cache before the server starts and the app
 * launches, so tour data from one test is not reused by the next.
 */
package com.dortevio.android.gcmobile;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.cydavan.DorteVio.R;
import com.dortevio.android.gcmobile.data.TourDataManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class FindPlayersDialogTest {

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
	public void listsPlayersByInitialAndItsStarsSetTheFavourites() {
		ScoresActivity scores = host.openTour(2);
		View page = host.tourPage(scores, 2).getView();
		ViewGroup faves = (ViewGroup) page.findViewById(R.id.faves);

		ListView players = open(scores, page);
		// Initial headers sit among the names as list children, so child 4 is the second name
		// under P and child 1 the only name under N.
		assertEquals("N|Ng, Wesley|P|Park, Min|Price, Owen|Q|Quinn, Liam|", names(players));
		players.getChildAt(4).findViewById(R.id.playerFaveButton).performClick();
		players.getChildAt(1).findViewById(R.id.playerFaveButton).performClick();
		done(scores);
		// Favourites appear in list order, not click order: the star clicked first belongs to the
		// name shown second.
		assertEquals("Ng, Wesley|Price, Owen|", StrokePlayFragmentTest.names(faves));

		players = open(scores, page);
		// Clicking the same row's star again removes that favourite, leaving only the other.
		players.getChildAt(1).findViewById(R.id.playerFaveButton).performClick();
		done(scores);
		assertEquals("Price, Owen|", StrokePlayFragmentTest.names(faves));
	}

	@Test
	public void doneWhileAnotherTourIsNotLoadedSetsTheFavourites() throws Exception {
		host.runUntilShown(MainActivity.class, 20000);
		// Tour 0 is opened while the server is down, so its page cannot load; the server is back
		// before the swipe to tour 2.
		server.stop();
		ScoresActivity scores = host.openTour(0);
		host.tourPage(scores, 0);
		server = ContentServer.start();
		host.swipe(scores, 0.6f);
		ScoreFragment shown = host.tourPage(scores, 2);
		// Tour 2 is loaded through the refresh button and awaited via its tour field, so done runs
		// while tour 0 is still unloaded.
		scores.findViewById(R.id.btnRefresh).performClick();
		host.runUntil("the tour", 5000, () -> shown.tour != null);
		View page = shown.getView();

		open(scores, page).getChildAt(1).findViewById(R.id.playerFaveButton).performClick();
		done(scores);
		assertEquals("Ng, Wesley|", StrokePlayFragmentTest.names((ViewGroup) page.findViewById(R.id.faves)));
	}

	private ListView open(ScoresActivity scores, View page) {
		page.findViewById(R.id.findPlayers).performClick();
		// One step lets the dialog that the click requested show before its list is read.
		host.step();
		return (ListView) dialog(scores).getView().findViewById(R.id.playerList);
	}

	private void done(ScoresActivity scores) {
		dialog(scores).getView().findViewById(R.id.doneButton).performClick();
		host.step();
	}

	/**
	 * Looks the dialog up by its fragment tag on every call, so each caller gets whichever dialog
	 * is currently added.
	 */
	private static FindPlayersDialog dialog(ScoresActivity scores) {
		return (FindPlayersDialog) scores.getSupportFragmentManager().findFragmentByTag("players_dialog");
	}

	/**
	 * Joins the name text of each laid-out child with a trailing bar; header rows count as
	 * children too.
	 */
	private static String names(ListView list) {
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < list.getChildCount(); i++)
			names.append(((TextView) list.getChildAt(i).findViewById(R.id.name)).getText()).append('|');
		return names.toString();
	}
}
