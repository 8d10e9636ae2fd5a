/*
 * Bridges the attribution callback from Java to a managed .NET peer: the static block registers
 * this class and its native method with the Mono runtime, the constructor activates the peer, and
 * onAttributionUpdated hands its string straight to the native method.
 */
package mono.com.kochava.base;

public class AttributionUpdateListenerImplementor
	implements
		mono.android.IGCUserPeer,
		com.kochava.base.AttributionUpdateListener
{
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_onAttributionUpdated:(Ljava/lang/String;)V:GetOnAttributionUpdated_Ljava_lang_String_Handler:Com.Kochava.Base.IAttributionUpdateListenerInvoker, KochavaXamarinAndroid\n" +
			"";
		mono.android.Runtime.register ("Com.Kochava.Base.IAttributionUpdateListenerImplementor, KochavaXamarinAndroid", AttributionUpdateListenerImplementor.class, __md_methods);
	}


	public AttributionUpdateListenerImplementor ()
	{
		super ();
		// Only an instance of exactly this class activates the peer here, with an empty signature
		// and no arguments to match the no-argument constructor; subclass instances skip this
		// call.
		if (getClass () == AttributionUpdateListenerImplementor.class)
			mono.android.TypeManager.Activate ("Com.Kochava.Base.IAttributionUpdateListenerImplementor, KochavaXamarinAndroid", "", this, new java.lang.Object[] {  });
	}


	public void onAttributionUpdated (java.lang.String p0)
	{
		n_onAttributionUpdated (p0);
	}

	private native void n_onAttributionUpdated (java.lang.String p0);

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
