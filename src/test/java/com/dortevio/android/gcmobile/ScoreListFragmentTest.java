/*
 * Covers the list of tours on MainActivity's scores tab: its rows, and what a refresh does when
 * the server answers and when it is down. Setup starts a ContentServer, launches the app, waits up
 * to 20000 for MainActivity, clicks the scores button and steps once. It then stores the
 * ScoreListFragment's ListView, which every test reads. Unlike the other score tests, it does not
 * empty the tour cache.
 */
package com.dortevio.android.gcmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cydavan.DorteVio.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class ScoreListFragmentTest {

	private ContentServer server;
	private AppHost host;
	private MainActivity main;
	private ListView tours;

	@Before
	public void openScoresTab() throws Exception {
		server = ContentServer.start();
		host = AppHost.launch();
		main = host.runUntilShown(MainActivity.class, 20000);
		main.findViewById(R.id.scoresButton).performClick();
		host.step();
		tours = ((ScoreListFragment) main.getSupportFragmentManager().findFragmentById(R.id.scoreListFragment)).getListView();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void listsToursAndRefreshReloadsThemUnderTheLoadingDialog() {
		assertEquals(View.VISIBLE, main.findViewById(R.id.scoreListFrame).getVisibility());
		assertEquals(3, tours.getCount());
		assertEquals("Harbor Pines Invitational", text(tours.getChildAt(0), R.id.mnu_title));
		assertEquals("Main Tour", text(tours.getChildAt(0), R.id.mnu_name));
		assertEquals("Lakeside Cup", text(tours.getChildAt(1), R.id.mnu_title));
		assertEquals("Senior Tour", text(tours.getChildAt(1), R.id.mnu_name));
		// The first item is kept so the reload can be shown by identity: the count stays at 3 but
		// the object changes.
		Object first = tours.getItemAtPosition(0);

		main.findViewById(R.id.btnRefresh).performClick();
		// The latest dialog right after the click must be a ProgressDialog that is showing.
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading instanceof ProgressDialog && loading.isShowing());
		// Waits up to 5000 until the loading dialog is no longer showing.
		host.runUntil("the reloaded list", 5000, () -> !loading.isShowing());
		assertEquals(3, tours.getCount());
		assertNotSame(first, tours.getItemAtPosition(0));
	}

	@Test
	public void refreshThatFailsShowsTheScoresLoadErrorDialogAndTheNextOneLoads() throws Exception {
		server.stop();
		main.findViewById(R.id.btnRefresh).performClick();
		Dialog loading = ShadowDialog.getLatestDialog();
		// Waits until some dialog other than the loading one is the latest; that dialog is the
		// error alert.
		host.runUntil("the error dialog", 5000, () -> ShadowDialog.getLatestDialog() != loading);
		assertFalse(loading.isShowing());
		AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(error.isShowing());
		assertEquals(main.getString(R.string.scores_load_error_title), shadowOf(error).getTitle().toString());
		// A failed refresh keeps the three tours that were already listed.
		assertEquals(3, tours.getCount());

		error.dismiss();
		// The field is reassigned so that stopServer stops this new server rather than the one
		// already stopped.
		server = ContentServer.start();
		Object first = tours.getItemAtPosition(0);
		main.findViewById(R.id.btnRefresh).performClick();
		Dialog reloading = ShadowDialog.getLatestDialog();
		host.runUntil("the reloaded list", 5000, () -> !reloading.isShowing());
		// The loading dialog is still the latest, which shows that no error dialog followed the
		// successful reload.
		assertSame(reloading, ShadowDialog.getLatestDialog());
		assertNotSame(first, tours.getItemAtPosition(0));
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
