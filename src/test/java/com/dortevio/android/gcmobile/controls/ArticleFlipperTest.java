/*
 * Checks that a right-to-left drag on the article flipper moves to the second story. The test
 * opens the first story of a feed, drags from 7/8 to 1/8 of the flipper's width, runs 500 frames
 * and reads the shown story's title. It starts its own server, so it stops that server in finally.
 */
package com.dortevio.android.gcmobile.controls;

import static org.junit.Assert.assertEquals;

import com.cydavan.DorteVio.R;
import com.dortevio.android.gcmobile.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class ArticleFlipperTest {

	@Test
	public void aSwipeToTheSecondOfTwoStoriesShowsIt() throws Exception {
		ContentServer server = ContentServer.start();
		try {
			AppHost host = AppHost.launch();
			// A phone leaves the chat out, so the feed's first page holds two stories, both galleries.
			host.openStory("Photos & Chat", 0);
			ArticleFlipper flipper = (ArticleFlipper) host.current().findViewById(R.id.articleFlipper);
			// On a flipper 480 wide this drags from x 420 to x 60.
			AppHost.touch(flipper, flipper.getWidth() * 7 / 8, flipper.getWidth() / 8);
			host.runFrames(500);
			assertEquals("Photos: second round at Harbor Pines", host.shownStory().getFeedItem().getTitle());
		} finally {
			server.stop();
		}
	}
}
