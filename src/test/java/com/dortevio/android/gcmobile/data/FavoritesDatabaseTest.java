/*
 * Checks FavoritesDatabase's add, delete and read, reading through a fresh instance on the same
 * application so that stored rows must outlive the instance that wrote them.
 */
package com.dortevio.android.gcmobile.data;

import static org.junit.Assert.assertEquals;

import com.dortevio.android.gcmobile.DorteVioApplication;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FavoritesDatabaseTest {

	@Test
	public void favouritesAreAddedKeptOnceAndDeleted() {
		FavoritesDatabase database = new FavoritesDatabase(DorteVioApplication.getInstance());
		database.addPlayer(1810);
		database.addPlayer(2633);
		// Trace: 1810, 2633 and 1810 are added, 2633 is deleted and 3051 is added; the repeated id
		// is kept once, which leaves 1810 then 3051 in the order they were added.
		database.addPlayer(1810);
		database.deletePlayer(2633);
		database.addPlayer(3051);
		assertEquals(Arrays.asList(1810, 3051), new FavoritesDatabase(DorteVioApplication.getInstance()).getFavorites());
	}
}
