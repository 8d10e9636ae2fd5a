/*
 * Drives the app inside Robolectric as a device would. launch builds LoadingActivity, and step
 * advances the main looper by 50 ms and then makes the next activity that current started the new
 * current one. runUntil repeats steps until a condition holds or a wall-clock timeout passes. The
 * helpers built on these tap, swipe and read the news and scores screens, and runUntilServed also
 * creates and starts the app's services. current is the state they all share, so each helper acts
 * on whatever activity the last step left in front.
 */
package com.dortevio.android.gcmobile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.cydavan.DorteVio.R;
import com.dortevio.android.gcmobile.controls.ArticleLayout;
import com.dortevio.android.gcmobile.models.FeedModel;
import com.dortevio.android.gcmobile.util.AudioUtils;

import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.util.ReflectionHelpers;

/**
 * Plays the host's part for the tests and the start: it launches the app as the launcher does, lets the main
 * looper and the app's background work run, and hands each activity that the app starts on to Robolectric.
 */
public final class AppHost {

	/**
	 * Replaced only by launch and followStartedActivity; an activity that finishes stays current
	 * until another one is started.
	 */
	private Activity current;

	/** Launches LoadingActivity as the launcher would. */
	public static AppHost launch() {
		AppHost host = new AppHost();
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(DorteVioApplication.getInstance(), LoadingActivity.class);
		// setup() takes the activity through create, start, post-create, resume and visible, so it
		// is on screen when launch returns.
		host.current = Robolectric.buildActivity(LoadingActivity.class, launcher).setup().get();
		return host;
	}

	public Activity current() {
		return current;
	}

	/** Runs the app until the condition holds, failing after the timeout. */
	public void runUntil(String what, long timeoutMs, BooleanSupplier condition) {
		// The timeout is wall-clock time and is checked before each step, so a condition that
		// already holds returns at once. Each step sleeps at least 10 ms, so 20000 ms allows at
		// most about 2000 steps.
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
		// Succeeds only once followStartedActivity has moved current to an activity of this class,
		// which the cast below relies on.
		runUntil(activity.getSimpleName(), timeoutMs, () -> activity.isInstance(current));
		return (T) current;
	}

	/** One turn: 50 ms of the main looper's clock, a pause for background threads, and started activities. */
	public void step() {
		// The looper runs first so the current activity can process its messages and perhaps start
		// the next activity, which is then picked up in the same step.
		runLooper();
		followStartedActivity();
	}

