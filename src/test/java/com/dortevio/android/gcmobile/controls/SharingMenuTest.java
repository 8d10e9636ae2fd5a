/*
 * Opens the first Top Stories story and works through the share dialog's entries against a stub
 * content server. It checks the clipboard text, the mail intent, and the LinkViewActivity intents
 * built for the two share pages. The share helper clicks the share button, finds the entry by
 * label in the latest AlertDialog and clicks it, so every entry reopens the dialog. Started
 * intents are read with getNextStartedActivity, which returns them in the order the entries were
 * clicked.
 */
package com.dortevio.android.gcmobile.controls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.ClipboardManager;
import android.webkit.WebView;
import android.widget.ListAdapter;

import com.cydavan.DorteVio.R;
import com.dortevio.android.gcmobile.AppHost;
import com.dortevio.android.gcmobile.LinkViewActivity;
import com.dortevio.android.gcmobile.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class SharingMenuTest {

	/**
	 * The story link in URL-encoded form, as it appears in the query of both share addresses.
	 */
	private static final String LINK = "http%3A%2F%2Fwww.sports-app.example%2Fnews%2F2024%2F04%2F13%2Fcalder-wins-harbor-pines";
	private static final String SHARE = "http://www.sports-app.example/mobile/pages/share.html?site=";

	@Test
	public void theShareButtonCopiesMailsAndOpensTheShareAddresses() throws Exception {
		ContentServer server = ContentServer.start();
		try {
			AppHost host = AppHost.launch();
			host.openStory("Top Stories", 0);
			MainActivity main = (MainActivity) host.current();
			share(main, "Copy Link");
			assertEquals("http://www.sports-app.example/news/2024/04/13/calder-wins-harbor-pines",
					((ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());

			share(main, "Email");
			// The started intent carries the ACTION_SEND intent inside its EXTRA_INTENT extra, so
			// the send intent is taken out of it before it is checked.
			Intent mail = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals(Intent.ACTION_SEND, mail.getAction());
			assertEquals("Top Stories: Calder wins Harbor Pines in a playoff", mail.getStringExtra(Intent.EXTRA_SUBJECT));
			String body = mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString();
			// The body must hold the story title, the end of the link path and a signature that
			// includes the device's Build.MODEL.
			assertTrue(body, body.contains("Calder wins Harbor Pines in a playoff") && body.contains("/calder-wins-harbor-pines")
					&& body.contains("Sent from my " + Build.MODEL + " - get the app: http://www.sports-app.example/mobile/pages/app.html"));

			share(main, "Twitter");
			Intent twitter = shadowOf(main).getNextStartedActivity();
			assertEquals(LinkViewActivity.class.getName(), twitter.getComponent().getClassName());
			// The text parameter is form-encoded, with spaces as +, and joins the feed title and
			// the story title with a colon, as the mail subject does.
			assertEquals(SHARE + "twitter&text=Top+Stories%3A+Calder+wins+Harbor+Pines+in+a+playoff&url=" + LINK, twitter.getStringExtra("linkUrl"));
			// linkZoom is a float extra and is compared with zero tolerance.
			assertEquals(0.6f, twitter.getExtras().getFloat("linkZoom"), 0);

			share(main, "Facebook");
			String facebook = SHARE + "facebook&u=" + LINK + "&t=Calder+wins+Harbor+Pines+in+a+playoff"
					+ "&img=http%3A%2F%2Fwww.sports-app.example%2Fmobile%2Fimg%2Fthumb_1.png";
			// Facebook is checked through the LinkViewActivity that actually started: its WebView
			// must have loaded the share address.
			WebView page = (WebView) host.runUntilShown(LinkViewActivity.class, 5000).findViewById(R.id.linkWebView);
			assertEquals(facebook, shadowOf(page).getLastLoadedUrl());
			// The test calls onPageFinished itself, and the client must answer by loading a
			// javascript URL that sets the body zoom.
			shadowOf(page).getWebViewClient().onPageFinished(page, facebook);
			assertEquals("javascript:document.body.style.zoom=1.6;", shadowOf(page).getLastLoadedUrl());
		} finally {
			server.stop();
		}
	}

	/**
	 * Labels are compared through each adapter item's toString, and the loop has no upper bound,
	 * so the label must be present in the dialog.
	 */
	private static void share(MainActivity main, String item) {
		main.findViewById(R.id.btnShare).performClick();
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		ListAdapter items = menu.getListView().getAdapter();
		int i = 0;
		while (!items.getItem(i).toString().equals(item))
			i++;
		shadowOf(menu).clickOnItem(i);
	}
}
