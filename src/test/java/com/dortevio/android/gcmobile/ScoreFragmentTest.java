/*
 * Checks a tour page's event header: its texts, the hide/show toggle for the details, the
 * air-times link screen, the error overlay when the server is down, and that a refresh which ends
 * while the screen is paused still updates the page's tour. Before each test the tour cache is
 * emptied, a ContentServer is started and an AppHost is launched; the server is stopped after each
 * test.
 */
package com.dortevio.android.gcmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.cydavan.DorteVio.R;
import com.dortevio.android.gcmobile.data.TourDataManager;
import com.dortevio.android.gcmobile.models.TourModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowInstrumentation;

import stubs.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class ScoreFragmentTest {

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
	public void showsEventDetailsThatHideAndTheAirTimes() {
		ScoresActivity scores = host.openTour(0);
		View page = host.tourPage(scores, 0).getView();
		assertEquals("Harbor Pines Invitational", text(page, R.id.tourTitle));
		assertEquals("Apr 11 - Apr 13, 2024", text(page, R.id.tourDates));
		assertTrue(text(page, R.id.refreshDate).startsWith("Updated "));
		assertEquals("Harbor Pines Golf Club - Savannah", texts(page, R.id.courses));
		// texts joins the TextViews of the group with a bar, so the two messages become one string
		// with a single bar.
		assertEquals("Final. Calder wins on the second playoff hole.|Hollis withdrew after the first round (back).", texts(page, R.id.tourMessages));

		// The toggle is clicked twice to test both directions. The first click sets the details to
		// GONE with the label Show, and the second brings them back to VISIBLE with the label
		// Hide.
		page.findViewById(R.id.hideShowDetailsButton).performClick();
		assertEquals(View.GONE, page.findViewById(R.id.eventHiddableDetails).getVisibility());
		assertEquals("Show", text(page, R.id.hideShowDetailsLabel));
		page.findViewById(R.id.hideShowDetailsButton).performClick();
		assertEquals(View.VISIBLE, page.findViewById(R.id.eventHiddableDetails).getVisibility());
		assertEquals("Hide", text(page, R.id.hideShowDetailsLabel));

		page.findViewById(R.id.airTimes).performClick();
		AirTimesActivity airTimes = host.runUntilShown(AirTimesActivity.class, 5000);
		WebView web = (WebView) airTimes.findViewById(R.id.linkWebView);
		// The address carries the tour's id as its event parameter. The same id, R2024011, appears
		// in the scores ad tag checked in ScoresActivityTest.
		assertEquals("http://www.sports-app.example/mobile/pages/airtimes.html?event=R2024011", shadowOf(web).getLastLoadedUrl());
		assertEquals("Main Tour", text(airTimes.getWindow().getDecorView(), R.id.scoreHeaderTitle));
		View refresh = airTimes.findViewById(R.id.btnRefresh);
		refresh.performClick();
		// The refresh button holds an animation right after the click, and the WebView has been
		// reloaded exactly once.
		assertNotNull(refresh.getAnimation());
		assertEquals(1, shadowOf(web).getReloadInvocations());
		airTimes.findViewById(R.id.headerBack).performClick();
		assertTrue(airTimes.isFinishing());
	}

	@Test
	public void tourThatFailsToLoadShowsTheErrorOverlay() {
		// MainActivity is waited for before the server stops, so the launch runs with the server
		// up and only the tour load meets a stopped server.
		host.runUntilShown(MainActivity.class, 20000);
		server.stop();
		ScoresActivity scores = host.openTour(0);
		View page = host.tourPage(scores, 0).getView();
		assertEquals(View.VISIBLE, page.findViewById(R.id.error_overlay).getVisibility());
	}

	@Test
	public void aRefreshThatEndsWhileTheScreenIsPausedReachesThePage() {
		ScoresActivity scores = host.openTour(0);
		ScoreFragment page = host.tourPage(scores, 0);
		// The model shown before the refresh is kept so it can be compared by identity at the end.
		TourModel shown = page.tour;
		scores.findViewById(R.id.btnRefresh).performClick();
		Instrumentation instrumentation = ShadowInstrumentation.getInstrumentation();
		// The activity is paused before the 40 steps run, so the refresh has the chance to finish
		// while the screen is paused.
		instrumentation.callActivityOnPause(scores);
		for (int i = 0; i < 40; i++)
			host.step();
		instrumentation.callActivityOnResume(scores);
		host.step();
		// This passes only if the page holds a different TourModel object after resume, so a
		// result delivered while paused must not be lost.
		assertNotSame(shown, page.tour);
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/**
	 * Joins the text of each direct child with a bar. Every child must be a TextView or the cast
	 * fails, and an empty group gives an empty string.
	 */
	private static String texts(View view, int id) {
		ViewGroup group = (ViewGroup) view.findViewById(id);
		StringBuilder all = new StringBuilder();
		for (int i = 0; i < group.getChildCount(); i++)
			all.append(i > 0 ? "|" : "").append(((TextView) group.getChildAt(i)).getText());
		return all.toString();
	}
}
