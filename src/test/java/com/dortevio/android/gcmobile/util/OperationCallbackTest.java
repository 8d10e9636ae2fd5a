/*
 * Checks on which thread OperationCallback and VoidOperationCallback run onCompleted and onError
 * for each DispatchType. The callback helper records the delivering thread and appends to a shared
 * log. onWorker runs a notify call on a new thread and joins it, so that call has returned before
 * anything is asserted. Under Robolectric the main looper runs posted work only when the test
 * idles it, which tells queued delivery apart from direct delivery.
 */
package com.dortevio.android.gcmobile.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class OperationCallbackTest {

	private final StringBuilder log = new StringBuilder();
	private Thread deliveredOn;

	private OperationCallback<String> callback(OperationCallbackBase.DispatchType type) {
		return new OperationCallback<String>(type) {
			@Override
			protected void onCompleted(String result) {
				deliveredOn = Thread.currentThread();
				log.append("completed:").append(result);
			}

			@Override
			protected void onError(Throwable t) {
				deliveredOn = Thread.currentThread();
				log.append("error:").append(t.getMessage());
			}
		};
	}

	private static void onWorker(Runnable r) throws InterruptedException {
		Thread t = new Thread(r);
		t.start();
		t.join();
	}

	@Test
	public void mainThreadDeliversResultAndErrorOnTheMainLooper() throws Exception {
		final OperationCallback<String> ok = callback(OperationCallbackBase.DispatchType.MainThread);
		onWorker(() -> ok.notifyCompleted("tour"));
		// Nothing has run yet: MainThread delivery is queued on the main looper. That looper runs
		// it only at idle, on the test thread that Robolectric treats as main.
		assertEquals("", log.toString());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("completed:tour", log.toString());
		assertSame(Looper.getMainLooper().getThread(), deliveredOn);

		// Clears the log so the error half is checked on its own.
		log.setLength(0);
		final OperationCallback<String> failing = callback(OperationCallbackBase.DispatchType.MainThread);
		onWorker(() -> failing.notifyError(new Exception("offline")));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("error:offline", log.toString());
		assertSame(Looper.getMainLooper().getThread(), deliveredOn);
	}

	@Test
	public void currentThreadDeliversOnTheCallingThread() throws Exception {
		final Thread[] worker = new Thread[1];
		onWorker(() -> {
			worker[0] = Thread.currentThread();
			callback(OperationCallbackBase.DispatchType.CurrentThread).notifyError(new Exception("bad"));
		});
		// No idle is needed: CurrentThread delivers inside notifyError on the worker, before join
		// returns.
		assertEquals("error:bad", log.toString());
		assertSame(worker[0], deliveredOn);
	}

	@Test
	public void voidCallbackDeliversCompletionOnMainLooperAndErrorOnCallingThread() throws Exception {
		final String[] seen = new String[2];
		final VoidOperationCallback main = new VoidOperationCallback(OperationCallbackBase.DispatchType.MainThread) {
			@Override
			protected void onCompleted() {
				seen[0] = Thread.currentThread().getName();
			}

			@Override
			protected void onError(Throwable t) {
				seen[1] = t.getMessage();
			}
		};
		onWorker(main::notifyCompleted);
		assertNull(seen[0]);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Looper.getMainLooper().getThread().getName(), seen[0]);

		// The no-argument constructor delivers the error at once, with no idle, on the calling
		// thread, which here is the test thread.
		new VoidOperationCallback() {
			@Override
			protected void onCompleted() {
			}

			@Override
			protected void onError(Throwable t) {
				seen[1] = Thread.currentThread().getName() + ":" + t.getMessage();
			}
		}.notifyError(new Exception("down"));
		assertEquals(Thread.currentThread().getName() + ":down", seen[1]);
	}
}
