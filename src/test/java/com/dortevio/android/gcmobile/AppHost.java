package com.dortevio.android.gcmobile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowInstrumentation;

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

	/** Sends the current activity to the background for the given real time, then brings it back as Android does. */
	public void background(long ms) throws InterruptedException {
		Instrumentation instrumentation = ShadowInstrumentation.getInstrumentation();
		instrumentation.callActivityOnPause(current);
		instrumentation.callActivityOnStop(current);
		Thread.sleep(ms);
		instrumentation.callActivityOnRestart(current);
		instrumentation.callActivityOnStart(current);
		instrumentation.callActivityOnResume(current);
		step();
	}

	/** After a test, with the server down: lets the app's last background work end here, not in the next test. */
	public static void settle() throws InterruptedException {
		for (int i = 0; i < 15; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(20);
		}
	}
}
