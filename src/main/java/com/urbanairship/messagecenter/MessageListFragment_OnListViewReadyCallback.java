/*
 * Relays the moment a message list view becomes ready to managed code, handing over the
 * AbsListView unchanged through a native method. The static block registers the class and its one
 * method with the Mono Android runtime, and the constructor then links each new instance to a
 * managed peer.
 */
package com.urbanairship.messagecenter;

public class MessageListFragment_OnListViewReadyCallback
	implements
		mono.android.IGCUserPeer,
		MessageListFragment.OnListViewReadyCallback
{
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_onListViewReady:(Landroid/widget/AbsListView;)V:GetOnListViewReady_Landroid_widget_AbsListView_Handler:UrbanAirship.MessageCenter.MessageListFragment/IOnListViewReadyCallbackInvoker, AirshipBindings.Core\n" +
			"";
		mono.android.Runtime.register ("UrbanAirship.MessageCenter.MessageListFragment+OnListViewReadyCallback, AirshipBindings.Core", MessageListFragment_OnListViewReadyCallback.class, __md_methods);
	}


	public MessageListFragment_OnListViewReadyCallback ()
	{
		super ();
		if (getClass () == MessageListFragment_OnListViewReadyCallback.class)
			mono.android.TypeManager.Activate ("UrbanAirship.MessageCenter.MessageListFragment+OnListViewReadyCallback, AirshipBindings.Core", "", this, new java.lang.Object[] {  });
	}


	public void onListViewReady (android.widget.AbsListView p0)
	{
		n_onListViewReady (p0);
	}

	private native void n_onListViewReady (android.widget.AbsListView p0);

	/**
	 * Objects added here stay reachable from Java for as long as this instance is, until
	 * monodroidClearReferences empties the list.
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
