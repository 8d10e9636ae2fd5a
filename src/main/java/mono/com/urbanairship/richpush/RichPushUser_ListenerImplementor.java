/*
 * Bridges the user listener interface to the Mono runtime. The static block registers the native
 * method table, the constructor activates the managed peer, and each user update is passed, with
 * its success flag unchanged, to a native method. The reference list keeps added objects reachable
 * until cleared.
 */
package mono.com.urbanairship.richpush;

public class RichPushUser_ListenerImplementor
	implements
		mono.android.IGCUserPeer,
		com.urbanairship.richpush.RichPushUser.Listener
{
	public static final String __md_methods;
	// Registers this Java peer and its native callbacks with the Mono runtime.
	static {
		__md_methods = 
			"n_onUserUpdated:(Z)V:GetOnUserUpdated_ZHandler:UrbanAirship.RichPush.RichPushUser/IListenerInvoker, AirshipBindings.Core\n" +
			"";
		mono.android.Runtime.register ("UrbanAirship.RichPush.RichPushUser+IListenerImplementor, AirshipBindings.Core", RichPushUser_ListenerImplementor.class, __md_methods);
	}


	public RichPushUser_ListenerImplementor ()
	{
		super ();
		// Only an instance of exactly this class activates here; a subclass instance skips this
		// call.
		if (getClass () == RichPushUser_ListenerImplementor.class)
			mono.android.TypeManager.Activate ("UrbanAirship.RichPush.RichPushUser+IListenerImplementor, AirshipBindings.Core", "", this, new java.lang.Object[] {  });
	}


	public void onUserUpdated (boolean success)
	{
		n_onUserUpdated (success);
	}

	private native void n_onUserUpdated (boolean success);

	private java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}

	public void monodroidClearReferences ()
	{
		// Clearing empties the list but keeps it allocated for later adds.
		if (refList != null)
			refList.clear ();
	}
}
