/*
 * Handles two attribution library callbacks, attribution updates and consent status changes, from
 * one object and forwards both to the same managed peer. The method table has one line per
 * callback, each binding a native stub to a managed handler. The constructor activates that peer
 * for direct instances.
 */
package norvavex;

/**
 * Java peer that forwards attribution updates and consent status changes to the managed implementation.
 */
public class Client_Listener
	implements
		mono.android.IGCUserPeer,
		com.kochava.base.AttributionUpdateListener,
		com.kochava.base.ConsentStatusChangeListener
{
/** @hide */
	public static final String __md_methods;
	static {
		// The String parameter appears in the JNI signature as Ljava/lang/String;, while the
		// consent callback's ()V signature takes no arguments.
		__md_methods = 
			"n_onAttributionUpdated:(Ljava/lang/String;)V:GetOnAttributionUpdated_Ljava_lang_String_Handler:Com.Kochava.Base.IAttributionUpdateListenerInvoker, KochavaXamarinAndroid\n" +
			"n_onConsentStatusChange:()V:GetOnConsentStatusChangeHandler:Com.Kochava.Base.IConsentStatusChangeListenerInvoker, KochavaXamarinAndroid\n" +
			"";
		mono.android.Runtime.register ("Kochava.Tracker.Client+Listener, KochavaXamarinAndroid", Client_Listener.class, __md_methods);
	}


	public Client_Listener ()
	{
		super ();
		if (getClass () == Client_Listener.class) {
			mono.android.TypeManager.Activate ("Kochava.Tracker.Client+Listener, KochavaXamarinAndroid", "", this, new java.lang.Object[] {  });
		}
	}


	@Override
	public void onAttributionUpdated (java.lang.String attribution)
	{
		// The attribution string reaches the managed side without being parsed here.
		n_onAttributionUpdated (attribution);
	}

	private native void n_onAttributionUpdated (java.lang.String attribution);


	@Override
	public void onConsentStatusChange ()
	{
		n_onConsentStatusChange ();
	}

	private native void n_onConsentStatusChange ();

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
