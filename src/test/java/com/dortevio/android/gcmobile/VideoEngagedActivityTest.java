package com.dortevio.android.gcmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.VideoView;

import com.cydavan.DorteVio.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowVideoView;

import stubs.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class VideoEngagedActivityTest {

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
	public void theVideoLinkPlaysTheFileItsTokenizedAddressRedirectsTo() {
		ShadowVideoView player = play(videoPage());
		host.runUntil("the video", 10000, () -> player.getVideoURIString() != null);
		assertEquals("http://www.sports-app.example/mobile/video/harbor-pines-playoff.mp4", player.getVideoURIString());
		assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
	}

	@Test
	public void withNoAddressFromTheTokenServiceItSaysThereIsNoVideoSource() {
		WebView page = videoPage();
		// The server is stopped only after the story page has loaded, so only the lookup of the
		// video address meets a stopped server.
		server.stop();
		ShadowVideoView player = play(page);
		// String.valueOf turns a null message into text, so the comparison does not throw while
		// the wait continues.
		host.runUntil("the no-source notice", 10000, () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "No video source was found for this story.".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		assertNull(player.getVideoURIString());
	}

	private WebView videoPage() {
		return (WebView) host.openStory("Top Stories", 1).findViewById(R.id.articleWebView);
	}

	private ShadowVideoView play(WebView page) {
		// Calls shouldOverrideUrlLoading directly in place of a tap on the link, then waits up to
		// 5000 for VideoEngagedActivity to be shown.
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "gc://VideoEngageMode");
		return shadowOf((VideoView) host.runUntilShown(VideoEngagedActivity.class, 5000).findViewById(R.id.engagedvideo));
	}
}
