/*
 * Tests match-play tour pages: both team flags loading, the current round's team row, and one tab
 * of matches per round. shown walks a view tree depth first and skips any view that is not
 * VISIBLE, together with its children. It writes each non-empty TextView's text with a trailing
 * bar and adds "<|" or ">|" at the left and right advantage markers. A whole layout can therefore
 * be asserted as one string. The class's Config installs RealTabHost and RealTabSpec, and
 * MatchScorecardActivityTest reuses them.
 */
package com.dortevio.android.gcmobile;

import static org.junit.Assert.assertEquals;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.cydavan.DorteVio.R;
import com.dortevio.android.gcmobile.data.TourDataManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

import stubs.ContentServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {MatchPlayFragmentTest.RealTabHost.class, MatchPlayFragmentTest.RealTabSpec.class})
public class MatchPlayFragmentTest {

	/** Let the platform's own TabHost and tabs run in place of Robolectric's stand-ins, which show no tabs. */
	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	private ContentServer server;
	private AppHost host;

	@Before
	public void startServer() throws Exception {
		TourDataManager.clearInstanceCache();
		server = ContentServer.start();
		host = AppHost.launch();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void showsTheTeamsAndOneTabOfMatchesPerRound() {
		ScoresActivity scores = host.openTour(1);
		View page = host.tourPage(scores, 1).getView();
		TabHost tabs = (TabHost) page.findViewById(R.id.matchPlayTabHost);
		host.runUntil("the flags", 5000, () -> flagShown(page, R.id.teamFlagLeft) && flagShown(page, R.id.teamFlagRight));
		// The row reads: round name, first team, a leader marker, both scores, second team.
		assertEquals("Saturday Singles|USA|<|2|1|International|", shown((View) page.findViewById(R.id.teamCurrentRound).getParent()));

		// The selected tab shows its round name while the other shows only its number, so round 1
		// selected reads "Round 1|2|".
		assertEquals("Round 1|2|", shown(tabs.getTabWidget()));
		// Each match reads: number, left players, result, holes played, right players. The marker
		// sits where its advantage view falls, before the result for a left lead and after the
		// holes played for a right lead.
		assertEquals("1|Hal Whitaker|Gus Moreno|<|3&2|16|Colin Ashby|Nils Berg|"
				+ "2|Lyle Benton|Ray Doyle|1 UP|18|>|Hiro Sato|Johan Kruger|", shown(tabs.getTabContentView()));

		tabs.getTabWidget().getChildTabViewAt(1).performClick();
		assertEquals("1|Round 2|", shown(tabs.getTabWidget()));
		host.runUntil("the flags", 5000, () -> flagShown(tabs.getCurrentView(), R.id.playerFlagLeft) && flagShown(tabs.getCurrentView(), R.id.playerFlagRight));
		// "AS" with no marker is a match with neither side ahead.
		assertEquals("3|Hal Whitaker|<|2&1|17|Colin Ashby|4|Lyle Benton|AS|9|Hiro Sato|", shown(tabs.getTabContentView()));
	}

	@Test
	public void theTeamsShowAgainWhenThePageIsBuiltAgain() {
		ScoresActivity scores = host.openTour(1);
		ScoreFragment page = host.tourPage(scores, 1);
		// A detach and attach, as a return from the back stack does, builds the page's view again.
		scores.getSupportFragmentManager().beginTransaction().detach(page).commit();
		scores.getSupportFragmentManager().executePendingTransactions();
		scores.getSupportFragmentManager().beginTransaction().attach(page).commit();
		scores.getSupportFragmentManager().executePendingTransactions();
		// One step lets the rebuilt view fill in before its row is read.
		host.step();
		assertEquals("Saturday Singles|USA|<|2|1|International|", shown((View) page.getView().findViewById(R.id.teamCurrentRound).getParent()));
	}

	private static boolean flagShown(View view, int id) {
		ImageView flag = (ImageView) view.findViewById(id);
		// Only a BitmapDrawable holding a bitmap counts; any other drawable, or an empty
		// BitmapDrawable, means the flag is not shown yet.
		return flag.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) flag.getDrawable()).getBitmap() != null;
	}

	/** The texts shown, with "<" or ">" for the side that leads. */
	private static String shown(View view) {
		StringBuilder text = new StringBuilder();
		// A hidden view adds nothing, and neither do its children.
		if (view.getVisibility() != View.VISIBLE)
			return "";
		if (view instanceof TextView && ((TextView) view).length() > 0)
			text.append(((TextView) view).getText()).append('|');
		int id = view.getId();
		if (id == R.id.matchPlayAdvantageLeft || id == R.id.matchPlayTeamAdvantageLeft)
			text.append("<|");
		if (id == R.id.matchPlayAdvantageRight || id == R.id.matchPlayTeamAdvantageRight)
			text.append(">|");
		// The instanceof test in the condition ends the loop at once for views that are not
		// groups.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
			text.append(shown(((ViewGroup) view).getChildAt(i)));
		return text.toString();
	}
}

