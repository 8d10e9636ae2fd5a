/*
 * Subclasses are Runnables whose run() delivers the outcome; the helpers below choose where it
 * runs.
 */
package com.dortevio.android.gcmobile.util;

/** Base of the operation callbacks: decides on which thread run() delivers the stored outcome. */
public abstract class OperationCallbackBase implements Runnable {

	/** The thread that onCompleted and onError run on. */
	public enum DispatchType {
		/**
		 * CurrentThread has no helper here; calling run() directly delivers on the caller's
		 * thread.
		 */
		CurrentThread, MainThread, NewThread
	}

	/** Posts run() to the main looper. */
	protected void DispatchToMainThread() {
		Utilities.dispatchToMainThread(this);
	}

	/** Runs run() on a new thread. */
	protected void DispatchToNewThread() {
		// Each call starts a fresh thread, so dispatching twice runs run() twice, concurrently.
		new Thread(this).start();
	}
}
