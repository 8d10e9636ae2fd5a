/*
 * Waits until the main screen's feed list has rows and each row's story strip has stories, then
 * prints the header's visible texts and, for each feed, its title, updated label and story titles.
 * It asserts nothing. The try/finally stops the server even when a wait times out or a cast fails.
 */
package com.dortevio.android.gcmobile;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.cydavan.DorteVio.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.ContentServer;

/**
 * The start: with the stand-in server up, launches the app as a user does and prints what the main screen shows.
 * Run on its own with the README's start command; the plain test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		ContentServer server = ContentServer.start();
		try {
			AppHost host = AppHost.launch();
			MainActivity main = host.runUntilShown(MainActivity.class, 20000);
			ListView feeds = (ListView) main.findViewById(R.id.feedlist);
			// The condition holds only when at least one row is laid out and every laid-out row's
			// first strip has a child.
			host.runUntil("the feeds", 20000, () -> feeds.getChildCount() > 0 && storiesShown(feeds));
			View header = main.findViewById(R.id.mainHeader);
			System.out.println("Header: " + texts(header));
			for (int i = 0; i < feeds.getChildCount(); i++) {
				View row = feeds.getChildAt(i);
				System.out.println("Feed: " + ((TextView) row.findViewById(R.id.titleLabel)).getText()
						+ " (" + ((TextView) row.findViewById(R.id.updatedLabel)).getText() + ")");
				// The story list's first child is the strip holding the story views. Children with
				// no storyTitle view are skipped.
				ViewGroup strip = (ViewGroup) ((ViewGroup) row.findViewById(R.id.storylist)).getChildAt(0);
				for (int s = 0; s < strip.getChildCount(); s++) {
					TextView title = (TextView) strip.getChildAt(s).findViewById(R.id.storyTitle);
					if (title != null)
						System.out.println("  - " + title.getText());
				}
			}
		} finally {
			server.stop();
		}
	}

	/**
	 * Returns false as soon as a row's strip is missing or empty. With no rows it returns true,
	 * which is why the caller also checks the child count.
	 */
	private static boolean storiesShown(ListView feeds) {
		for (int i = 0; i < feeds.getChildCount(); i++) {
			ViewGroup strip = (ViewGroup) ((ViewGroup) feeds.getChildAt(i).findViewById(R.id.storylist)).getChildAt(0);
			if (strip == null || strip.getChildCount() == 0)
				return false;
		}
		return true;
	}

	/**
	 * Walks the view tree depth first and brackets the text of each visible TextView. Only a
	 * TextView's own visibility is checked, so the children of a hidden group are still read.
	 */
	private static String texts(View view) {
		if (view instanceof TextView)
			return view.getVisibility() == View.VISIBLE ? "[" + ((TextView) view).getText() + "] " : "";
		StringBuilder sb = new StringBuilder();
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				sb.append(texts(((ViewGroup) view).getChildAt(i)));
		return sb.toString();
	}
}
