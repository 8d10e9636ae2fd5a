/*
 * Forwards video ad event reports from Java to a managed .NET peer, passing each event type object
 * straight to a native method that the Mono runtime binds when the class loads.
 */
package mono.com.moat.analytics.mobile.nby;

public class VideoTrackerListenerImplementor
	implements
		mono.android.IGCUserPeer,
		com.ixdenor.analytics.mobile.nby.VideoTrackerListener
{
	public static final String __md_methods;
	static {
		// The parameter type appears as Lcom/ixdenor/analytics/mobile/nby/MoatAdEventType; and must
		// match onVideoEventReported.
		__md_methods = 
			"n_onVideoEventReported:(Lcom/ixdenor/analytics/mobile/nby/MoatAdEventType;)V:GetOnVideoEventReported_Lcom_ixdenor_analytics_mobile_nby_MoatAdEventType_Handler:Com.Moat.Analytics.Mobile.Nby.IVideoTrackerListenerInvoker, MoatBinding.Android\n" +
			"";
		// The first string names the managed implementor type and its assembly, which the
		// constructor also passes to Activate, so the two must stay identical.
		mono.android.Runtime.register ("Com.Moat.Analytics.Mobile.Nby.IVideoTrackerListenerImplementor, MoatBinding.Android", VideoTrackerListenerImplementor.class, __md_methods);
	}


	public VideoTrackerListenerImplementor ()
	{
		super ();
		if (getClass () == VideoTrackerListenerImplementor.class)
			mono.android.TypeManager.Activate ("Com.Moat.Analytics.Mobile.Nby.IVideoTrackerListenerImplementor, MoatBinding.Android", "", this, new java.lang.Object[] {  });
	}


	public void onVideoEventReported (com.ixdenor.analytics.mobile.nby.MoatAdEventType p0)
	{
		n_onVideoEventReported (p0);
	}

	private native void n_onVideoEventReported (com.ixdenor.analytics.mobile.nby.MoatAdEventType p0);

	private java.util.ArrayList refList;
	/**
	 * Adding the same object twice stores it twice, and nothing here removes single entries; only
	 * monodroidClearReferences drops them.
	 */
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
