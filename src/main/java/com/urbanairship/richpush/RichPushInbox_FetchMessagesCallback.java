/*
 * Delivers the finished signal of a message fetch, with its boolean result, to managed code
 * through a native method that is registered when the class loads.
 */
package com.urbanairship.richpush;

public class RichPushInbox_FetchMessagesCallback
	implements
		mono.android.IGCUserPeer,
		RichPushInbox.FetchMessagesCallback
{
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_onFinished:(Z)V:GetOnFinished_ZHandler:UrbanAirship.RichPush.RichPushInbox/IFetchMessagesCallbackInvoker, AirshipBindings.Core\n" +
			"";
		mono.android.Runtime.register ("UrbanAirship.RichPush.RichPushInbox+FetchMessagesCallback, AirshipBindings.Core", RichPushInbox_FetchMessagesCallback.class, __md_methods);
	}


	public RichPushInbox_FetchMessagesCallback ()
	{
		super ();
		// The exact-class check means a subclass does not activate this managed type here.
		if (getClass () == RichPushInbox_FetchMessagesCallback.class)
			mono.android.TypeManager.Activate ("UrbanAirship.RichPush.RichPushInbox+FetchMessagesCallback, AirshipBindings.Core", "", this, new java.lang.Object[] {  });
	}


	public void onFinished (boolean p0)
	{
		n_onFinished (p0);
	}

	private native void n_onFinished (boolean p0);

	private java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		// The list is created lazily, so an instance that never receives a reference keeps no
		// list.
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
