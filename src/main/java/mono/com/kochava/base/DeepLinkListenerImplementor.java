/*
 * Passes deep link data, as a Map, from Java to a managed .NET peer that the Mono runtime
 * registers at class load and the constructor activates.
 */
package mono.com.kochava.base;

public class DeepLinkListenerImplementor
	implements
		mono.android.IGCUserPeer,
		com.kochava.base.DeepLinkListener
{
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_onDeepLink:(Ljava/util/Map;)V:GetOnDeepLink_Ljava_util_Map_Handler:Com.Kochava.Base.IDeepLinkListenerInvoker, KochavaXamarinAndroid\n" +
			"";
		mono.android.Runtime.register ("Com.Kochava.Base.IDeepLinkListenerImplementor, KochavaXamarinAndroid", DeepLinkListenerImplementor.class, __md_methods);
	}


	public DeepLinkListenerImplementor ()
	{
		super ();
		if (getClass () == DeepLinkListenerImplementor.class)
			mono.android.TypeManager.Activate ("Com.Kochava.Base.IDeepLinkListenerImplementor, KochavaXamarinAndroid", "", this, new java.lang.Object[] {  });
	}


	public void onDeepLink (java.util.Map p0)
	{
		// The map is passed across unchanged, with no null check, so a null or empty map reaches
		// the managed handler as it is.
		n_onDeepLink (p0);
	}

	private native void n_onDeepLink (java.util.Map p0);

	private java.util.ArrayList refList;
	/**
	 * Keeps Java-side references alive for the managed peer; the list is created on first use and
	 * accepts duplicates.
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
