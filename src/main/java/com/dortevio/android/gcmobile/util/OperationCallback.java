package com.dortevio.android.gcmobile.util;

/** Provides a base class for asynchronous operations to invoke a callback with a result or error. */
public abstract class OperationCallback<T> extends OperationCallbackBase {
	/**
	 * Fixed at construction. It decides which thread onCompleted and onError run on.
	 */
	private final OperationCallbackBase.DispatchType dispatchType;

	/** Creates an OperationCallback where all method invocations are executed on the calling thread. */
	public OperationCallback() {
		dispatchType = DispatchType.CurrentThread;
	}

	/** Creates an OperationCallback where all method invocations are dispatched to the given DispatchType. */
	public OperationCallback(DispatchType dispatchType) {
		this.dispatchType = dispatchType;
	}

	/** Called when the asynchronous operation completed successfully. */
	protected abstract void onCompleted(T result);

	/**
	 * Called when the asynchronous operation had an error. Note that it's possible for both an error and result both to be null,
	 * depending on the context.
	 */
	protected abstract void onError(Throwable t);
	
	//==============================================================================================
	private T result;
	private Throwable error;
	
	/** Notifies the caller that the given operation has completed successfully. */
	public void notifyCompleted(T result) {
		// Stored before dispatching because run(), used on the dispatched paths, reads the fields
		// rather than the arguments.
		this.result = result;
		this.error = null;
		if (dispatchType == DispatchType.MainThread) {
			DispatchToMainThread();
		} else if (dispatchType == DispatchType.NewThread) {
			DispatchToNewThread();
		} else
			onCompleted(result);
	}

	/**
	 * Notifies the caller that the operation had an error. Note that it's possible for both an error and result both to be null,
	 * depending on the context.
	 */
	public void notifyError(Throwable t) {
		this.error = t;
		if (dispatchType == DispatchType.MainThread) {
			DispatchToMainThread();
		} else if (dispatchType == DispatchType.NewThread) {
			DispatchToNewThread();
		} else
			onError(t);
	}

	@Override
	public void run() {
		// An error reported since the last completion wins over the result.
		if (error != null)
			onError(error);
		else
			onCompleted(result);
	}
}
