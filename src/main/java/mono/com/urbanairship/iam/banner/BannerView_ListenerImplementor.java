/*
 * Delivers BannerView.Listener events to a managed peer: clicks on the banner or one of its
 * buttons, timeouts, and user dismissals. Loading the class registers four native methods under
 * the managed implementor type, and constructing this exact class activates the peer with no
 * arguments. Each public callback is a one-line hand-off to its private native twin, so the
 * handling lives on the managed side. The reference list lets that side keep Java objects
 * reachable through this peer.
 */
package mono.com.urbanairship.iam.banner;

public class BannerView_ListenerImplementor
	implements
		mono.android.IGCUserPeer,
		com.urbanairship.iam.banner.BannerView.Listener
{
/** @hide */
	public static final String __md_methods;
	static {
		// There are four entries, one per native method below, so adding a listener method needs
		// both a native declaration and a matching line here.
		__md_methods = 
			"n_onBannerClicked:(Lcom/urbanairship/iam/banner/BannerView;)V:GetOnBannerClicked_Lcom_urbanairship_iam_banner_BannerView_Handler:UrbanAirship.Iam.Banner.BannerView/IListenerInvoker, AirshipBindings.Core\n" +
			"n_onButtonClicked:(Lcom/urbanairship/iam/banner/BannerView;Lcom/urbanairship/iam/ButtonInfo;)V:GetOnButtonClicked_Lcom_urbanairship_iam_banner_BannerView_Lcom_urbanairship_iam_ButtonInfo_Handler:UrbanAirship.Iam.Banner.BannerView/IListenerInvoker, AirshipBindings.Core\n" +
			"n_onTimedOut:(Lcom/urbanairship/iam/banner/BannerView;)V:GetOnTimedOut_Lcom_urbanairship_iam_banner_BannerView_Handler:UrbanAirship.Iam.Banner.BannerView/IListenerInvoker, AirshipBindings.Core\n" +
			"n_onUserDismissed:(Lcom/urbanairship/iam/banner/BannerView;)V:GetOnUserDismissed_Lcom_urbanairship_iam_banner_BannerView_Handler:UrbanAirship.Iam.Banner.BannerView/IListenerInvoker, AirshipBindings.Core\n" +
			"";
		mono.android.Runtime.register ("UrbanAirship.Iam.Banner.BannerView+IListenerImplementor, AirshipBindings.Core", BannerView_ListenerImplementor.class, __md_methods);
	}


	public BannerView_ListenerImplementor ()
	{
		super ();
		// Subclass instances skip this activation call.
		if (getClass () == BannerView_ListenerImplementor.class)
			mono.android.TypeManager.Activate ("UrbanAirship.Iam.Banner.BannerView+IListenerImplementor, AirshipBindings.Core", "", this, new java.lang.Object[] {  });
	}


	public void onBannerClicked (com.urbanairship.iam.banner.BannerView p0)
	{
		n_onBannerClicked (p0);
	}

	private native void n_onBannerClicked (com.urbanairship.iam.banner.BannerView p0);


	/**
	 * The banner view and the clicked button's ButtonInfo travel together in a single native call.
	 */
	public void onButtonClicked (com.urbanairship.iam.banner.BannerView p0, com.urbanairship.iam.ButtonInfo p1)
	{
		n_onButtonClicked (p0, p1);
	}

	private native void n_onButtonClicked (com.urbanairship.iam.banner.BannerView p0, com.urbanairship.iam.ButtonInfo p1);


	public void onTimedOut (com.urbanairship.iam.banner.BannerView p0)
	{
		n_onTimedOut (p0);
	}

	private native void n_onTimedOut (com.urbanairship.iam.banner.BannerView p0);


	public void onUserDismissed (com.urbanairship.iam.banner.BannerView p0)
	{
		n_onUserDismissed (p0);
	}

	private native void n_onUserDismissed (com.urbanairship.iam.banner.BannerView p0);

	private java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}

	public void monodroidClearReferences ()
	{
		// The null check covers a peer that never received a reference; clearing keeps the list
		// object for reuse.
		if (refList != null)
			refList.clear ();
	}
}
