package com.dortevio.android.gcmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydavan.DorteVio.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import stubs.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class GalleryEngagedActivityTest {

	private ContentServer server;
	private AppHost host;

	@Before
	public void start() throws Exception {
		server = ContentServer.start();
		host = AppHost.launch();
	}

	@After
	public void stop() {
		server.stop();
	}

	@Test
	public void theGalleryLinkShowsAPageAPhotoWithItsCaptionsAndTheGalleryAd() {
		GalleryEngagedActivity gallery = openGallery(0);
		ViewPager pager = (ViewPager) gallery.findViewById(R.id.gallerypager);
		assertEquals(2, pager.getAdapter().getCount());
		View photo = photo(pager, "1 of 2");
		ImageView image = (ImageView) photo.findViewById(R.id.galleryitem);
		// Waits for the photo's image to become visible before checking that it has a drawable.
		host.runUntil("the photo", 10000, () -> image.getVisibility() == View.VISIBLE);
		assertNotNull(image.getDrawable());
		assertEquals("Whitaker and Moreno", text(photo, R.id.title));
		assertEquals("The Americans celebrate their 3 and 2 win.", text(photo, R.id.description));
		assertEquals("Photos: Lakeside Cup four-balls", text(photo, R.id.galleryTitle));
		assertEquals("Sato on the 16th", text(photo(pager, "2 of 2"), R.id.title));
		// Each tap on a photo toggles its info panel: the first hides it, the second shows it
		// again.
		photo.performClick();
		assertEquals(View.INVISIBLE, photo.findViewById(R.id.galleryItemInfo).getVisibility());
		photo.performClick();
		assertEquals(View.VISIBLE, photo.findViewById(R.id.galleryItemInfo).getVisibility());
		assertEquals(View.VISIBLE, gallery.findViewById(R.id.galleryAdview).getVisibility());
		// The ad request logged under the GoogleAdView tag must carry this gallery's id in its
		// photos path.
		assertTrue(ShadowLog.getLogsForTag("GoogleAdView").stream()
				.anyMatch(log -> log.msg.contains("dv.app/photos;gallery=6B2F9D14-3E85-4A0C-B7D6-1F4E9A2C5D83;")));
	}

	@Test
	@Config(qualifiers = "xlarge")
	public void aGalleryWithoutPhotosSaysSo() {
		// A tablet's strip holds the whole feed once a swipe has loaded its second page.
		openGallery(4);
		// A gallery with no photos gets an alert with this message instead of photo pages.
		assertEquals("There is nothing to show for this story.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	private GalleryEngagedActivity openGallery(int story) {
		WebView page = (WebView) host.openStory("Photos & Chat", story).findViewById(R.id.articleWebView);
		// Calls the client's URL override directly with the gallery link, as a tapped link in the
		// article would reach it.
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "gc://GalleryEngageMode");
		return host.runUntilShown(GalleryEngagedActivity.class, 5000);
	}

	/**
	 * Scans only the pager's current children; if no child has the wanted label, the test fails
	 * with an AssertionError naming it.
	 */
	private static View photo(ViewPager pager, String number) {
		for (int i = 0; i < pager.getChildCount(); i++)
			if (number.equals(text(pager.getChildAt(i), R.id.galleryPageNum)))
				return pager.getChildAt(i);
		throw new AssertionError("no photo " + number);
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}
}
