/*
 * Forwards inbox-updated notifications, which carry no arguments, to managed code through a native
 * method that the runtime binds at class load.
 */
package com.urbanairship.richpush;

public class RichPushInbox_Listener
	implements
		mono.android.IGCUserPeer,
		RichPushInbox.Listener
{
	public static final String __md_methods;
	static {
		// The signature ()V marks a method with no parameters and no return value.
		__md_methods = 
			"n_onInboxUpdated:()V:GetOnInboxUpdatedHandler:UrbanAirship.RichPush.RichPushInbox/IListenerInvoker, AirshipBindings.Core\n" +
			"";
		mono.android.Runtime.register ("UrbanAirship.RichPush.RichPushInbox+Listener, AirshipBindings.Core", RichPushInbox_Listener.class, __md_methods);
	}


	public RichPushInbox_Listener ()
	{
		super ();
		if (getClass () == RichPushInbox_Listener.class)
			mono.android.TypeManager.Activate ("UrbanAirship.RichPush.RichPushInbox+Listener, AirshipBindings.Core", "", this, new java.lang.Object[] {  });
	}


	public void onInboxUpdated ()
	{
		n_onInboxUpdated ();
	}

	private native void n_onInboxUpdated ();

	private java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}

	public void monodroidClearReferences ()
	{
		// Clearing keeps the list object, so later additions reuse it; calling this before any
		// addition does nothing.
		if (refList != null)
			refList.clear ();
	}
}
