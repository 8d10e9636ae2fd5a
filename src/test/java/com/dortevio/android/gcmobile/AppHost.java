package com.dortevio.android.gcmobile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import com.cydavan.DorteVio.R;
import com.dortevio.android.gcmobile.util.AudioUtils;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.ReflectionHelpers;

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

	private final Map<String, ServiceController<? extends Service>> services = new LinkedHashMap<>();
	private int startId;

	/**
	 * runUntil that also plays the system's part for the app's services, which Robolectric only records: each turn
	 * a started service is created once, with its binder answering the app's bindService, and gets the start.
	 */
	public void runUntilServed(String what, long timeoutMs, BooleanSupplier condition) {
		runUntil(what, timeoutMs, () -> {
			ShadowApplication app = shadowOf(DorteVioApplication.getInstance());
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
			Intent bind = new Intent().setComponent(start.getComponent());
			app.setComponentNameAndServiceForBindServiceForIntent(bind, start.getComponent(), service.get().onBind(bind));
			services.put(start.getComponent().getClassName(), service.create());
		}
		service.get().onStartCommand(start, 0, ++startId);
	}

	/** Taps a header's more button and returns the items of the menu it opens, by title in their order. */
	public static Map<String, View> openMenu(View moreButton) {
		moreButton.performClick();
		View menu = shadowOf(DorteVioApplication.getInstance()).getLatestPopupWindow().getContentView();
		ViewGroup tracks = (ViewGroup) menu.findViewById(R.id.tracks);
		Map<String, View> items = new LinkedHashMap<>();
		for (int i = 0; i < tracks.getChildCount(); i++) {
			if (tracks.getChildAt(i) instanceof TextView)
				items.put(((TextView) tracks.getChildAt(i)).getText().toString(), tracks.getChildAt(i));
		}
		return items;
	}
}
