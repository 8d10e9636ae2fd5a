package com.dortevio.android.gcmobile.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dortevio.android.gcmobile.DorteVioApplication;

import java.util.ArrayList;

/** Central point for listening to & monitoring network connectivity changes. */
public class NetworkMonitor
{
	//=====================================================================================
	private static boolean isMonitoringConnectivityChanges;
	
	/** Does the device believe it has a data connection? */
	public static boolean isNetworkAvailable()
	{
		ConnectivityManager connectivityManager = (ConnectivityManager)DorteVioApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
	    // getActiveNetworkInfo returns null when there is no default network, so that case reports
	    // false instead of throwing.
	    return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}
	
	//=====================================================================================
	private static BroadcastReceiver broadcastReceiver;
	
	/**
	 * Sets up notifications on connectivity changes. This must be balanced with a call to @see stopMonitoringConnectivityChanges (or
	 * the app will leak).
	 */
	public static void startMonitoringConnectivityChanges()
	{
		// This guard keeps the receiver from being registered twice. Calls are not counted, so one
		// stop undoes any number of starts.
		if (!isMonitoringConnectivityChanges)
		{
			Context context = DorteVioApplication.getInstance();
			
			// The receiver is created once and kept. A later start re-registers the same instance
			// that stop unregistered.
			if (broadcastReceiver == null)
			{
				broadcastReceiver = new BroadcastReceiver() {
					@Override
					public void onReceive(Context context, Intent intent)
					{
						notifyConnectivityListeners();
					}
				};
			}
			
			context.registerReceiver(broadcastReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
			isMonitoringConnectivityChanges = true;
		}
	}
	
	/**
	 * Stops notifications on connectivity changes. This must balance a call to @see startMonitoringConnectivityChanges (or
	 * the app will leak).
	 */
	public static void stopMonitoringConnectivityChanges() {
		// A stop with no matching start does nothing, so unregisterReceiver never sees a receiver
		// that isn't registered.
		if (isMonitoringConnectivityChanges) {
			Context context = DorteVioApplication.getInstance();

			context.unregisterReceiver(broadcastReceiver);
			isMonitoringConnectivityChanges = false;
		}
	}

	//=====================================================================================
	public static interface ConnectivityListener
	{
		public void onConnectivityChanged();
	}
	
	private static ArrayList<ConnectivityListener> connectivityListeners = new ArrayList<ConnectivityListener>();

	/**
	 * Registers a callback for network connectivity changes. Be sure to call unregisterConnectivityListener when you are finished
	 * listening otherwise you will create a memory leak.
	 * 
	 * @param fireIfAlreadyConnected
	 *            - If true, the listener will fire immediately if a connection exists. Otherwise connectivity listeners won't fire
	 *            unless connectivty changes after they are registered.
	 */
	public static void registerConnectivityListener(ConnectivityListener listener, boolean fireIfAlreadyConnected)
	{
		synchronized (connectivityListeners)
		{
			connectivityListeners.add(listener);
		}

		// This runs outside the lock, on the caller's thread, and only when a connection exists
		// now. A disconnected state stays silent.
		if (fireIfAlreadyConnected && isNetworkAvailable())
		{
			listener.onConnectivityChanged();
		}
	}

	/**
	 * Unregisters a network connectivity listener that had registered via @see registerConnectivityListener.
	 */
	public static void unregisterConnectivityListener(ConnectivityListener listener)
	{
		synchronized (connectivityListeners)
		{
			connectivityListeners.remove(listener);
		}
	}

	/** Notifies all registered listeners that the network connectivity has changed. */
	private static void notifyConnectivityListeners()
	{
		synchronized (connectivityListeners)
		{
			// Listeners run while the list lock is held, on the thread the broadcast is delivered
			// on. They run from a copy, so one may register or unregister a listener.
			for (ConnectivityListener listener : new ArrayList<ConnectivityListener>(connectivityListeners))
			{
				// A throwing listener is swallowed so the remaining listeners are still notified.
				try
				{
					listener.onConnectivityChanged();
				}
				catch (Throwable t)
				{
				}
			}
		}
	}
}
