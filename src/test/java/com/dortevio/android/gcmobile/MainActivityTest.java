/*
 * Tests the news screen. setUp launches the app and waits for MainActivity and for the first
 * feed's strip to hold a cell. row asks the feed adapter for a feed's row on every call, passing
 * no convert view. strip takes the first child of that row's storylist, and storyTitle reads one
 * cell's title. The tests cover feed order and titles, paging by swipe, a fling back, the header's
 * refresh and news/scores buttons, the page-view log, and the refresh prompt after the
 * deactivation timeout.
 */
package com.dortevio.android.gcmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.cydavan.DorteVio.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import stubs.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private ContentServer server;
	private AppHost host;
	private MainActivity main;
	private ListView feeds;

	@Before
	public void startOnTheNewsScreen() throws Exception {
		server = ContentServer.start();
		host = AppHost.launch();
		main = host.runUntilShown(MainActivity.class, 20000);
		feeds = (ListView) main.findViewById(R.id.feedlist);
		host.runUntil("the first strip", 10000, () -> strip(0).getChildCount() > 0);
	}

	@After
	public void stopServer() throws Exception {
		server.stop();
		AppHost.settle();
	}

	@Test
	public void listsTheConfiguredFeedsInOrderWithTheirStoriesAndUpdatedTime() {
		String[] titles = { "Top Stories", "Tour Video", "Photos & Chat" };
		for (int i = 0; i < titles.length; i++) {
			View row = row(i);
			assertEquals(titles[i], ((TextView) row.findViewById(R.id.titleLabel)).getText().toString());
			final int feed = i;
			host.runUntil("the stories of " + titles[i], 10000, () -> strip(feed).getChildCount() > 0);
			// The label must read "Updated", a number, a unit letter d, h, m or s, and end with
			// "ago".
			assertTrue(((TextView) row.findViewById(R.id.updatedLabel)).getText().toString().matches("Updated \\d+[dhms].* ago"));
		}
		assertEquals("Calder wins Harbor Pines in a playoff", storyTitle(0, 0));
		assertEquals("Highlights: the Harbor Pines playoff", storyTitle(1, 0));
	}

	@Test
	public void scrollingAStripToItsEndLoadsTheNextPage() {
		assertEquals("three stories and the load-more cell", 4, strip(0).getChildCount());
		View list = row(0).findViewById(R.id.storylist);
		long t = SystemClock.uptimeMillis();
		// A one-second drag from x 300 to 100 at y 50, sent as down, move and up events, scrolls
		// the strip to its end, which loads the next page.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 50, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, 100, 50, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 100, 50, 0));
		host.runUntil("the second page", 10000, () -> strip(0).getChildCount() > 4);
		// Index 3, which held the load-more cell before, now holds the first story of the second
		// page.
		assertEquals("Photos: final round at Harbor Pines", storyTitle(0, 3));
	}

	@Test
	public void aFlingBackFromTheStripsEndShowsTheStoriesBeforeIt() {
		ViewGroup list = (ViewGroup) row(0).findViewById(R.id.storylist);
		int width = list.getWidth();
		// Four drags from three quarters to one quarter of the width, each followed by a second of
		// frames, bring the strip to its end.
		for (int i = 0; i < 4; i++) {
			AppHost.touch(list, width * 3 / 4, width / 4);
			host.runFrames(1000);
		}
		int end = list.getScrollX();
		// Counts the whole cells that fit across the strip; for example, width 1000 with cells 300
		// wide gives 3.
		int stories = width / strip(0).getChildAt(0).getWidth();
		AppHost.touch(list, width / 4, width * 3 / 4);
		host.runFrames(1000);
		// The fling back must scroll left, but by no more than one screenful of whole cells.
		assertTrue(end + " then " + list.getScrollX(), list.getScrollX() < end && list.getScrollX() >= end - stories * strip(0).getChildAt(0).getWidth());
	}

	@Test
	public void headerRefreshReloadsTheFeedsAndOnTheScoresTabTheTourList() {
		View firstStory = strip(0).getChildAt(0);
		header().findViewById(R.id.btnRefresh).performClick();
		// A different first cell view shows that the strip was rebuilt from the reload.
		host.runUntil("the reloaded strip", 10000, () -> strip(0).getChildCount() > 0 && strip(0).getChildAt(0) != firstStory);
		header().findViewById(R.id.scoresButton).performClick();
		header().findViewById(R.id.btnRefresh).performClick();
		// On the scores tab, refresh shows a loading dialog that closes once the tour list has
		// reloaded.
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		host.runUntil("the reloaded tour list", 10000, () -> !loading.isShowing());
		ListView tours = (ListView) main.findViewById(R.id.scoreListFrame).findViewById(android.R.id.list);
		assertEquals(3, tours.getAdapter().getCount());
	}

	@Test
	public void headerSwitchesBetweenNewsAndScores() {
		View scores = main.findViewById(R.id.scoreListFrame);
		header().findViewById(R.id.scoresButton).performClick();
		assertEquals(View.VISIBLE, scores.getVisibility());
		assertTrue(header().findViewById(R.id.scoresButton).isSelected());
		header().findViewById(R.id.newsButton).performClick();
		assertEquals(View.GONE, scores.getVisibility());
		assertTrue(header().findViewById(R.id.newsButton).isSelected());
	}

	@Test
	public void newsScreenRecordsItsPageView() {
		assertTrue(ShadowLog.getLogsForTag("AppMeasurement").stream().anyMatch(log -> log.msg.startsWith("track ")
				&& log.msg.contains("pageName=News Landing") && log.msg.contains("account=dvgcmobileapp")));
	}

	@Test
	public void afterTheDeactivationTimeoutAsksWhetherToRefresh() throws Exception {
		// A 1 s timeout lets a 1.1 s trip to the background exceed it.
		DorteVioApplication.getInstance().getConfiguration().setDeactivationTimeoutSeconds(1);
		host.background(1100);
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.refresh_news_prompt), shadowOf(prompt).getMessage().toString());
		View firstStory = strip(0).getChildAt(0);
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.runUntil("the reloaded strip", 10000, () -> strip(0).getChildCount() > 0 && strip(0).getChildAt(0) != firstStory);
	}

	private View header() {
		return main.findViewById(R.id.mainHeader);
	}

	private View row(int feed) {
		// With no convert view, each call builds or fetches the row anew, so callers query again
		// instead of holding on to a view.
		return feeds.getAdapter().getView(feed, null, feeds);
	}

	private ViewGroup strip(int feed) {
		return (ViewGroup) ((ViewGroup) row(feed).findViewById(R.id.storylist)).getChildAt(0);
	}

	private String storyTitle(int feed, int story) {
		return ((TextView) strip(feed).getChildAt(story).findViewById(R.id.storyTitle)).getText().toString();
	}
}
