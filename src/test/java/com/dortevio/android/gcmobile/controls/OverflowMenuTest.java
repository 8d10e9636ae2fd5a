/*
 * Drives the main screen's header overflow menu under Robolectric against a stub content server,
 * checking which entries it offers when signed out and when signed in. Each test launches the app
 * through AppHost and runs the looper until the state it needs appears. It then reads the entry
 * labels, in order, from the map that openMenu returns. The server starts before each test and
 * stops after it, and tearDown also ends the services of the host that the test assigned.
 */
package com.dortevio.android.gcmobile.controls;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;

import com.cydavan.DorteVio.R;
import com.dortevio.android.gcmobile.AppHost;
import com.dortevio.android.gcmobile.DorteVioApplication;
import com.dortevio.android.gcmobile.MainActivity;
import com.dortevio.android.gcmobile.data.AuthManager;
import com.dortevio.android.gcmobile.util.AudioUtils;

import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class OverflowMenuTest {

	private ContentServer server;
	/**
	 * Assigned by each test rather than in setUp, and tearDown calls endServices on it, so every
	 * test must set it.
	 */
	private AppHost host;

	@Before
	public void setUp() throws Exception {
		server = ContentServer.start();
	}

	@After
	public void tearDown() {
		host.endServices();
		server.stop();
	}

	@Test
	public void offersLiveAudioSignInAndCreateUser() {
		host = AppHost.launch();
		// Live Audio is expected in the menu, so the test waits up to 20000 ms for the audio
		// schedule before it opens the menu.
		host.runUntilServed("the audio schedule", 20000, () -> AudioUtils.getScheduleData() != null);
		MainActivity main = host.runUntilShown(MainActivity.class, 20000);
		View more = main.findViewById(R.id.mainHeader).findViewById(R.id.moreMenu);
		// List.copyOf keeps the key set's iteration order, so this checks the order of the entries
		// as well as their labels.
		assertEquals(List.of("Live Audio", "Sign In", "Create Account"), List.copyOf(AppHost.openMenu(more).keySet()));
		// The menu opens from the header's right end and stays on the screen.
		View menu = shadowOf(DorteVioApplication.getInstance()).getLatestPopupWindow().getContentView();
		// The popup's x position comes from its root view's WindowManager.LayoutParams, and the
		// message shows x and the width if the bounds check fails.
		int x = ((WindowManager.LayoutParams) menu.getRootView().getLayoutParams()).x;
		assertTrue(x + " + " + menu.getMeasuredWidth(), x >= 0 && x + menu.getMeasuredWidth() <= main.getWindow().getDecorView().getWidth());
	}

	@Test
	public void signOutForgetsTheUserAndTheCredentials() {
		// Credentials kept by an earlier sign-in: the start signs in with them. No schedule is loaded here.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(DorteVioApplication.getInstance());
		// commit writes synchronously, unlike apply, so both keys are stored before launch reads
		// them.
		prefs.edit().putString("username", "pat.morgan@mail.example").putString("password", "Birdie18").commit();
		host = AppHost.launch();
		MainActivity main = host.runUntilShown(MainActivity.class, 20000);
		AuthManager auth = DorteVioApplication.getInstance().getAuthManager();
		// MainActivity can show before the sign-in completes, so the test also waits on isSignedIn
		// before it reads the menu.
		host.runUntil("the start's sign-in", 20000, auth::isSignedIn);
		View more = main.findViewById(R.id.mainHeader).findViewById(R.id.moreMenu);
		Map<String, View> items = AppHost.openMenu(more);
		assertEquals(List.of("Sign Out", "Create Account"), List.copyOf(items.keySet()));

		// Sign Out must clear the session, the stored response and both preference keys, and the
		// reopened menu must offer Sign In again.
		items.get("Sign Out").performClick();
		assertFalse(auth.isSignedIn());
		assertNull(auth.getResponse());
		assertFalse(prefs.contains("username") || prefs.contains("password"));
		assertEquals(List.of("Sign In", "Create Account"), List.copyOf(AppHost.openMenu(more).keySet()));
	}
}
