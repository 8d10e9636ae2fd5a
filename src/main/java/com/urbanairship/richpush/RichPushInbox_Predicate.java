/*
 * Decides for the Java predicate whether a rich push message matches by calling managed code
 * through a native method, and returns the managed handler's boolean as is. The static block
 * registers the class so that call can be bound.
 */
package com.urbanairship.richpush;

public class RichPushInbox_Predicate
	implements
		mono.android.IGCUserPeer,
		RichPushInbox.Predicate
{
	public static final String __md_methods;
	static {
		// The signature ending in Z declares a boolean return, matching apply below.
		__md_methods = 
			"n_apply:(Lcom/urbanairship/richpush/RichPushMessage;)Z:GetApply_Lcom_urbanairship_richpush_RichPushMessage_Handler:UrbanAirship.RichPush.RichPushInbox/IPredicateInvoker, AirshipBindings.Core\n" +
			"";
		mono.android.Runtime.register ("UrbanAirship.RichPush.RichPushInbox+Predicate, AirshipBindings.Core", RichPushInbox_Predicate.class, __md_methods);
	}


	public RichPushInbox_Predicate ()
	{
		super ();
		// Skipped for subclasses, which are not activated here.
		if (getClass () == RichPushInbox_Predicate.class)
			mono.android.TypeManager.Activate ("UrbanAirship.RichPush.RichPushInbox+Predicate, AirshipBindings.Core", "", this, new java.lang.Object[] {  });
	}


	public boolean apply (RichPushMessage p0)
	{
		return n_apply (p0);
	}

	private native boolean n_apply (RichPushMessage p0);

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
