/*
 * Carries three tracking lifecycle callbacks (failed to start, started and stopped) from Java to a
 * managed .NET peer; each takes a String and forwards it unchanged to its own native method, and
 * one registration binds all three when the class loads.
 */
package mono.com.moat.analytics.mobile.nby;

public class TrackerListenerImplementor
	implements
		mono.android.IGCUserPeer,
		com.ixdenor.analytics.mobile.nby.TrackerListener
{
	public static final String __md_methods;
	static {
		// There is one newline-terminated entry per native method, in the order they are declared
		// below, and each names the same invoker type and assembly, so every n_ method declared
		// here needs its own line.
		__md_methods = 
			"n_onTrackingFailedToStart:(Ljava/lang/String;)V:GetOnTrackingFailedToStart_Ljava_lang_String_Handler:Com.Moat.Analytics.Mobile.Nby.ITrackerListenerInvoker, MoatBinding.Android\n" +
			"n_onTrackingStarted:(Ljava/lang/String;)V:GetOnTrackingStarted_Ljava_lang_String_Handler:Com.Moat.Analytics.Mobile.Nby.ITrackerListenerInvoker, MoatBinding.Android\n" +
			"n_onTrackingStopped:(Ljava/lang/String;)V:GetOnTrackingStopped_Ljava_lang_String_Handler:Com.Moat.Analytics.Mobile.Nby.ITrackerListenerInvoker, MoatBinding.Android\n" +
			"";
		mono.android.Runtime.register ("Com.Moat.Analytics.Mobile.Nby.ITrackerListenerImplementor, MoatBinding.Android", TrackerListenerImplementor.class, __md_methods);
	}


	public TrackerListenerImplementor ()
	{
		super ();
		if (getClass () == TrackerListenerImplementor.class)
			mono.android.TypeManager.Activate ("Com.Moat.Analytics.Mobile.Nby.ITrackerListenerImplementor, MoatBinding.Android", "", this, new java.lang.Object[] {  });
	}


	public void onTrackingFailedToStart (java.lang.String p0)
	{
		n_onTrackingFailedToStart (p0);
	}

	private native void n_onTrackingFailedToStart (java.lang.String p0);


	public void onTrackingStarted (java.lang.String p0)
	{
		n_onTrackingStarted (p0);
	}

	private native void n_onTrackingStarted (java.lang.String p0);


	public void onTrackingStopped (java.lang.String p0)
	{
		n_onTrackingStopped (p0);
	}

	private native void n_onTrackingStopped (java.lang.String p0);

	private java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}

	/**
	 * Empties the list but keeps it allocated; calling it before any reference was added does
	 * nothing.
	 */
	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}
}
