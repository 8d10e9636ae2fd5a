/*
 * Relays BannerDismissLayout.Listener callbacks to a managed peer: a view being dismissed and a
 * change in its drag state. The class registers its two native methods when it loads and activates
 * the peer when this exact class is constructed. Each call's arguments are forwarded unchanged.
 */
package mono.com.urbanairship.iam.banner;

public class BannerDismissLayout_ListenerImplementor
	implements
		mono.android.IGCUserPeer,
		com.urbanairship.iam.banner.BannerDismissLayout.Listener
{
/** @hide */
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_onDismissed:(Landroid/view/View;)V:GetOnDismissed_Landroid_view_View_Handler:UrbanAirship.Iam.Banner.BannerDismissLayout/IListenerInvoker, AirshipBindings.Core\n" +
			"n_onDragStateChanged:(Landroid/view/View;I)V:GetOnDragStateChanged_Landroid_view_View_IHandler:UrbanAirship.Iam.Banner.BannerDismissLayout/IListenerInvoker, AirshipBindings.Core\n" +
			"";
		mono.android.Runtime.register ("UrbanAirship.Iam.Banner.BannerDismissLayout+IListenerImplementor, AirshipBindings.Core", BannerDismissLayout_ListenerImplementor.class, __md_methods);
	}


	public BannerDismissLayout_ListenerImplementor ()
	{
		super ();
		// Activation happens only for a direct instance, never for a subclass.
		if (getClass () == BannerDismissLayout_ListenerImplementor.class)
			mono.android.TypeManager.Activate ("UrbanAirship.Iam.Banner.BannerDismissLayout+IListenerImplementor, AirshipBindings.Core", "", this, new java.lang.Object[] {  });
	}


	public void onDismissed (android.view.View p0)
	{
		n_onDismissed (p0);
	}

	private native void n_onDismissed (android.view.View p0);


	/**
	 * The int drag state is passed through without any range check.
	 */
	public void onDragStateChanged (android.view.View p0, int p1)
	{
		n_onDragStateChanged (p0, p1);
	}

	private native void n_onDragStateChanged (android.view.View p0, int p1);

	private java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		// The list is allocated on the first call only, so a peer that is never given a reference
		// allocates nothing.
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
