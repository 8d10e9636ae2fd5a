/*
 * Relays the processed deep link callback from Java to a managed .NET peer: registration at class
 * load binds the native method named in __md_methods, the constructor activates the peer, and
 * onDeeplinkProcessed forwards its Deeplink object.
 */
package mono.com.kochava.base;

public class DeeplinkProcessedListenerImplementor
	implements
		mono.android.IGCUserPeer,
		com.kochava.base.DeeplinkProcessedListener
{
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_onDeeplinkProcessed:(Lcom/kochava/base/Deeplink;)V:GetOnDeeplinkProcessed_Lcom_kochava_base_Deeplink_Handler:Com.Kochava.Base.IDeeplinkProcessedListenerInvoker, KochavaXamarinAndroid\n" +
			"";
		mono.android.Runtime.register ("Com.Kochava.Base.IDeeplinkProcessedListenerImplementor, KochavaXamarinAndroid", DeeplinkProcessedListenerImplementor.class, __md_methods);
	}


	public DeeplinkProcessedListenerImplementor ()
	{
		super ();
		if (getClass () == DeeplinkProcessedListenerImplementor.class)
			mono.android.TypeManager.Activate ("Com.Kochava.Base.IDeeplinkProcessedListenerImplementor, KochavaXamarinAndroid", "", this, new java.lang.Object[] {  });
	}


	public void onDeeplinkProcessed (com.kochava.base.Deeplink p0)
	{
		n_onDeeplinkProcessed (p0);
	}

	/**
	 * Declared without a body; the runtime supplies it through the handler listed in __md_methods,
	 * so its name and signature must match that entry.
	 */
	private native void n_onDeeplinkProcessed (com.kochava.base.Deeplink p0);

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
