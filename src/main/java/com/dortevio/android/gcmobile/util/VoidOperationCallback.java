package com.dortevio.android.gcmobile.util;

/** A void-return version of @see OperationCallback. */
public abstract class VoidOperationCallback extends OperationCallbackBase
{
	/**
	 * Fixed at construction. It decides which thread onCompleted and onError run on.
	 */
	private final DispatchType dispatchType;
	
	/** Creates an OperationCallback where all method invocations are executed on the calling thread. */
	public VoidOperationCallback()
	{
		dispatchType = DispatchType.CurrentThread;
	}
	
	/** Creates an OperationCallback where all method invocations are dispatched to the given DispatchType. */
	public VoidOperationCallback(DispatchType dispatchType)
	{
		this.dispatchType = dispatchType;
	}
	
	/** Called when the asynchronous operation completed successfully. */
	protected abstract void onCompleted();

	/**
	 * Called when the asynchronous operation had an error. Note that it's possible for both an error and result both to be null,
	 * depending on the context.
	 */
	protected abstract void onError(Throwable t);

	//==============================================================================================
	private Throwable error;
	
	/** Notifies the caller that the given operation has completed successfully. */
	public void notifyCompleted()
	{
		// There is no result to store. run() calls onCompleted unless an error has been recorded.
		if (dispatchType == DispatchType.MainThread)
			DispatchToMainThread();
		else if (dispatchType == DispatchType.NewThread)
			DispatchToNewThread();
		else
			onCompleted();
	}

	/**
	 * Notifies the caller that the operation had an error. Note that it's possible for both an error and result both to be null,
	 * depending on the context.
	 */
	public void notifyError(Throwable t)
	{
		// Stored before dispatching because run() reads the field, not the argument.
		this.error = t;
		if (dispatchType == DispatchType.MainThread)
			DispatchToMainThread();
		else if (dispatchType == DispatchType.NewThread)
			DispatchToNewThread();
		else
			onError(t);
	}

	@Override
	public void run() {
		// A recorded non-null error always routes to onError.
		if (error != null)
			onError(error);
		else
			onCompleted();
	}
}
