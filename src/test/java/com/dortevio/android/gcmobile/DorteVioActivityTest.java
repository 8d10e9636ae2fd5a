/*
 * Runs the whole app under Robolectric against a local stub content server that each test starts
 * and stops, with AppHost settling leftover work after the stop. The test sends the app to the
 * background three times. It checks that only the third trip finishes the news screen and shows
 * the splash with its ad. It then checks that a new news screen follows the ad.
 */
package com.dortevio.android.gcmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;

import com.cydavan.DorteVio.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import stubs.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class DorteVioActivityTest {

	private ContentServer server;

	@Before
	public void startServer() throws Exception {
		server = ContentServer.start();
	}

	@After
	public void stopServer() throws Exception {
		server.stop();
		AppHost.settle();
	}

	@Test
	public void afterTheConfiguredTripsToTheBackgroundTheScreenShowsTheSplashAdAndComesBack() throws Exception {
		AppHost host = AppHost.launch();
		MainActivity main = host.runUntilShown(MainActivity.class, 20000);
		// The configuration's activationCount is 3: trips of more than 2 s count.
		host.background(2100);
		host.background(2100);
		// After two counted trips the same MainActivity instance is still current, so the
		// threshold has not yet been reached.
		assertSame(main, host.current());
		host.background(2100);
		assertTrue(main.isFinishing());
		LoadingActivity splash = host.runUntilShown(LoadingActivity.class, 1000);
		assertNotNull(((ImageView) splash.findViewById(R.id.splashAd)).getDrawable());
		// The news screen after the ad must be a new instance, because the first one was
		// finishing.
		assertNotSame(main, host.runUntilShown(MainActivity.class, 5000));
		// Two page views are logged: one by the first news screen and one by the screen reopened
		// after the ad.
		assertEquals("each news screen records its page view", 2,
				ShadowLog.getLogsForTag("AppMeasurement").stream().filter(log -> log.msg.contains("pageName=News Landing")).count());
	}
}
