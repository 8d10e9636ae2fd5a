/*
 * Tests the story details pane on the main screen against the content server. It covers opening a
 * story, leaving it with the header back button or the back key, swiping between stories, and
 * loading the feed's next page as a swipe passes the last story. swipe drags across the flipper
 * and runs frames so the animation completes. page reads the HTML last loaded into a story's web
 * view.
 */
package com.dortevio.android.gcmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.cydavan.DorteVio.R;
import com.dortevio.android.gcmobile.controls.ArticleFlipper;
import com.dortevio.android.gcmobile.controls.ArticleLayout;
import com.dortevio.android.gcmobile.controls.LoadMoreDataArticle;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import stubs.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class DetailsFragmentTest {

	private ContentServer server;
	private AppHost host;

	@Before
	public void start() throws Exception {
		server = ContentServer.start();
		host = AppHost.launch();
	}

	@After
	public void stop() {
		server.stop();
	}

	@Test
	public void aTappedStoryOpensInTheDetailsPaneUntilBack() {
		// openStory returns the story's layout, and page reads its article HTML.
		String html = page(host.openStory("Top Stories", 0));
		MainActivity main = (MainActivity) host.current();
		View details = main.findViewById(R.id.detailsFrame);
		assertEquals(View.VISIBLE, details.getVisibility());
		assertEquals("Top Stories", ((TextView) main.findViewById(R.id.feedNameHeader)).getText().toString());
		// While a story is open, the header takes the feed's name and colour.
		assertEquals(Color.parseColor("#1E6B34"), ((ColorDrawable) main.findViewById(R.id.articleHeaderView).getBackground()).getColor());
		// The page is checked piece by piece, leaving part of the byline unchecked.
		assertTrue(html, html.contains("<h1>Calder wins Harbor Pines in a playoff</h1>") && html.contains("Jamie Whitlock | ")
				&& html.contains(", 2024 | ") && html.contains("Tom Calder birdied") && html.contains("Comments (12)"));
		assertEquals(View.VISIBLE, main.findViewById(R.id.adview).getVisibility());
		assertTrue(ShadowLog.getLogsForTag("GoogleAdView").stream()
				.anyMatch(log -> log.msg.contains("dv.app/news;sect=top;item=5F2C1A7E-3B44-4C1D-9A0B-2D6E11A4C901;")));
		// The first row of the feed list holds the strip of story tiles, and each tile has a cover
		// view of its own.
		ViewGroup strip = (ViewGroup) ((ViewGroup) ((ListView) main.findViewById(R.id.feedlist)).getChildAt(0).findViewById(R.id.storylist)).getChildAt(0);
		// Only the opened story, tile 0, is covered as read. Tile 2 has not been opened yet.
		assertEquals(View.VISIBLE, strip.getChildAt(0).findViewById(R.id.storyReadCover).getVisibility());
		assertEquals(View.GONE, strip.getChildAt(2).findViewById(R.id.storyReadCover).getVisibility());

		main.findViewById(R.id.headerBack).performClick();
		assertEquals(View.GONE, details.getVisibility());
		host.openStory("Top Stories", 2);
		assertEquals(View.VISIBLE, details.getVisibility());
		// Both halves of a key press are sent, as a real back press would send them.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals(View.GONE, details.getVisibility());
	}

	@Test
	public void aTapAfterAFlingToTheStripsEndOpensTheTappedStory() {
		// The opened layout's feed item shows which story the tap reached.
		assertEquals("Van Wyk slides after a closing 76", host.openStory("Top Stories", 4).getFeedItem().getTitle());
	}

	@Test
	public void swipesShowTheNextAndPreviousStoriesAndTheFeedsNextPage() {
		host.openStory("Top Stories", 0);
		ArticleFlipper flipper = (ArticleFlipper) host.current().findViewById(R.id.articleFlipper);
		swipe(flipper, true);
		String html = page(host.shownStory());
		assertTrue(html, html.contains("<h1>Highlights: the Harbor Pines playoff</h1>") && html.contains("Both playoff holes")
				&& html.contains("src=\"http://www.sports-app.example/mobile/img/thumb_2.png\"") && html.contains("Comments (3)"));
		swipe(flipper, false);
		assertTrue(page(host.shownStory()).contains("<h1>Calder wins"));
		swipe(flipper, true);
		swipe(flipper, true);
		assertTrue(page(host.shownStory()).contains("<h1>Reyes fires 65"));
		// Swiping past the last story loaded so far brings in the feed's next page. The wait ends
		// when the flipper's story index reaches 3 and that story is shown.
		swipe(flipper, true);
		host.runUntil("the next page", 10000, () -> flipper.getStoryIndex() == 3);
		assertTrue(page(host.shownStory()).contains("<h1>Photos: final round at Harbor Pines</h1>"));
	}

	@Test
	public void whenTheNextPageFailsItSaysSoAndTheLoadingPageGoes() {
		host.openStory("Top Stories", 1);
		ArticleFlipper flipper = (ArticleFlipper) host.current().findViewById(R.id.articleFlipper);
		swipe(flipper, true);
		// The server stops after the first swipe, so only the next page's request fails.
		server.stop();
		swipe(flipper, true);
		host.runUntil("the error", 10000, () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("An unexpected error occurred trying to load more stories. Please try again.",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		ViewGroup pages = (ViewGroup) flipper.getChildAt(0);
		// After the error only two pages remain, and the shown story is the last one, not a
		// loading page.
		assertEquals(2, pages.getChildCount());
		assertTrue(page(host.shownStory()).contains("<h1>Reyes fires 65") && !(pages.getChildAt(1) instanceof LoadMoreDataArticle));
	}

	private void swipe(ArticleFlipper flipper, boolean toNext) {
		int width = flipper.getWidth();
		// A drag from 7/8 to 1/8 of the width moves left and shows the next story; the reverse
		// drag shows the previous one. For example, a width of 800 drags from 700 to 100.
		AppHost.touch(flipper, toNext ? width * 7 / 8 : width / 8, toNext ? width / 8 : width * 7 / 8);
		host.runFrames(500);
	}

	private static String page(ArticleLayout story) {
		// The story's HTML is passed with a base URL, so the data of the last such load is the
		// page.
		return shadowOf((WebView) story.findViewById(R.id.articleWebView)).getLastLoadDataWithBaseURL().data;
	}
}
