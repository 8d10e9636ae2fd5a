/*
 * Follows a story's chat link to the chat screen on an extra-large screen, then checks the chat
 * title, the embed and the chat ad. The link is handed straight to the story page's web client,
 * the chat activity is awaited, and the test reads the HTML loaded into its web view and the ad's
 * log line. The server stops in finally whatever the outcome.
 */
package com.dortevio.android.gcmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.cydavan.DorteVio.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import stubs.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class ChatEngagedActivityTest {

	@Test
	@Config(qualifiers = "xlarge") // phones leave chats out of the feeds
	public void theChatLinkShowsTheChatEmbedAndTheChatAd() throws Exception {
		ContentServer server = ContentServer.start();
		try {
			AppHost host = AppHost.launch();
			WebView page = (WebView) host.openStory("Photos & Chat", 1).findViewById(R.id.articleWebView);
			// Calling the client directly takes the place of a tap on the link in the page.
			shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "gc://ChatEngageMode");
			ChatEngagedActivity chat = host.runUntilShown(ChatEngagedActivity.class, 5000);
			assertEquals("Live chat: ask our golf writers", ((TextView) chat.findViewById(R.id.chatTitle)).getText().toString());
			// The embed comes in as HTML loaded with a base URL, so the iframe's address is
			// checked in that data.
			String html = shadowOf((WebView) chat.findViewById(R.id.engagedChat)).getLastLoadDataWithBaseURL().data;
			assertTrue(html, html.contains("<body><iframe src=\"http://www.sports-app.example/mobile/pages/chat.html?room=writers&width=300\""));
			assertEquals(View.VISIBLE, chat.findViewById(R.id.chatAdview).getVisibility());
			// The ad request is checked through what is logged under this tag.
			assertTrue(ShadowLog.getLogsForTag("GoogleAdView").stream()
					.anyMatch(log -> log.msg.contains("dv.app/chat;chat=F0A83C5E-7B19-4C2D-8E64-0D5A1F9B3C72;")));
		} finally {
			server.stop();
		}
	}
}
