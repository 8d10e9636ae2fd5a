/*
 * Tests a story page's WebView. A followed link opens LinkViewActivity on that address. With no
 * network, the share button, the video link and the comments call each show one offline notice and
 * leave MainActivity current. An escaped title stays escaped in the loaded HTML. Each test starts
 * a ContentServer and an AppHost and stops the server afterwards.
 */
package com.dortevio.android.gcmobile.controls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.webkit.WebView;

import com.cydavan.DorteVio.R;
import com.dortevio.android.gcmobile.AppHost;
import com.dortevio.android.gcmobile.LinkViewActivity;
import com.dortevio.android.gcmobile.MainActivity;
import com.dortevio.android.gcmobile.models.FeedItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stubs.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class ArticleLayoutTest {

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
	public void aLinkInAStoryOpensLinkViewActivityOnIt() {
		WebView page = (WebView) host.openStory("Top Stories", 0).findViewById(R.id.articleWebView);
		String link = "http://www.sports-app.example/mobile/pages/terms.html";
		// A true result means the page does not load the link itself.
		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, link));
		WebView linkView = (WebView) host.runUntilShown(LinkViewActivity.class, 5000).findViewById(R.id.linkWebView);
		assertEquals(link, shadowOf(linkView).getLastLoadedUrl());
	}

	@Test
	public void offlineTheShareButtonTheLinksAndTheCommentsSayToTryLater() {
		WebView page = (WebView) host.openStory("Top Stories", 0).findViewById(R.id.articleWebView);
		MainActivity main = (MainActivity) host.current();
		// Setting no active network is what makes each of the three taps meet the offline case.
		shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		saysTryLater(() -> main.findViewById(R.id.btnShare).performClick());
		saysTryLater(() -> shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "gc://VideoEngageMode"));
		// Calls loadComments on the object registered under the name AndroidInterface, the same
		// way the page's script would.
		saysTryLater(() -> ((ArticleLayout.ArticleJavaScriptInterface) shadowOf(page).getJavascriptInterface("AndroidInterface")).loadComments());
		host.step();
		// After one step MainActivity is still current, so none of the three taps opened another
		// screen.
		assertSame(main, host.current());
	}

	@Test
	public void markupInAStoryTitleShowsAsText() {
		ArticleLayout story = host.openStory("Top Stories", 0);
		FeedItem item = story.getFeedItem();
		item.setTitle("Calder &lt;i&gt;wins&lt;/i&gt;");
		// setFeedItem is given the changed item and its feed's accent colour; the HTML it loads is
		// read on the next line.
		story.setFeedItem(item, item.getFeed().getAccentColor());
		String html = shadowOf((WebView) story.findViewById(R.id.articleWebView)).getLastLoadDataWithBaseURL().data;
		// The entities must stay escaped in the h1, so the tags show as text rather than italics.
		assertTrue(html, html.contains("<h1>Calder &lt;i&gt;wins&lt;/i&gt;</h1>"));
	}

	/**
	 * Counts the shown dialogs before and after the tap, so each tap must show exactly one new
	 * dialog, and the latest alert must carry the offline message.
	 */
	private static void saysTryLater(Runnable tap) {
		int shown = ShadowDialog.getShownDialogs().size();
		tap.run();
		assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
		assertEquals("You appear to be offline. Please try again later.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}
