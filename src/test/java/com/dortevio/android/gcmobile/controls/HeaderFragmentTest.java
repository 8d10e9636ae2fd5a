/*
 * Checks the main screen header. Refresh while offline gives a notice, a large screen shows the
 * header ad, and a small screen loads the phone ad configuration. Each test starts a ContentServer
 * and launches an AppHost. After each test the server stops and AppHost.settle runs.
 */
package com.dortevio.android.gcmobile.controls;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import com.cydavan.DorteVio.R;
import com.dortevio.android.gcmobile.AppHost;
import com.dortevio.android.gcmobile.DorteVioApplication;
import com.dortevio.android.gcmobile.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class HeaderFragmentTest {

	private ContentServer server;
	private AppHost host;

	@Before
	public void startServer() throws Exception {
		server = ContentServer.start();
		host = AppHost.launch();
	}

	@After
	public void stopServer() throws Exception {
		server.stop();
		AppHost.settle();
	}

	@Test
	public void offlineRefreshSaysSo() {
		MainActivity main = host.runUntilShown(MainActivity.class, 20000);
		// With no active network, the refresh click shows the offline notice, whose title and
		// message are checked below.
		shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		main.findViewById(R.id.mainHeader).findViewById(R.id.btnRefresh).performClick();
		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.running_offline), shadowOf(notice).getTitle().toString());
		assertEquals(main.getString(R.string.offline_try_later), shadowOf(notice).getMessage().toString());
	}

	@Test
	@Config(qualifiers = "large")
	public void tabletLoadsItsConfigurationAndTheHeaderShowsItsAd() {
		MainActivity main = host.runUntilShown(MainActivity.class, 20000);
		TextView ad = (TextView) main.findViewById(R.id.mainHeader).findViewById(R.id.headerAdview);
		// Polls for up to 2000 until the header ad view becomes visible, then checks its text.
		host.runUntil("the header ad", 2000, () -> ad.getVisibility() == View.VISIBLE);
		assertEquals("Ad", ad.getText().toString());
	}

	@Test
	@Config(qualifiers = "small")
	public void aSmallPhoneLoadsThePhoneConfiguration() {
		host.runUntilShown(MainActivity.class, 20000);
		// Under the small qualifier the news ad tag carries the size 320x50.
		assertEquals("dv.app/news;sz=320x50", DorteVioApplication.getInstance().getConfiguration().getAdConfig().getNewsAdTagTemplate());
	}
}
