/*
 * Pages the first configured feed through its FeedDataManager from the stub server, and each
 * loadMoreStories call delivers the next page to an Outcome. Items are summarised as type and
 * title. The manager keeps every story it has loaded, so the count after two pages and the lookup
 * of a story by id reflect both calls.
 */
package com.dortevio.android.gcmobile.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.dortevio.android.gcmobile.DorteVioApplication;
import com.dortevio.android.gcmobile.models.FeedItem;
import com.dortevio.android.gcmobile.models.FeedModel;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class FeedDataManagerTest {

	private ContentServer server;

	@Before
	public void start() throws Exception {
		server = ContentServer.start();
		Outcome.loadConfiguration();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private static String titles(ArrayList<FeedItem> items) {
		StringBuilder sb = new StringBuilder();
		for (FeedItem item : items)
			sb.append(item.getFeedType()).append(' ').append(item.getTitle()).append(';');
		return sb.toString();
	}

	@Test
	public void aFeedGivesItsFirstPageThenTheNext() throws Exception {
		FeedModel feed = DorteVioApplication.getInstance().getConfiguration().getFeedList().get(0);
		FeedDataManager manager = DorteVioApplication.getInstance().getFeedDataManager(feed);
		Outcome<ArrayList<FeedItem>> first = new Outcome<ArrayList<FeedItem>>();
		// Each get runs the looper until its page arrives, so the second request starts only after
		// the first page is in.
		manager.loadMoreStories(first);
		assertEquals("ARTICLE Calder wins Harbor Pines in a playoff;VIDEO Highlights: the Harbor Pines playoff;"
				+ "ARTICLE Reyes fires 65 to climb into third;", titles(first.get()));

		// The phone drops the chat story of the second page.
		Outcome<ArrayList<FeedItem>> next = new Outcome<ArrayList<FeedItem>>();
		manager.loadMoreStories(next);
		assertEquals("GALLERY Photos: final round at Harbor Pines;ARTICLE Van Wyk slides after a closing 76;",
				titles(next.get()));
		// Three stories from the first page plus two from the second give 5.
		assertEquals(5, manager.getStoriesCount());
		// assertSame: the stored story refers to the very FeedModel taken from the configuration.
		assertSame(feed, manager.getStory(next.get().get(0).getId()).getFeed());
	}
}
