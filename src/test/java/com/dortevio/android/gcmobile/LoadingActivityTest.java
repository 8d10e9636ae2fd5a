/*
 * Tests the splash start: the version label, the splash ad and how long it stays, tour loading,
 * sign-in from stored credentials, the dialog shown when the server is unreachable, and starts
 * served from cache. launchOffline simulates a new offline process. It empties the application's
 * feedManagers table by reflection and clears the active network before launching again. The
 * stories must then come from what an earlier online launch cached. Each test starts its own stub
 * server and stops it afterwards, then lets AppHost settle.
 */
package com.dortevio.android.gcmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cydavan.DorteVio.R;

import java.io.File;
import java.util.Hashtable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import stubs.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class LoadingActivityTest {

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
	public void startShowsTheVersionSignsInLoadsToursShowsTheAdThenTheNewsScreen() {
		// Credentials are committed to default preferences before launch so the start can sign in
		// without the dialog.
		PreferenceManager.getDefaultSharedPreferences(DorteVioApplication.getInstance()).edit()
				.putString("username", "pat.morgan@mail.example").putString("password", "Birdie18").commit();
		AppHost host = AppHost.launch();
		assertEquals("3.5.0", ((TextView) host.current().findViewById(R.id.versionName)).getText().toString());
		ImageView ad = (ImageView) host.current().findViewById(R.id.splashAd);
		host.runUntil("the splash ad", 10000, () -> ad.getDrawable() != null);
		// Timing starts once the ad image is present; MainActivity must then appear no sooner than
		// 1950 ms later.
		long shown = SystemClock.uptimeMillis();
		host.runUntilShown(MainActivity.class, 10000);
		assertTrue("the ad stays for its display time", SystemClock.uptimeMillis() - shown >= 1950);
		DorteVioApplication app = DorteVioApplication.getInstance();
		assertEquals(3, app.getTourInfoManager().getTourList().size());
		host.runUntil("the sign-in", 10000, () -> app.getAuthManager().isSignedIn());
	}

	@Test
	public void nextStartShowsTheCachedAdWithoutTheServer() {
		// A full online start caches the ad, so the second launch with the server stopped shows it
		// at once, without waiting.
		AppHost.launch().runUntilShown(MainActivity.class, 20000);
		server.stop();
		ImageView ad = (ImageView) AppHost.launch().current().findViewById(R.id.splashAd);
		assertNotNull(ad.getDrawable());
	}

	@Test
	public void unreachableServerShowsTheDialogWhoseOkClosesTheSplash() {
		server.stop();
		AppHost host = AppHost.launch();
		host.runUntil("the dialog", 10000, () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(host.current().getString(R.string.unable_to_download_configuration), shadowOf(dialog).getMessage().toString());
		// Pressing OK and stepping once leaves the splash activity finishing.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.step();
		assertTrue(host.current().isFinishing());
	}

	@Test
	public void offlineStartAfterAnOnlineOneShowsEachCachedPage() {
		AppHost first = AppHost.launch();
		MainActivity online = first.runUntilShown(MainActivity.class, 20000);
		// Child 0 of the feed list is the first feed's row; the first child of its storylist is
		// the strip of story cells.
		View list = ((ListView) online.findViewById(R.id.feedlist)).getChildAt(0).findViewById(R.id.storylist);
		ViewGroup onlineStrip = (ViewGroup) ((ViewGroup) list).getChildAt(0);
		// Four cells are the first page and its load-more cell; the swipe from x 300 to 100 loads
		// a second page, so both pages get cached.
		first.runUntil("the first page", 10000, () -> onlineStrip.getChildCount() == 4);
		AppHost.touch(list, 300, 100);
		first.runUntil("the second page", 10000, () -> onlineStrip.getChildCount() > 4);
		// Empty short caches that earlier launches left behind.
		for (int i = 1; i <= 9; i++)
			new File(online.getCacheDir(), "Cache" + (System.currentTimeMillis() - i * 60000)).mkdir();
		AppHost host = launchOffline();
		MainActivity main = host.runUntilShown(MainActivity.class, 10000);
		ViewGroup strip = (ViewGroup) ((ViewGroup) main.findViewById(R.id.storylist)).getChildAt(0);
		// More than three cells means the second cached page loaded as well as the first.
		host.runUntil("both cached pages", 10000, () -> strip.getChildCount() > 3);
	}

	@Test
	public void offlineStartWithTheCachedAdOpensOneNewsScreen() {
		AppHost.launch().runUntilShown(MainActivity.class, 20000);
		AppHost host = launchOffline();
		MainActivity main = host.runUntilShown(MainActivity.class, 10000);
		// Eighty steps give any extra news screen time to open; the first one must still be
		// current.
		for (int i = 0; i < 80; i++)
			host.step();
		assertSame(main, host.current());
	}

	/** Starts again offline, as a new process would after an online start. */
	private static AppHost launchOffline() {
		DorteVioApplication app = DorteVioApplication.getInstance();
		// A new process holds no stories: they must come from the cache.
		((Hashtable<?, ?>) ReflectionHelpers.getField(app, "feedManagers")).clear();
		// A null active network makes the device report no connection for the next launch.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		return AppHost.launch();
	}
}
