package com.dortevio.android.gcmobile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.cydavan.DorteVio.R;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

/**
 * Plays the host's part for the tests and the start: it launches the app as the launcher does, lets the main
 * looper and the app's background work run, and hands each activity that the app starts on to Robolectric.
 */
public final class AppHost {

	private Activity current;

	/** Launches LoadingActivity as the launcher would. */
	public static AppHost launch() {
		AppHost host = new AppHost();
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(DorteVioApplication.getInstance(), LoadingActivity.class);
		host.current = Robolectric.buildActivity(LoadingActivity.class, launcher).setup().get();
		return host;
	}

	public Activity current() {
		return current;
	}

	/** Runs the app until the condition holds, failing after the timeout. */
	public void runUntil(String what, long timeoutMs, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + timeoutMs;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting for " + what + " on " + current.getClass().getSimpleName());
			step();
		}
	}

	/** Runs the app until the given activity is the current one. */
	@SuppressWarnings("unchecked")
	public <T extends Activity> T runUntilShown(Class<T> activity, long timeoutMs) {
		runUntil(activity.getSimpleName(), timeoutMs, () -> activity.isInstance(current));
		return (T) current;
	}

	/** One turn: 50 ms of the main looper's clock, a pause for background threads, and started activities. */
	public void step() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		try {
			Thread.sleep(10);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		followStartedActivity();
	}

	@SuppressWarnings("unchecked")
	private void followStartedActivity() {
		Intent next = shadowOf(current).getNextStartedActivity();
		if (next == null || next.getComponent() == null)
			return;
		try {
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
			current = Robolectric.buildActivity(type, next).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** From the news screen: taps the header's Scores button, then the tour in the given row, and returns its screen. */
	public ScoresActivity openTour(int row) {
		MainActivity main = runUntilShown(MainActivity.class, 20000);
		main.findViewById(R.id.scoresButton).performClick();
		step();
		ListView tours = ((ScoreListFragment) main.getSupportFragmentManager().findFragmentById(R.id.scoreListFragment)).getListView();
		tours.performItemClick(tours.getChildAt(row), row, row);
		return runUntilShown(ScoresActivity.class, 5000);
	}

	/** The page of the tour at the given index of the tour list (the pager adapter tags it so), once it has loaded or failed to. */
	public ScoreFragment tourPage(ScoresActivity scores, int index) {
		String tag = "android:switcher:" + R.id.pager + ":" + index;
		runUntil("the tour's scores", 10000, () -> {
			Fragment page = scores.getSupportFragmentManager().findFragmentByTag(tag);
			return page != null && page.getView() != null && page.getView().findViewById(R.id.loading_overlay).getVisibility() == View.GONE;
		});
		return (ScoreFragment) scores.getSupportFragmentManager().findFragmentByTag(tag);
	}

	/** Swipes the scores screen's pages by the given share of their width; a positive share goes to the previous tour. */
	public void swipe(ScoresActivity scores, float share) {
		ViewPager pager = (ViewPager) scores.findViewById(R.id.pager);
		pager.beginFakeDrag();
		pager.fakeDragBy(share * pager.getWidth());
		pager.endFakeDrag();
	}
}
