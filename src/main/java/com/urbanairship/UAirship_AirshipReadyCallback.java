/*
 * Passes the ready notification, with its UAirship instance, to managed code through a native
 * method that is bound when the class registers itself in its static initializer.
 */
package com.urbanairship;

public class UAirship_AirshipReadyCallback
	implements
		mono.android.IGCUserPeer,
		UAirship.OnReadyCallback
{
	public static final String __md_methods;
	static {
		// Each line holds the native method name, its JNI signature, the managed handler name and
		// the type that provides it, separated by colons.
		__md_methods = 
			"n_onAirshipReady:(Lcom/urbanairship/UAirship;)V:GetOnAirshipReady_Lcom_urbanairship_UAirship_Handler:UrbanAirship.UAirship/IOnReadyCallbackInvoker, AirshipBindings.Core\n" +
			"";
		mono.android.Runtime.register ("UrbanAirship.UAirship+AirshipReadyCallback, AirshipBindings.Core", UAirship_AirshipReadyCallback.class, __md_methods);
	}


	public UAirship_AirshipReadyCallback ()
	{
		super ();
		if (getClass () == UAirship_AirshipReadyCallback.class)
			mono.android.TypeManager.Activate ("UrbanAirship.UAirship+AirshipReadyCallback, AirshipBindings.Core", "", this, new java.lang.Object[] {  });
	}


	public void onAirshipReady (UAirship p0)
	{
		n_onAirshipReady (p0);
	}

	private native void n_onAirshipReady (UAirship p0);

	/**
	 * Stays null until the first reference is added.
	 */
	private java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}

	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}
}
