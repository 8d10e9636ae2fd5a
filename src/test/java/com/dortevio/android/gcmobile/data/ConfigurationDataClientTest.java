/*
 * Checks that a start through AppHost fetches the configuration from the stub server and sets it
 * on the application. It also checks that a later start with no active network reads the
 * configuration back from the offline cache. The first test lists the feeds as id and title,
 * checks a few values, and confirms that setting the configuration started AudioSchedulerService.
 * The second relies on its first launch's download having filled the cache, then clears the active
 * network and launches again.
 */
package com.dortevio.android.gcmobile.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.dortevio.android.gcmobile.AppHost;
import com.dortevio.android.gcmobile.AudioSchedulerService;
import com.dortevio.android.gcmobile.DorteVioApplication;
import com.dortevio.android.gcmobile.MainActivity;
import com.dortevio.android.gcmobile.models.FeedModel;
import com.dortevio.android.gcmobile.models.config.ConfigurationModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class ConfigurationDataClientTest {

	private ContentServer server;
	private final DorteVioApplication app = DorteVioApplication.getInstance();

	@Before
	public void startServer() throws Exception {
		server = ContentServer.start();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void theStartLoadsTheConfigurationAndSetsItOnTheApplication() {
		AppHost host = AppHost.launch();
		host.runUntil("the configuration", 20000, () -> app.getConfiguration() != null);
		ConfigurationModel config = app.getConfiguration();
		StringBuilder feeds = new StringBuilder();
		for (FeedModel feed : config.getFeedList())
			feeds.append(feed.getId()).append(' ').append(feed.getTitle()).append(';');
		assertEquals("101 Top Stories;102 Tour Video;103 Photos & Chat;", feeds.toString());
		assertEquals(3, config.getMoreStoriesCount());
		assertEquals(60000, config.getAudioConfig().getScheduleCheckInterval());
		assertEquals("http://www.sports-app.example/mobile/scores/tours.xml", config.getTourInfoFeed());
		// getNextStartedService returns the earliest service not yet read, so the scheduler must
		// be the first service started.
		assertEquals(AudioSchedulerService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void withTheNetworkDownTheStartReadsTheConfigurationFromTheCache() {
		AppHost.launch().runUntilShown(MainActivity.class, 20000);
		ConfigurationModel online = app.getConfiguration();
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network info is what makes the second start see itself as offline.
		shadowOf(connectivity).setActiveNetworkInfo(null);

		AppHost.launch().runUntilShown(MainActivity.class, 20000);
		// assertNotSame shows that a new model was built from the cache rather than the online
		// object being kept, while the feed count and the authentication address still match.
		assertNotSame(online, app.getConfiguration());
		assertEquals(3, app.getConfiguration().getFeedList().size());
		assertEquals(online.getAuthenticationServiceUrl(), app.getConfiguration().getAuthenticationServiceUrl());
	}
}
