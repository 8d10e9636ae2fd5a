/*
 * Receives processed deeplinks from the attribution library and forwards each Deeplink object to a
 * managed nested listener type, whose name is written with '+' in the registration string.
 * Registration at class initialization binds the native stub, and the constructor activates the
 * managed peer.
 */
package norvavex;

/**
 * Java peer that forwards processed deeplinks to the managed implementation.
 */
public class Client_DeeplinkListener
	implements
		mono.android.IGCUserPeer,
		com.kochava.base.DeeplinkProcessedListener
{
/** @hide */
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_onDeeplinkProcessed:(Lcom/kochava/base/Deeplink;)V:GetOnDeeplinkProcessed_Lcom_kochava_base_Deeplink_Handler:Com.Kochava.Base.IDeeplinkProcessedListenerInvoker, KochavaXamarinAndroid\n" +
			"";
		mono.android.Runtime.register ("Kochava.Tracker.Client+DeeplinkListener, KochavaXamarinAndroid", Client_DeeplinkListener.class, __md_methods);
	}


	public Client_DeeplinkListener ()
	{
		super ();
		if (getClass () == Client_DeeplinkListener.class) {
			// Skipped when a Java subclass is being constructed, since getClass then differs from
			// this class.
			mono.android.TypeManager.Activate ("Kochava.Tracker.Client+DeeplinkListener, KochavaXamarinAndroid", "", this, new java.lang.Object[] {  });
		}
	}


	@Override
	public void onDeeplinkProcessed (com.kochava.base.Deeplink deeplink)
	{
		// A null deeplink is passed on as is, because nothing here checks it.
		n_onDeeplinkProcessed (deeplink);
	}

	private native void n_onDeeplinkProcessed (com.kochava.base.Deeplink deeplink);

	private java.util.ArrayList refList;
	@Override
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}

	@Override
	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}
}
