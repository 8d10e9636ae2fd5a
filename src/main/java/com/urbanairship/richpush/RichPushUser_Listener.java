/*
 * Passes each user-updated notification, with its boolean flag, to managed code through a native
 * method that is bound when the class registers at load time.
 */
package com.urbanairship.richpush;

public class RichPushUser_Listener
	implements
		mono.android.IGCUserPeer,
		RichPushUser.Listener
{
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_onUserUpdated:(Z)V:GetOnUserUpdated_ZHandler:UrbanAirship.RichPush.RichPushUser/IListenerInvoker, AirshipBindings.Core\n" +
			"";
		mono.android.Runtime.register ("UrbanAirship.RichPush.RichPushUser+Listener, AirshipBindings.Core", RichPushUser_Listener.class, __md_methods);
	}


	public RichPushUser_Listener ()
	{
		super ();
		if (getClass () == RichPushUser_Listener.class)
			mono.android.TypeManager.Activate ("UrbanAirship.RichPush.RichPushUser+Listener, AirshipBindings.Core", "", this, new java.lang.Object[] {  });
	}


	public void onUserUpdated (boolean p0)
	{
		// Hands the flag across unchanged; any handling happens in managed code.
		n_onUserUpdated (p0);
	}

	private native void n_onUserUpdated (boolean p0);

	private java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		// Until the first call the list is null, which monodroidClearReferences checks before
		// clearing.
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