	/** 50 ms of the main looper's clock, then a pause for the app's background threads. */
	public static void runLooper() {
		// Advances the paused main looper's clock and runs every task due within it, delayed posts
		// included.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		try {
			// Background threads run in real time, so this pause gives them a chance to post their
			// results before the next turn.
			Thread.sleep(10);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	@SuppressWarnings("unchecked")
	private void followStartedActivity() {
		// One started activity is followed per step, and a second start waits for the next step.
		// Intents without a component, such as implicit ones, are left alone.
		Intent next = shadowOf(current).getNextStartedActivity();
		if (next == null || next.getComponent() == null)
			return;
		try {
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
			// The previous activity is neither paused nor destroyed; it only stops being current.
			current = Robolectric.buildActivity(type, next).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Runs the app for the given time, drawing the current window after each step as the display would, so scrolls animate. */
	public void runFrames(long ms) {
		View window = current.getWindow().getDecorView();
		// Sized once from the decor view at the start, so a resize during the run is not followed.
		Canvas frame = new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888));
		// One step and one draw per 50 ms, so runFrames(1000) is 20 of each. Drawing calls
		// computeScroll, which is where scrollers advance their scroll.
		for (long t = 0; t < ms; t += 50) {
			step();
			window.draw(frame);
		}
	}

	/** A finger pressed on the view at fromX, moved to toX and lifted: a tap when both are the same, else a swipe. */
	public static void touch(View view, float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		// Every event uses y = 20 and shares down time t. The moves are stamped 20 and 40 ms
		// later, and the lift 60 ms later.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 20, 0));
		// A swipe from 300 to 100 sends moves to 200 and then 100; a tap sends no moves, so no
		// touch slop is crossed.
		for (int i = 1; i <= 2 && fromX != toX; i++)
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 2, 20, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, toX, 20, 0));
	}

	/**
	 * On the news screen, scrolls the list to the named feed, swipes its strip until the story (0-based) shows, taps it
	 * and returns its page in the details pane.
	 */
	public ArticleLayout openStory(String feed, int story) {
		ListView feeds = (ListView) runUntilShown(MainActivity.class, 20000).findViewById(R.id.feedlist);
		int row = 0;
		// Rows are found by adapter item, not by view, so the feed need not be on screen, but a
		// feed with exactly this title must be in the list.
		while (!((FeedModel) feeds.getAdapter().getItem(row)).getTitle().equals(feed))
			row++;
		feeds.setSelection(row);
		// An effectively final copy of row, which the lambdas below may capture.
		int position = row;
		// ListView children are only the visible rows, so the child index is the adapter position
		// minus the first visible position.
		runUntil(feed, 20000, () -> feeds.getChildAt(position - feeds.getFirstVisiblePosition()) != null);
		ViewGroup strip = (ViewGroup) feeds.getChildAt(position - feeds.getFirstVisiblePosition()).findViewById(R.id.storylist);
		// The strip's first child holds the story views, and the strip's scrollX tells how far
		// they are scrolled.
		ViewGroup stories = (ViewGroup) strip.getChildAt(0);
		runUntil(feed + "'s stories", 20000, () -> stories.getChildCount() > 0);
		// Swipes while the story is not yet created or its right edge lies past the visible edge,
		// scrollX + width. Each swipe on an 800 px strip goes from 600 to 200.
		for (int swipes = 0; stories.getChildCount() <= story
				|| stories.getChildAt(story).getRight() > strip.getScrollX() + strip.getWidth(); swipes++) {
			if (swipes == 5)
				throw new AssertionError("story " + story + " of " + feed + " not shown");
			touch(strip, strip.getWidth() * 3 / 4, strip.getWidth() / 4);
			// A second of frames lets the fling settle and newly loaded stories be added before
			// the next check.
			runFrames(1000);
		}
		View tapped = stories.getChildAt(story);
		// Turns the story's centre from content to visible coordinates: a story at left 900 and
		// width 200, with scrollX 600, is tapped at 400.
		float x = tapped.getLeft() - strip.getScrollX() + tapped.getWidth() / 2;
		touch(strip, x, x);
		runFrames(200);
		// The tap must have made this story the application's current item within these 200 ms, or
		// shownStory fails.
		return shownStory();
	}

	/** The page of the story the details pane shows (the application's current story). */
	public ArticleLayout shownStory() {
		// Pages are matched by reference with getCurrentFeedItem, so a page holding an equal but
		// different item object does not count.
		ViewGroup pages = (ViewGroup) ((ViewGroup) current.findViewById(R.id.articleFlipper)).getChildAt(0);
		for (int i = 0; i < pages.getChildCount(); i++)
			if (pages.getChildAt(i) instanceof ArticleLayout
					&& ((ArticleLayout) pages.getChildAt(i)).getFeedItem() == DorteVioApplication.getInstance().getCurrentFeedItem())
				return (ArticleLayout) pages.getChildAt(i);
		throw new AssertionError("no story shown");
	}

	/** Sends the current activity to the background for the given real time, then brings it back as Android does. */
	public void background(long ms) throws InterruptedException {
		Instrumentation instrumentation = ShadowInstrumentation.getInstrumentation();
		// Pause and stop, then restart, start and resume: the order Android uses. The sleep is
		// real time only, so the Robolectric clock behind SystemClock does not move during it.
		instrumentation.callActivityOnPause(current);
		instrumentation.callActivityOnStop(current);
		Thread.sleep(ms);
		instrumentation.callActivityOnRestart(current);
		instrumentation.callActivityOnStart(current);
		instrumentation.callActivityOnResume(current);
		// Lets what resume posted run, and makes any activity started then the current one.
		step();
	}

	/** After a test, with the server down: lets the app's last background work end here, not in the next test. */
	public static void settle() {
		// 30 turns give at least 300 ms of real time and 1.5 s of looper time for pending work to
		// finish.
		for (int i = 0; i < 30; i++)
			runLooper();
	}

	/** From the news screen: taps the header's Scores button, then the tour in the given row, and returns its screen. */
	public ScoresActivity openTour(int row) {
		MainActivity main = runUntilShown(MainActivity.class, 20000);
		// performClick runs the handler without touch events; the step then lets what it posted
		// run before the list is read.
		main.findViewById(R.id.scoresButton).performClick();
		step();
		ListView tours = ((ScoreListFragment) main.getSupportFragmentManager().findFragmentById(R.id.scoreListFragment)).getListView();
		// The row must already be a visible child, since getChildAt counts from the first visible
		// row; row is passed as both position and id.
		tours.performItemClick(tours.getChildAt(row), row, row);
		return runUntilShown(ScoresActivity.class, 5000);
	}

	/** The page of the tour at the given index of the tour list (the pager adapter tags it so), once it has loaded or failed to. */
	public ScoreFragment tourPage(ScoresActivity scores, int index) {
		// The tag FragmentPagerAdapter gives its pages, ending in the item id, which equals the
		// index when ids are positions; index 2 ends in ":2".
		String tag = "android:switcher:" + R.id.pager + ":" + index;
		runUntil("the tour's scores", 10000, () -> {
			Fragment page = scores.getSupportFragmentManager().findFragmentByTag(tag);
			// Ready means the page exists, has a view, and its loading overlay is GONE, which
			// holds after a load or a failure alike.
			return page != null && page.getView() != null && page.getView().findViewById(R.id.loading_overlay).getVisibility() == View.GONE;
		});
		return (ScoreFragment) scores.getSupportFragmentManager().findFragmentByTag(tag);
	}

	/** Swipes the scores screen's pages by the given share of their width; a positive share goes to the previous tour. */
	public void swipe(ScoresActivity scores, float share) {
		ViewPager pager = (ViewPager) scores.findViewById(R.id.pager);
		// Drags the pages as a finger would, then lets the pager settle on a page from how far
		// they moved; 0.5 on an 800 px pager drags 400 px.
		pager.beginFakeDrag();
		pager.fakeDragBy(share * pager.getWidth());
		pager.endFakeDrag();
	}

	/**
	 * Services created so far, keyed by class name, so each is created once and later starts reach
	 * the same instance; endServices destroys them in creation order.
	 */
	private final Map<String, ServiceController<? extends Service>> services = new LinkedHashMap<>();
	/**
	 * Shared by all services, so each onStartCommand gets a fresh start id, from 1 up.
	 */
	private int startId;

	/**
	 * runUntil that also plays the system's part for the app's services, which Robolectric only records: each turn
	 * a started service is created once, with its binder answering the app's bindService, and gets the start.
	 */
	public void runUntilServed(String what, long timeoutMs, BooleanSupplier condition) {
		runUntil(what, timeoutMs, () -> {
			ShadowApplication app = shadowOf(DorteVioApplication.getInstance());
			// Drains every start recorded since the last turn before the condition is checked, so
			// a start's effects can be seen in the same turn.
			for (Intent start; (start = app.getNextStartedService()) != null;) {
				// Robolectric lists bindService intents with the starts; the app's starts all carry an action.
				if (start.getAction() != null)
					serve(app, start);
			}
			return condition.getAsBoolean();
		});
	}

	/** Ends the services as the app's process ends; the app's memory of the last announced audio slot goes too. */
	public void endServices() {
		for (ServiceController<? extends Service> service : services.values())
			service.destroy();
		services.clear();
		// Static fields survive between tests in one JVM, so they are reset here by name; renaming
		// them in AudioUtils breaks this without a compile error.
		ReflectionHelpers.setStaticField(AudioUtils.class, "lastAvailable", null);
		ReflectionHelpers.setStaticField(AudioUtils.class, "lastAvailableLoaded", false);
	}

	@SuppressWarnings("unchecked")
	private void serve(ShadowApplication app, Intent start) {
		ServiceController<? extends Service> service = services.get(start.getComponent().getClassName());
		if (service == null) {
			try {
				service = Robolectric.buildService((Class<? extends Service>) Class.forName(start.getComponent().getClassName()), start);
			} catch (ClassNotFoundException e) {
				throw new AssertionError(e);
			}
			// Registers onBind's binder for an intent that names only the component, so the app's
			// bindService gets this service.
			Intent bind = new Intent().setComponent(start.getComponent());
			app.setComponentNameAndServiceForBindServiceForIntent(bind, start.getComponent(), service.get().onBind(bind));
			services.put(start.getComponent().getClassName(), service.create());
		}
		// Flags are 0; a repeat start of the same class reaches the instance created earlier.
		service.get().onStartCommand(start, 0, ++startId);
	}

	/** Taps a header's more button and returns the items of the menu it opens, by title in their order. */
	public static Map<String, View> openMenu(View moreButton) {
		moreButton.performClick();
		// Reads the most recent popup the app showed, so the click must open one synchronously.
		View menu = shadowOf(DorteVioApplication.getInstance()).getLatestPopupWindow().getContentView();
		ViewGroup tracks = (ViewGroup) menu.findViewById(R.id.tracks);
		Map<String, View> items = new LinkedHashMap<>();
		for (int i = 0; i < tracks.getChildCount(); i++) {
			// Only TextView children become items; if two titles are equal, the later view
			// replaces the earlier under that key.
			if (tracks.getChildAt(i) instanceof TextView)
				items.put(((TextView) tracks.getChildAt(i)).getText().toString(), tracks.getChildAt(i));
		}
		return items;
	}
}
