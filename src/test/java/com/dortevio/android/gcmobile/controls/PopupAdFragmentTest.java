/*
 * Checks the popup ad on the news screen against a stub content server. The ad appears, its
 * dismiss button hides it, and a refresh inside the news-mode cooldown leaves it hidden until the
 * cooldown on the application's live ad configuration is set to 0. AppHost runs the looper between
 * clicks, and after the test the server is stopped and AppHost settled.
 */
package com.dortevio.android.gcmobile.controls;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.cydavan.DorteVio.R;
import com.dortevio.android.gcmobile.AppHost;
import com.dortevio.android.gcmobile.DorteVioApplication;
import com.dortevio.android.gcmobile.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class PopupAdFragmentTest {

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
	public void newsScreenShowsTheAdItsDismissHidesItUntilTheCooldownHasPassed() {
		AppHost host = AppHost.launch();
		MainActivity main = host.runUntilShown(MainActivity.class, 20000);
		View ad = main.findViewById(R.id.adviewLayout);
		View refresh = main.findViewById(R.id.mainHeader).findViewById(R.id.btnRefresh);
		host.runUntil("the popup ad", 2000, () -> ad.getVisibility() == View.VISIBLE);
		main.findViewById(R.id.dismissAd).performClick();
		host.runUntil("the ad hidden", 2000, () -> ad.getVisibility() == View.GONE);
		// A news refresh offers the ad again, within the cooldown in vain.
		refresh.performClick();
		// A single step, not runUntil, because the check is that nothing changes after the
		// refresh.
		host.step();
		assertEquals(View.GONE, ad.getVisibility());
		// Setting the cooldown to 0 on the live configuration lets the next refresh show the ad
		// without any real time passing.
		DorteVioApplication.getInstance().getConfiguration().getAdConfig().setCooldownNewsMode(0);
		refresh.performClick();
		host.runUntil("the ad after its cooldown", 2000, () -> ad.getVisibility() == View.VISIBLE);
	}
}
