/*
 * Builds a dynamic proxy for a tracker interface that holds back real work until the remote switch
 * is on. Calls made while the switch is off are recorded and later replayed in order on the
 * delegate. The factory creates that delegate on the first flush, triggered by the switch turning
 * on or by a call made while it is on. Calls made while on go straight to the delegate, and if
 * creation fails every later call returns a default value. Failures are reported and a default is
 * returned instead of throwing to the caller.
 */
package com.ixdenor.analytics.mobile.nby;

import com.ixdenor.analytics.mobile.nby.base.result.Result;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

class TrackerProxy<T> implements InvocationHandler {
	private static final Object[] EMPTY_ARGS = new Object[0];
	/**
	 * Recorded calls in arrival order, capped at 15 by enqueue.
	 */
	private final LinkedList<TrackerProxy<T>.PendingInvocation> pendingCalls;
	private final TrackerProxy.TrackerFactory<T> factory;
	private final Class<T> targetClass;
	/**
	 * Null until the first flush, and stays null if creation failed.
	 */
	private T delegate;
	/**
	 * Set after the first creation attempt, whether or not it succeeded, so the factory is called
	 * at most once.
	 */
	private boolean initialized;

	TrackerProxy(TrackerProxy.TrackerFactory<T> factory, Class<T> targetClass) {
		com.ixdenor.analytics.mobile.core.util.ObjectSupport.consume(factory);
		com.ixdenor.analytics.mobile.core.util.ObjectSupport.consume(targetClass);
		this.factory = factory;
		this.targetClass = targetClass;
		this.pendingCalls = new LinkedList();
		// If the switch is already on, this runs immediately and creates the delegate inside the
		// constructor.
		OnOffManager.getInstance().executeWhenEnabled(new OnOffListener() {
			@Override
			public void onEnabled() {
				TrackerProxy.this.flushPending();
			}

			@Override
			public void onDisabled() {
			}
		});
	}

	static <T> T create(TrackerProxy.TrackerFactory<T> factory, Class<T> targetClass) {
		ClassLoader loader = targetClass.getClassLoader();
		TrackerProxy proxy = new TrackerProxy(factory, targetClass);
		// Proxy.newProxyInstance requires targetClass to be an interface.
		return (T) Proxy.newProxyInstance(loader, new Class[] { targetClass }, proxy);
	}

	private Object defaultValue(Method method) {
		try {
			if (Boolean.TYPE.equals(method.getReturnType())) {
				// Deferred or failed calls to boolean methods return true; all other return types
				// get null.
				return true;
			}
		} catch (Exception e) {
			ErrorReporter.report(e);
		}

		return null;
	}

	private Object dispatch(Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
		Class methodClass = method.getDeclaringClass();
		OnOffManager onOffManager = OnOffManager.getInstance();
		if (Object.class.equals(methodClass)) {
			String methodName = method.getName();
			if ("getClass".equals(methodName)) {
				return this.targetClass;
			} else {
				boolean isToString = "toString".equals(methodName);
				// equals, hashCode and toString run on this handler. toString then swaps this
				// class's name for the target's, turning the TrackerProxy name followed by @1f
				// into the target name followed by @1f.
				Object result = method.invoke(this, args);
				if (isToString) {
					String proxyName = TrackerProxy.class.getName();
					String targetName = this.targetClass.getName();
					result = ("" + result).replace(proxyName, targetName);
				}

				return result;
			}
		} else if (this.initialized && this.delegate == null) {
			this.pendingCalls.clear();
			return this.defaultValue(method);
		} else {
			if (onOffManager.status == SwitchState.ON) {
				// Flushing first replays older calls so they reach the delegate before this one.
				this.flushPending();
				if (this.delegate != null) {
					return method.invoke(this.delegate, args);
				}
			}

			// While the switch is off, calls are recorded unless creation has already failed.
			if (onOffManager.status == SwitchState.OFF && (!this.initialized || this.delegate != null)) {
				this.enqueue(method, args);
			}

			return this.defaultValue(method);
		}
	}

	private void ensureDelegate() {
		if (!this.initialized) {
			try {
				this.delegate = this.factory.createTarget().orElse(null);
			} catch (Exception e) {
				DebugLog.logError("OnOffTrackerProxy", this, "Could not create instance", e);
				ErrorReporter.report(e);
			}

			this.initialized = true;
		}

	}

	private void enqueue(Method method, Object[] args) {
		if (this.pendingCalls.size() >= 15) {
			// At 15 entries the sixth oldest (index 5) is removed. The first five recorded calls
			// are kept, and the queue is back at 15 after the add.
			this.pendingCalls.remove(5);
		}

		this.pendingCalls.add(new PendingInvocation(method, args));
	}

	final void flushPending() {
		// Creates the delegate on first use; while it is null, the queue is left in place.
		this.ensureDelegate();
		if (this.delegate != null) {
			Iterator<TrackerProxy<T>.PendingInvocation> iterator = this.pendingCalls.iterator();

			while (iterator.hasNext()) {
				TrackerProxy<T>.PendingInvocation pc = iterator.next();

				try {
					Object[] args = new Object[pc.argRefs.length];

					for (int i = 0; i < pc.argRefs.length; ++i) {
						// An argument whose weak reference was collected is passed as null.
						args[i] = pc.argRefs[i].get();
					}

					pc.method.invoke(this.delegate, args);
				} catch (Exception e) {
					ErrorReporter.report(e);
				}
			}

			this.pendingCalls.clear();
		}
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] args) {
		try {
			return this.dispatch(method, args);
		} catch (Exception e) {
			ErrorReporter.report(e);
			// Exceptions thrown by the delegate arrive here wrapped by reflection and are handled
			// the same way.
			return this.defaultValue(method);
		}
	}

	private class PendingInvocation {
		// Keeps maps and boxed numbers strongly reachable so their weak references survive until replay.
		private final LinkedList<Object> retainedArgs;
		private final WeakReference[] argRefs;
		private final Method method;

		private PendingInvocation(Method method, Object... args) {
			this.retainedArgs = new LinkedList();
			if (args == null) {
				// A call with no arguments arrives with null args; the empty array gives replay a
				// zero-length argument list.
				args = TrackerProxy.EMPTY_ARGS;
			}

			WeakReference[] argRefs = new WeakReference[args.length];

			for (int i = 0; i < args.length; ++i) {
				Object arg = args[i];
				if (arg instanceof Map || arg instanceof Integer || arg instanceof Double) {
					this.retainedArgs.add(arg);
				}

				argRefs[i] = new WeakReference(arg);
			}

			this.argRefs = argRefs;
			this.method = method;
		}
	}

	interface TrackerFactory<T> {
		public Result<T> createTarget();
	}
}
