/*
 * Tests the paged tour screen opened on tour 0: the header name, the indicator naming the
 * neighbouring tours, the ad tag logged per tour, the refresh and back buttons, and the reload
 * prompt after the deactivation timeout. Setup empties the tour cache, starts a ContentServer,
 * launches an AppHost, opens tour 0 and waits for its page. tourOf reads the model the data
 * manager holds, so the tests detect a reload by a change of object. adTags is shared with
 * PlayerScorecardActivityTest.
 */
package com.dortevio.android.gcmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydavan.DorteVio.R;
import com.dortevio.android.gcmobile.data.TourDataManager;
import com.dortevio.android.gcmobile.models.TourModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLog;

import stubs.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class ScoresActivityTest {

	private ContentServer server;
	private AppHost host;
	private ScoresActivity scores;

	@Before
	public void openFirstTour() throws Exception {
		TourDataManager.clearInstanceCache();
		server = ContentServer.start();
		host = AppHost.launch();
		scores = host.openTour(0);
		host.tourPage(scores, 0);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void pagesWrapAroundTheToursWithTheirNamesAdsRefreshAndBack() {
		assertEquals("Main Tour", header());
		// The tours are Main (0), Senior (1) and Development (2). For tour 0 the indicator names
		// the previous tour, 2, then the next tour, 1; after the swipe to tour 2 it names 1 and
		// then 0.
		assertEquals("Development Tour Senior Tour", indicator());
		assertTrue(adTags().contains("dv.app/scores;tid=R2024011"));

		// a swipe to the right shows the previous tour, which wraps around to the last one
		host.swipe(scores, 0.6f);
		host.tourPage(scores, 2);
		assertEquals("Development Tour", header());
		assertEquals("Senior Tour Main Tour", indicator());
		assertTrue(adTags().contains("dv.app/scores;tid=D2024007"));

		View refresh = scores.findViewById(R.id.btnRefresh);
		// The tour at index 2 is kept so the reload can be detected by identity.
		TourModel before = tourOf(2);
		refresh.performClick();
		// The animation is set on click and must be cleared once the reloaded tour is in place and
		// one more step has run.
		assertNotNull(refresh.getAnimation());
		host.runUntil("the reloaded tour", 5000, () -> tourOf(2) != before);
		host.step();
		assertNull(refresh.getAnimation());

		scores.findViewById(R.id.headerBack).performClick();
		assertTrue(scores.isFinishing());
	}

	@Test
	public void asksToRefreshAfterTheDeactivationTimeout() {
		// with a timeout of 0 it has passed by the time the user comes back to the screen
		DorteVioApplication.getInstance().getConfiguration().setDeactivationTimeoutSeconds(0);
		// With the timeout at 0, the pause followed by a resume counts as past the timeout, so the
		// latest dialog is the refresh prompt.
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(scores);
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(scores);
		AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(scores.getString(R.string.refresh_scores_prompt), shadowOf(prompt).getMessage().toString());

		TourModel before = tourOf(0);
		prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		host.runUntil("the reloaded tour", 5000, () -> tourOf(0) != before);
		assertNotSame(before, tourOf(0));
	}

	private String header() {
		return ((TextView) scores.findViewById(R.id.scoreHeaderTitle)).getText().toString();
	}

	/**
	 * Collects the text of every TextView under the indicator in layout order, each followed by a
	 * space, then trims the trailing space.
	 */
	private String indicator() {
		StringBuilder names = new StringBuilder();
		collect((ViewGroup) scores.findViewById(R.id.indicator), names);
		return names.toString().trim();
	}

	/**
	 * Recurses depth first into nested groups. Views that are neither a TextView nor a ViewGroup
	 * add nothing.
	 */
	private static void collect(ViewGroup group, StringBuilder names) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof TextView)
				names.append(((TextView) child).getText()).append(' ');
			else if (child instanceof ViewGroup)
				collect((ViewGroup) child, names);
		}
	}

	/**
	 * Joins every message logged under the ad view tag, one per line, so callers can test for a
	 * tag with contains. The log builds up within a test, so it can still hold tags from pages
	 * shown earlier.
	 */
	static String adTags() {
		StringBuilder tags = new StringBuilder();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GoogleAdView"))
			tags.append(item.msg).append('\n');
		return tags.toString();
	}

	/**
	 * Takes the tour at the given index in the app's tour list and returns the model its data
	 * manager holds now. The tour list must already be loaded.
	 */
	private static TourModel tourOf(int index) {
		return TourDataManager.getInstance(DorteVioApplication.getInstance().getTourInfoManager().getTourList().get(index)).getTour();
	}
}
